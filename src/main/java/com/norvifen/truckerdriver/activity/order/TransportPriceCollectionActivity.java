/*
 * Lists the driver's trucks and lets the user bind or unbind a freight-collection representative
 * for each one through an SMS-verified dialog. onRefresh fetches all driver trucks, keeps only
 * those passing checkTruck, and replaces the adapter data. Tapping an item child opens the shared
 * InputVeriCodeDialog in bind mode when the truck has no complete representative (phone and name)
 * and in unbind mode otherwise. Sending a code starts a 60-second CountDownTimer that keeps the
 * send button disabled. A successful bind or unbind resets that timer and refreshes the list one
 * second later. mTimer and inputCompanyDialog are shared across all items, and each click
 * reconfigures the dialog for the tapped truck.
 */
package com.norvifen.truckerdriver.activity.order;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.fleet.TransportPriceCollectionAdapter;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.dialog.InputVeriCodeDialog;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKRepresentativeUserInfo;
import com.jalvalor.sdk.TKSms;
import com.jalvalor.sdk.TKTruck;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.util.ArrayList;
import java.util.List;

public class TransportPriceCollectionActivity extends NewBaseActivity{

    private SwipRecycleView mSwipRecyclerView;
    private TransportPriceCollectionAdapter mAdapter;
    /**
     * Its page, limit and timestamp are reset by onRefresh; queryCollectionPersons does not pass
     * it to the request.
     */
    private TKPage<List<TKTruck>> mTKPage = new TKPage<>();
    private boolean mIsLoadMoreEnable;
    //车主运费代收
    private List<TKTruck> collectionPersonList = new ArrayList<>();
    /**
     * Created lazily on the first click and then reused; every click replaces its title, hint and
     * listeners, so callbacks always refer to the most recently tapped truck.
     */
    private InputVeriCodeDialog inputCompanyDialog;
    private final static int VERICODE_LIMIT_SECOND = 60;
    /**
     * Holds the countdown from the most recent successful SMS send; it is null until a code has
     * been sent once.
     */
    private CountDownTimer mTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_transport_price_collection);
        getToolbar().setCenterText("运费代收");

    }

    @Override
    public void findViews() {
        mSwipRecyclerView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
    }

    @Override
    public void initViews() {
        // The adapter is given collectionPersonList, but queryCollectionPersons replaces its data
        // with a new filtered list through setNewData.
        mAdapter = new TransportPriceCollectionAdapter(R.layout.layout_transport_price_collection_item, collectionPersonList);
        EmptyView mEmptyView = new EmptyView(this);
        mEmptyView.setMessage("暂无车辆")
                .setImage(R.drawable.icon_empty_truck).setVisibility(View.VISIBLE);
        mAdapter.setEmptyView(mEmptyView);
        mSwipRecyclerView.addRecycleItemDecoration(new LinearItemDecoration(this, 0, R.drawable.divider_horizontal_grey_8dp))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        onRefresh();
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    }

                    @Override
                    public void onScrolled(int dx, int dy) {

                    }
                });
        mAdapter.bindToRecyclerView(mSwipRecyclerView.getRecyclerView());
        // A truck counts as already bound only when its representative has both a non-blank phone
        // and a non-blank name; e.g. a representative with a phone but a blank name opens the
        // dialog in bind mode.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TKTruck item = (TKTruck) adapter.getItem(position);
            if (item != null) {
                boolean hasRepresentativeUserInfo = false;
                if (item.getRepresentativeUserInfo() != null) {
                    TKRepresentativeUserInfo tkRepresentativeUserInfo = item.getRepresentativeUserInfo();
                    if (!StringUtils.isBlank(tkRepresentativeUserInfo.getMobilePhoneNumber()) &&
                            !StringUtils.isBlank(tkRepresentativeUserInfo.getName())) {
                        hasRepresentativeUserInfo = true;
                    }
                }
                setReceiveUserInfoOrDelete(item, hasRepresentativeUserInfo);
            }
        });
        onRefresh();

    }


    private boolean checkTruck(TKTruck tkTruck) {
        // getVerifyStatus() is dereferenced, so it must be non-null; the status string is compared
        // with the enum constant's name, and a poundInfoError of exactly 1 excludes the truck.
        return tkTruck.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFY_SUCCESS.name()) && tkTruck.getPoundInfoError() != 1;
    }

    /**
     * 设置代收人或解绑
     * @param item
     * @param hasrepresentativeUserInfo
     */
    private void setReceiveUserInfoOrDelete(TKTruck item, boolean hasrepresentativeUserInfo) {
        if(inputCompanyDialog == null) {
            inputCompanyDialog = new InputVeriCodeDialog(this);
        }

        // The boolean decides the whole dialog mode: the title, the input hint, whether
        // setShowVericode gets true (bind mode only) and which request confirm sends.
        inputCompanyDialog.setInputTitle(hasrepresentativeUserInfo ? "解绑" : "设置代收人")
                .setVeriCodeInfo("", getResources().getColor(R.color.white), R.drawable.shape_red_press_5dip_bg)
                .setVeriCodeEnble(true)
                .setShowVericode(!hasrepresentativeUserInfo)
                .setContentHint(hasrepresentativeUserInfo ? "请输入验证码" : "请输入手机号")
                .setEtInputType(2)
                .setInputVeriCodeType(2)
                .setVeriCode("向车主发送验证码", new InputVeriCodeDialog.OnSendVeriCodeListener() {
                    @Override
                    public void sendVeriCode() {
                        String phone;
                        // In unbind mode the code goes to the representative already stored on the
                        // truck, with no format check; in bind mode the typed phone must be
                        // non-blank and pass RegexUtils.isPhoneNumber before any request is made.
                        if (hasrepresentativeUserInfo) {
                            phone = item.getRepresentativeUserInfo().getMobilePhoneNumber();
                        } else {
                            phone = inputCompanyDialog.getEtInputPhone();
                            if (StringUtils.isBlank(phone)) {
                                showToast("请输入手机号");
                                return;
                            }
                            if (!RegexUtils.isPhoneNumber(phone)) {
                                showToast("请输入正确手机号");
                                return;
                            }
                        }
                        //发送设置代收人
                        //如果已存在代收人，则发送解绑短信，传电话号码
                        showLoadingDialog();
                        TKSms.sendRepresentativeUserSms(phone, new TKCallback() {
                            @Override
                            public void onSuccess() {
                                // If the activity is finishing, the success handler returns before
                                // touching the dialog, the toast or the timer.
                                if (isFinishing() == true) {
                                    return;
                                }
                                hideLoadingDialog();
                                showToast(R.string.signup_toast_vericode_sent);
                                // The send button stays disabled until the new timer's onFinish
                                // re-enables it, or until onCancel and the bind or unbind success
                                // handlers call onFinish directly.
                                inputCompanyDialog.setVeriCodeEnble(false);
                                inputCompanyDialog.setVeriCodeInfo("重新获取"
                                        , getResources().getColor(R.color.color_D8D8D8), 0);
                                mTimer = resetCountDownTimer();
                                mTimer.start();
                            }

                            @Override
                            public void onFail(String message) {
                                hideLoadingDialog();
                                // On failure the button is enabled again immediately, so the user
                                // can retry without waiting.
                                inputCompanyDialog.setVeriCodeEnble(true);
                                showToast(message);
                            }
                        });

                    }
                })
                .setOnConfirmListener(new InputVeriCodeDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String content, String name) {
                        // Bind mode validates the content again as a phone number; unbind mode
                        // passes the entered content (the hint asks for the verification code)
                        // unchecked as the second argument.
                        if (!hasrepresentativeUserInfo) {
                            if (!RegexUtils.isPhoneNumber(content)) {
                                showToast("请输入正确的手机号");
                                return;
                            }
                        }

                        if (hasrepresentativeUserInfo) {
                            deleteRepresentativeUser(item.getId(), content);
                        } else {
                            setRepresentativeUser(item.getId(), content, inputCompanyDialog.getVeriCode());
                        }
                    }
                }).setOnCancelListener(new InputVeriCodeDialog.OnCancelListener() {

                    @Override
                    public void onCancel() {
                        // Calling onFinish by hand after cancel restores the send button and label
                        // at once, since a cancelled CountDownTimer does not call onFinish itself.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer.onFinish();
                        }
                    }
                }).show();

    }

    /**
     * 绑定代收人
     * @param driverTruckId
     * @param phone
     * @param verificationCode
     */
    private void setRepresentativeUser(String driverTruckId, String phone, String verificationCode) {
        showLoadingDialog();
        TKTruck.setRepresentativeUser(driverTruckId, phone, verificationCode, new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                showToast("绑定代收人成功");
                // Cleanup and refresh are delayed by 1000 ms; they stop the countdown, restore the
                // send button and reload the list so the truck's new representative state appears.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer.onFinish();
                        }
                        onRefresh();;
                    }
                }, 1000);
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }


    /**
     * 删除代收人
     * @param driverTruckId
     * @param phone
     */
    public void deleteRepresentativeUser(String driverTruckId, String phone) {
        showLoadingDialog();
        // The dialog content arrives as the phone parameter and is passed first to the SDK call,
        // with the truck id second, the reverse of the method's own order.
        TKTruck.deleteRepresentativeUser(phone, driverTruckId, new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                showToast("解绑成功");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer.onFinish();
                        }
                        onRefresh();;
                    }
                }, 1000);
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    private CountDownTimer resetCountDownTimer() {
        // Counts 60 × 1000 = 60000 ms in 1000 ms ticks; each tick shows the whole seconds left,
        // e.g. 59000 ms gives 59s, and onFinish resets the button to its initial label and style.
        return new CountDownTimer(VERICODE_LIMIT_SECOND * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinishing() == true) {
                    return;
                }
                // The cast applies before the division, and this is exact for the 60000 ms range,
                // e.g. 42000 becomes 42.
                inputCompanyDialog.setVeriCode(String.format("重新获取(%ds)", (int) millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                if (isFinishing() == true) {
                    return;
                }
                inputCompanyDialog.setVeriCodeEnble(true);
                inputCompanyDialog.setVeriCodeInfo("向车主发送验证码", getResources().getColor(R.color.white),
                        R.drawable.shape_red_press_5dip_bg);
            }
        };
    }

    /**
     * 查询代收人列表
     * @param isRefresh
     */
    private void queryCollectionPersons(boolean isRefresh) {
        // Trucks failing checkTruck are dropped. A null response leaves the adapter's
        // previous data in place. A response where every truck is filtered out sets an empty list,
        // which shows the empty view.
        TKTruck.getListDriverTruck( new TKGetCallback<List<TKTruck>>() {
            @Override
            public void onSuccess(List<TKTruck> tkTrucks) {
                // The loading dialog and the refresh spinner are cleared on both success and
                // failure before the result is handled.
                onLoadComplete();
                if (tkTrucks != null) {
                    List<TKTruck> trucks = new ArrayList<>();
                    for (TKTruck tkTruck : tkTrucks) {
                        if (checkTruck(tkTruck)) {
                            trucks.add(tkTruck);
                        }
                    }

                    mAdapter.setNewData(trucks);
                }
            }

            @Override
            public void onFail(String message) {
                onLoadComplete();
                showToast(message);
            }
        });
    }


    private void onLoadMore() {
        showLoadingDialog();
        queryCollectionPersons(false);
    }

    private void onRefresh() {
        // onRefresh turns the spinner on, and onLoadComplete turns it off again when either
        // callback arrives.
        mTKPage.page = 1;
        mTKPage.limit = 10;
        mTKPage.firstTimeStamp = System.currentTimeMillis();
        mSwipRecyclerView.setRefreshing(true);
        queryCollectionPersons(true);
    }

    public void onLoadComplete() {
        hideLoadingDialog();
        mSwipRecyclerView.setRefreshing(false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops pending ticks from updating the dialog after the activity is
        // destroyed; onFinish is not called.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Inner (non-static) class whose constructor copies its five arguments into public fields; the
     * activity's code never creates it.
     */
    public class CollectionPerson {
        public CollectionPerson(String name, String phone, String plate, String time, boolean status) {
            this.name = name;
            this.phone = phone;
            this.plate = plate;
            this.time = time;
            this.status = status;
        }
        public String name;
        public String phone;
        public String plate;
        public String time;
        public boolean status;//是否已绑定
    }


}
