/*
 * Shows a permission prompt with a title, a description, a list of option labels and a settings
 * button. The list starts with three fixed labels, and setAdapterInfo can replace them. The
 * settings button calls the OnSettingListener registered through setCancelSuccessListener and then
 * dismisses the dialog. The close icon only dismisses.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKTransport;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionDialog extends Dialog implements EasyPermissions.RationaleCallbacks {

    private RecyclerView mRecyclerView;
    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvDes;
    private ImageView mIvClose;
    private PermissionAdapter mPermissionAdapter;
    private Button mBtnSet;
    private OnSettingListener mListener;
    private List<String> list;

    public PermissionDialog(@NonNull Context context, TKTransport info) {
        this(context, R.style.ThemeDialogCustom, info);
    }

    public PermissionDialog(@NonNull Context context, int themeResId, TKTransport info) {
        super(context, themeResId);
        setContentView(R.layout.layout_permission_dialog);
        // Back presses and outside taps do not close it. From the UI, only the close icon, or the
        // settings button once a listener is set, can close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.mContext = context;
        initView();

    }

    private void initView(){
        mTvTitle = findViewById(R.id.tv_title);
        mIvClose = findViewById(R.id.iv_close);
        mTvDes = findViewById(R.id.tv_des);
        mRecyclerView = findViewById(com.norvifen.jntrucker.R.id.recycler_view);
        mBtnSet = findViewById(R.id.btn_set);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing, not even dismiss. With one, the
                // listener runs before the dialog closes.
                if(mListener != null){
                    mListener.onSet();
                    dismiss();
                }
            }
        });

        // Default labels, shown until setAdapterInfo replaces them.
        list = new ArrayList<>();
        list.add("允许");
        list.add("询问");
        list.add("拒绝");
        mPermissionAdapter = new PermissionAdapter(R.layout.layout_permission_item, list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mPermissionAdapter);


    }

    public PermissionDialog setPermissionInfo(String title, String des, String btn_text){
        mTvTitle.setText(title);
        mTvDes.setText(des);
        mBtnSet.setText(btn_text);
        return this;
    }

    /**
     * Swaps the adapter's data for the given list and keeps a reference to it in list. Returns
     * this for chaining.
     */
    public PermissionDialog setAdapterInfo(List<String> list){
        this.list = list;
        mPermissionAdapter.setNewData(list);
        return this;
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }


    public class PermissionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public PermissionAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_content, item);
        }
    }


    /**
     * Callback that the settings button fires just before the dialog dismisses.
     */
    public interface OnSettingListener{
        void onSet();
    }

    /**
     * Registers the listener the settings button calls. Only one is held, so a later call replaces
     * the earlier one.
     */
    public PermissionDialog setCancelSuccessListener(OnSettingListener listener){
        this.mListener = listener;
        return this;
    }



}
