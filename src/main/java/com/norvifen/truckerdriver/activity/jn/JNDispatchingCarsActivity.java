/*
 * Shows a dispatch order as a read-only form table in landscape. The order id arrives as an intent
 * extra from start, and onCreate forces landscape before setting the layout. initViews fetches the
 * order with TKDispatchOrderInfo.getDispatchOrderInfo while a loading dialog is shown. On success,
 * initPound builds eight rows of label and value cells and hands them to the SmartTable; on
 * failure, the error text is toasted. initPound dereferences mSmartTable, so findViews must have
 * assigned it before a fetch succeeds.
 */
package com.norvifen.truckerdriver.activity.jn;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.grid.BaseGridFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.FormTableData;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.bean.Form;
import com.jalvalor.sdk.TKDispatchOrderInfo;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

public class JNDispatchingCarsActivity extends NewBaseActivity {

    /**
     * start and onCreate share this extra key, and the id stored under it is what initViews passes
     * to the order lookup.
     */
    private static final String KEY_POUND_ID = "KEY_POUND_ID";

    /**
     * A launch that skips this method and carries no extra leaves mTransportId null, and that null
     * is still passed to the lookup.
     */
    public static void start(Context context, String pound_id) {
        Intent intent = new Intent(context, JNDispatchingCarsActivity.class);
        intent.putExtra(KEY_POUND_ID, pound_id);
        context.startActivity(intent);
    }

    private SmartTable mSmartTable;
    private String mTransportId; //运单ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set only when the orientation is landscape: at the end of onCreate if
        // already landscape, otherwise from onConfigurationChanged below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Intent intent = getIntent();
        if (intent != null) {
            mTransportId = intent.getStringExtra(KEY_POUND_ID);
        }
        getToolbar().setCenterText("派车单");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setActivityContentView(R.layout.activity_jndispatching_cars);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs on every configuration change delivered to the activity, so the layout is set
        // again each time landscape is reported, not only the first time.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setActivityContentView(R.layout.activity_jndispatching_cars);
        }
    }


    @Override
    public void findViews() {
        mSmartTable = findViewById(R.id.table);
    }

    @Override
    public void initViews() {
        // Both callbacks hide the dialog before doing anything else, so it closes on success and
        // on failure alike.
        showLoadingDialog();
        TKDispatchOrderInfo.getDispatchOrderInfo(mTransportId, new TKGetCallback<TKDispatchOrderInfo>() {
            @Override
            public void onSuccess(TKDispatchOrderInfo dispatchOrderInfo) {
                hideLoadingDialog();
                initPound(dispatchOrderInfo);
            }

            @Override
            public void onFail(String errorString) {
                hideLoadingDialog();
                showToast(errorString);
            }
        });
    }

    /**
     * Each inner array is one table row in which fixed labels alternate with values taken from the
     * order. In every row, the first Form arguments add up to 6, the width passed to
     * FormTableData.create; for example, the first row is 1+2+1+2 and the 开票单位 row is six cells of
     * 1. The seventh row is one blank cell 6 wide that separates the issuer row from the rest.
     */
    public void initPound(TKDispatchOrderInfo pound) {
        Form[][] table_data = {
                {
                        new Form(1, 1, "派车单号"),
                        new Form(2, 1, pound.getDispatchOrderNo()),
                        new Form(1, 1, "用户"),
                        new Form(2, 1, pound.getUserCompany())
                },

                {
                        new Form(1, 1, "计划时间"),
                        new Form(2, 1, pound.getPlanLoadDt()),
                        new Form(1, 1, "销售订单号"),
                        new Form(2, 1, pound.getSaleNo())
                },
                {
                        new Form(1, 1, "煤种"),
                        new Form(1, 1, "品种"),
                        new Form(1, 1, "合同编号"),
                        new Form(1, 1, "装货地"),
                        new Form(2, 1, pound.getFromAddress())
                },
                {
                        new Form(1, 1, pound.getCoalType()),
                        new Form(1, 1, pound.getGoodsType()),
                        new Form(1, 1, pound.getContractNo()),
                        new Form(1, 1, "卸货地"),
                        new Form(2, 1, pound.getToAddress())
                },
                {
                        new Form(1, 1, "车号"),
                        new Form(1, 1, "车辆品牌"),
                        new Form(1, 1, "承运车队"),
                        new Form(1, 1, "销售类型"),
                        new Form(2, 1, "备注")
                },
                {
                        new Form(1, 1, pound.getTrailerPlateNumber()),
                        new Form(1, 1, pound.getTruckType()),
                        new Form(1, 1, pound.getFleetName()),
                        new Form(1, 1, pound.getSaleType()),
                        new Form(2, 1, pound.getRemark())
                },
                {
                        new Form(6, 1, "")
                },
                {
                        new Form(1, 1, "开票单位"),
                        new Form(1, 1, pound.getOperateCompany()),
                        new Form(1, 1, "开票人"),
                        new Form(1, 1, pound.getOperator()),
                        new Form(1, 1, "开票时间"),
                        new Form(1, 1, pound.getOperateTime())
                }
        };

        // getTitleCompany becomes the table title, which is styled below at size 22 in black. The
        // 6 here equals the width sum of every row built above.
        final FormTableData tableData = FormTableData.create(mSmartTable, pound.getTitleCompany(), 6, table_data);
        tableData.setFormat(new IFormat<Form>() {
            @Override
            public String format(Form form) {
                // Null cells are drawn as empty text; every other cell shows the name of its Form.
                return form == null ? "" : form.getName();
            }
        });

        mSmartTable.getConfig().setContentBackground(new BaseBackgroundFormat(getResources().getColor(R.color.white)));
        // Both sequence headers are turned off, so only the title and the form cells are drawn.
        mSmartTable.getConfig().setShowXSequence(false);
        mSmartTable.getConfig().setShowYSequence(false);
        mSmartTable.getConfig().setTableTitleStyle(new FontStyle(this, 22, getResources().getColor(R.color.black)));
        mSmartTable.getConfig().setFixedTitle(false);
        mSmartTable.getConfig().setTableGridFormat(new BaseGridFormat() {
            //不要画最后的网格线
            @Override
            protected boolean isShowHorizontalLine(int row, int lineNum, CellInfo cellInfo) {
                // getLineSize() counts the 8 rows above, so the test matches lineNum 7, the 开票单位
                // row. Every other row keeps its lines.
                if (lineNum == tableData.getLineSize() - 1) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            protected boolean isShowVerticalLine(int row, int lineNum, CellInfo cellInfo) {
                // This is the same test as the horizontal case, so the last row also loses its
                // vertical lines.
                if (lineNum == tableData.getLineSize() - 1) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        // The data is set after all the config calls, so the table receives it with the
        // background, title style and grid rules already in place.
        mSmartTable.setTableData(tableData);

    }

    /**
     * Only passes TKUser events on to the base handler and adds nothing of its own.
     */
    @Override
    public void onEventMainThread(TKUser tkUser) {
        super.onEventMainThread(tkUser);
    }
}
