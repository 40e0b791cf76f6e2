/*
 * Shows the user's trusted devices in a list and lets the user remove them. initViews makes sure
 * READ_PHONE_STATE is granted, then dealPre loads the devices through TrustDeviceManager and
 * either fills the list or shows the empty view. The right toolbar text flips isEditing, which the
 * adapter reads on every bind to show either the date or a delete button on each row. Removal goes
 * through a confirm dialog, is again gated on the same permission, and on success takes the item
 * out of mTKTrustDevices, the same list object the adapter displays.
 */
package com.norvifen.truckerdriver.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.callback.TKCallback2;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.jalvalor.sdk.TKTrustDevice;
import com.jalvalor.sdk.callback.TKQueryCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrustDeviceActivity extends NewBaseActivity{

    /**
     * Set only by a non-empty successful load and handed to the adapter as-is, so removing an item
     * from it also removes that row from the adapter.
     */
    private List<TKTrustDevice> mTKTrustDevices;
    private EmptyView mEmptyView;
    private SwipRecycleView mSwipRecycleView;
    /**
     * Read by onBindViewHolder on every bind; flipped by onRightTitleClick and forced back to
     * false whenever setAdapter builds a new adapter.
     */
    private boolean isEditing = false;
    /**
     * Null until the first non-empty load, which is why onRightTitleClick checks it before
     * notifying.
     */
    private TrustDeviceAdapter mTrustDeviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right toolbar text toggles edit mode; its label is set by setAdapter and by each
        // toggle.
        getToolbar().setCenterText(getString(R.string.trust_device)).setRightTextOnClickListener(v -> onRightTitleClick());
        setActivityContentView(R.layout.activity_trust_device);
    }

    @Override
    public void findViews() {
        mSwipRecycleView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mEmptyView = (EmptyView) findViewById(R.id.empty);
    }

    @Override
    public void initViews() {
        mSwipRecycleView.setSwipEnbale(false);
        mSwipRecycleView.addRecycleItemDecoration(new LinearItemDecoration(this, LinearLayoutManager.HORIZONTAL, R.drawable.divider_line_horizontal_grey));
        mEmptyView.setMessage(R.string.trust_device_empty);
        mEmptyView.setButtonVisibility(false);
        // The list is fetched here, once per view setup; nothing else in this class reloads it.
        getTrustDevices();
    }

    // 列出客户端
    private void getTrustDevices() {
        // The device query runs only once READ_PHONE_STATE is granted; if the user refuses, the
        // grant prompt is shown and nothing is loaded.
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            dealPre();
        } else {
            PermissionUtils.requestPermissions(this, Manifest.permission.READ_PHONE_STATE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        // The permission result can arrive after the activity has begun finishing;
                        // returning here keeps the code from touching its views.
                        if (isFinishing()){
                            return;
                        }
                        if (aBoolean) {
                           dealPre();
                        } else {
                            PermissionUtils.showGrantPermission(this, Manifest.permission.READ_PHONE_STATE);
                        }
                    });
        }
    }

    private void dealPre(){
        showLoadingDialog(true);
        TrustDeviceManager.instance().listTrustDevices(new TKQueryCallback<TKTrustDevice>() {
            @Override
            public void onSuccess(List<TKTrustDevice> list) {
                hideLoadingDialog();
                // A null list and an empty list are handled the same way: the empty view shows the
                // message set in initViews, and any earlier list and adapter are left in place.
                boolean isEmpty = (null == list || list.isEmpty()) ? true : false;
                if (!isEmpty) {
                    mEmptyView.setVisibility(View.GONE);
                    mTKTrustDevices = list;
                    setAdapter(mTKTrustDevices);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }

            }
            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                // A failed load puts the network error text in the empty view and also shows the
                // callback's message as a toast.
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setMessage(R.string.netWork_error);
                showToast(s);
            }
        });
    }

    /**
     * Toggling rebinds every row so that dates and delete buttons swap places. Before any devices
     * have loaded, only the label changes.
     */
    public void onRightTitleClick() {
        isEditing = !isEditing;
        getToolbar().setRightText(isEditing ? R.string.complete : R.string.editor);
        if (null != mTrustDeviceAdapter) {
            mTrustDeviceAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Holds the list it is given by reference and uses a new empty list in place of null, so
     * getItemCount never sees null.
     */
    private class TrustDeviceAdapter extends RecyclerView.Adapter<TrustDeviceAdapter.ViewHolder> {
        private Context mContext;
        private List<TKTrustDevice> mDeviceList;

        private TrustDeviceAdapter(Context context, List<TKTrustDevice> trustDevices) {
            mContext = context;
            if (null == trustDevices) {
                mDeviceList = new ArrayList<>();
            } else {
                mDeviceList = trustDevices;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(View.inflate(mContext, R.layout.common_item_iv_tv_tv_btn, null));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull TrustDeviceAdapter.ViewHolder viewHolder, int i) {
            final TKTrustDevice device = mDeviceList.get(i);
            // For a null device the row keeps whatever text the reused holder showed before; a
            // null creation time clears the date.
            if (null != device) {
                Date createTime = device.getCreatedAt();
                viewHolder.mTvDeviceName.setText(device.getDeviceName());
                if (null != createTime) {
                    viewHolder.mTvDate.setText(CalendarUtils.getDateStringByTimeStamp("yyyy.MM.dd", createTime.getTime()));
                } else {
                    viewHolder.mTvDate.setText("");
                }
            }
            // Edit mode hides the date and shows the delete button; otherwise the reverse.
            viewHolder.mTvDate.setVisibility(isEditing ? View.GONE : View.VISIBLE);
            viewHolder.mTvDelete.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            if (isEditing) {
                viewHolder.mTvDelete.setText(R.string.delete);
                viewHolder.mTvDelete.setBackgroundResource(UserUtils.getCurrentRoleColor());
                // The lambda captures this row's device, so a recycled holder gets a listener for
                // its current item on each edit-mode bind.
                viewHolder.mTvDelete.setOnClickListener(v -> removeTrustDevice(device));
            }

        }

        @Override
        public int getItemCount() {
            return mDeviceList.size();
        }

        /**
         * Maps the shared row layout: left text is the device name, right text the date, right
         * button the delete action.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvDeviceName;
            private TextView mTvDate;
            private TextView mTvDelete;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvDeviceName = itemView.findViewById(R.id.tv_left);
                mTvDate = itemView.findViewById(R.id.tv_right);
                mTvDelete = itemView.findViewById(R.id.btn_right);
            }
        }
    }

    /**
     * Each call builds a fresh adapter and leaves edit mode, resetting the toolbar label to match.
     */
    private void setAdapter(List<TKTrustDevice> trustDevices) {
        getToolbar().setRightText(R.string.editor);
        isEditing = false;
        mTrustDeviceAdapter = new TrustDeviceAdapter(this, trustDevices);
        mSwipRecycleView.setRecycleAdapter(mTrustDeviceAdapter);

    }

    /**
     * Removal is confirmed first; the cancel button has no listener. The permission is checked
     * again when the user confirms, and if it is missing it is requested, and removal goes ahead
     * only if it is granted.
     */
    private void removeTrustDevice(final TKTrustDevice tkTrustDevice) {
        ConfirmAndCancelDialog dialog = new ConfirmAndCancelDialog(this);
        dialog.setMessageSize(18)
                .setMessage(R.string.trust_device_remove_tip)
                .setConfirmButtonTextColor(R.color.blue)
                .setCancelButtonTextColor(R.color.blue)
                .setCancelButton(R.string.cancel, null)
                .setConfirmButton(R.string.confirm, (dialog1, which) -> {
                    if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                        showLoadingDialog(true);
                        // The end listener hides the loading dialog; a failure shows its message
                        // as a toast and leaves the list unchanged.
                        TrustDeviceManager.instance().removeTrustDevice(tkTrustDevice, new TKCallback2()
                                .setOnEndListener(() -> hideLoadingDialog())
                                .setOnFailListener(s -> showToast(s))
                                .setOnSuccessListener(() -> {
                                    // Because the adapter holds this same list, removing the
                                    // device here and notifying is enough to drop the row.
                                    mTKTrustDevices.remove(tkTrustDevice);
                                    mTrustDeviceAdapter.notifyDataSetChanged();
                                    // When the last device is gone, the edit toggle is hidden and
                                    // the empty view shown; isEditing keeps its current value.
                                    if (mTKTrustDevices.size() < 1) {
                                        getToolbar().setRightTextVisibility(View.GONE);
                                        mEmptyView.setVisibility(View.VISIBLE);
                                    }
                                }));
                    }else {
                        // Same removal path as above, reached only after the permission is granted
                        // and only while the activity is not finishing.
                        PermissionUtils.requestPermissions(this, Manifest.permission.READ_PHONE_STATE)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(aBoolean -> {
                                    if (isFinishing()){
                                        return;
                                    }
                                    if (aBoolean) {
                                        showLoadingDialog(true);
                                        TrustDeviceManager.instance().removeTrustDevice(tkTrustDevice, new TKCallback2()
                                                .setOnEndListener(() -> hideLoadingDialog())
                                                .setOnFailListener(s -> showToast(s))
                                                .setOnSuccessListener(() -> {
                                                    mTKTrustDevices.remove(tkTrustDevice);
                                                    mTrustDeviceAdapter.notifyDataSetChanged();
                                                    if (mTKTrustDevices.size() < 1) {
                                                        getToolbar().setRightTextVisibility(View.GONE);
                                                        mEmptyView.setVisibility(View.VISIBLE);
                                                    }
                                                }));
                                    } else {
                                        PermissionUtils.showGrantPermission(this, Manifest.permission.READ_PHONE_STATE);
                                    }
                                });
                    }

                })
                .show();
    }

}
