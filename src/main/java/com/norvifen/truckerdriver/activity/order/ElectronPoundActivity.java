/*
 * Fetches one pound record by id and shows it as a fixed 8-column form in a SmartTable, with the
 * screen locked to landscape. start() puts the id in the launch intent and onCreate reads it back
 * and forces landscape. The content view is set only when the configuration reports landscape,
 * either in onCreate or later in onConfigurationChanged. initViews calls TKPound.getPoundDetail
 * under a loading dialog. On success, initPound builds twelve rows of Form cells from the pound's
 * fields, scales weights by 1/1000 to two decimals, and hands the data with its text format and
 * grid rules to mSmartTable; on failure only the message is toasted.
 */
package com.norvifen.truckerdriver.activity.order;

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
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKPound;
import com.jalvalor.sdk.callback.TKGetCallback;

public class ElectronPoundActivity extends NewBaseActivity {

    /**
     * Intent extra key written by start() and read in onCreate; both sides must use this same
     * constant for the id to arrive.
     */
    private static final String KEY_POUND_ID = "KEY_POUND_ID";

    /**
     * Any Context can launch this; a null pid is stored as is and later reaches getPoundDetail as
     * null.
     */
    public static void start(Context cxt, String pid) {
        Intent intent = new Intent(cxt, ElectronPoundActivity.class);
        intent.putExtra(KEY_POUND_ID, pid);
        cxt.startActivity(intent);
    }

    private SmartTable mSmartTable;
    /**
     * Pound id passed to getPoundDetail; stays null when the activity was started without the
     * KEY_POUND_ID extra.
     */
    private String mTransportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set at the end of onCreate if the configuration already reports
        // landscape; otherwise onConfigurationChanged sets it once it does, and findViews needs that
        // layout for R.id.table.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Intent intent = getIntent();
        if (intent != null) {
            mTransportId = intent.getStringExtra(KEY_POUND_ID);
        }
        getToolbar().setCenterText("电子磅单");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setActivityContentView(R.layout.activity_electron_pound);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the resources' current configuration rather than newConfig, and sets the layout
        // again on every change that ends in landscape.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setActivityContentView(R.layout.activity_electron_pound);
        }
    }

    @Override
    public void findViews() {
        mSmartTable = (SmartTable) findViewById(R.id.table);
    }

    @Override
    public void initViews() {
        showLoadingDialog();
        // Both callbacks hide the loading dialog first, so it closes whether the request succeeds
        // or fails.
        TKPound.getPoundDetail(mTransportId, new TKGetCallback<TKPound>() {
            @Override
            public void onSuccess(TKPound pound) {
                hideLoadingDialog();
                initPound(pound);
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    /**
     * Each inner array is one table row, and in every row the Forms' first constructor arguments
     * add up to 8, the column count passed to FormTableData.create below; the full-width rows use
     * a single Form with 8.
     */
    public void initPound(TKPound pound) {
        Form[][] data = new Form[12][];
        data[0] = new Form[]{
                new Form(1, 1, "类型"), new Form(1, 1, pound.getTradeType()), new Form(1, 1, "出厂日期"),
                new Form(2, 1, pound.getOutTime()), new Form(1, 1, "磅单号"),
                new Form(2, 1, pound.getPoundId())
        };
        data[1] = new Form[]{
                new Form(8, 1, "货运信息"),
        };
        data[2] = new Form[]{
                new Form(1, 1, "发货单位"), new Form(2, 1, pound.getFromCompany()), new Form(1, 1, "收货单位"),
                new Form(1, 1, pound.getToCompany()), new Form(1, 1, "所载货物"),
                new Form(2, 1, pound.getGoodsType())
        };
        data[3] = new Form[]{
                new Form(1, 1, "承运单位"), new Form(2, 1, pound.getBusinessName()), new Form(1, 1, "承运车牌号"),
                new Form(1, 1, pound.getTrailerPlateNumber()), new Form(1, 1, "承运人姓名"),
                new Form(2, 1, pound.getName())
        };
        // Truck load arrives as text: a blank value becomes 0, otherwise Integer.valueOf parses it
        // (non-integer text throws NumberFormatException), then it is divided by 1000.0, e.g.
        // "49000" gives 49.0, formatted with scale 2.
        data[4] = new Form[]{
                new Form(1, 1, "车型"), new Form(2, 1, pound.getTruckType()), new Form(1, 1, "轴数"),
                new Form(1, 1, pound.getShaftNumber()), new Form(1, 1, "车货总重"),
                new Form(2, 1, OrderUtils.getScaledDecimal((StringUtils.isBlank(pound.getTruckLoad())?0:Integer.valueOf(pound.getTruckLoad()))/1000.0,2))
        };
        data[5] = new Form[]{
                new Form(1, 1, "档案编号"), new Form(3, 1, pound.getTruckLicenseNumber()), new Form(1, 1, "驾驶证"),
                new Form(3, 1, pound.getDriverLicenseNumber())
        };
        data[6] = new Form[]{
                new Form(1, 1, "道路许可证"), new Form(3, 1, pound.getRoadNumber()), new Form(1, 1, "从业资格证"),
                new Form(3, 1, pound.getQualificationNumber())
        };
        data[7] = new Form[]{
                new Form(8, 1, "货物信息"),
        };

        data[8] = new Form[]{
                new Form(1, 1, "重量单位"), new Form(1, 1, "毛重"), new Form(1, 1, "皮重"),
                new Form(1, 1, "净重"), new Form(1, 1, "原发"), new Form(1, 1, "路损"),
                new Form(2, 1, "收货人签字")
        };
        // The weight getters are divided by 1000.0 and formatted with scale 2, so a total weight
        // of 55000 is shown as 55 in the row labelled with the ton unit.
        data[9] = new Form[]{
                new Form(1, 1, "吨"), new Form(1, 1, OrderUtils.getScaledDecimal(pound.getTotalWeight()/1000.0,2)), new Form(1, 1, OrderUtils.getScaledDecimal(pound.getCarWeight()/1000.0,2)),
                new Form(1, 1,OrderUtils.getScaledDecimal( pound.getGoodsWeight()/1000.0,2)), new Form(1, 1,  OrderUtils.getScaledDecimal(pound.getFromGoodsWeight()/1000.0,2)), new Form(1, 1,
                OrderUtils.getScaledDecimal((pound.getFromGoodsWeight() == 0 ? 0 : pound.getGoodsWeight() - pound.getFromGoodsWeight())/1000.0,2)),
                new Form(2, 1, "")
        };
        //新行
        data[10] = new Form[]{
                new Form(8, 1, ""),
        };
        //备注
        data[11] = new Form[]{
                new Form(1, 1, "备注"), new Form(7, 1, pound.getSendGoodsMan() + pound.getRemark())
        };

        FormTableData tableData = FormTableData.create(mSmartTable, "山西省源头企业道路运输货订单", 8, data);
        // Cells are rendered from their Form's name; a null cell renders as an empty string.
        tableData.setFormat(new IFormat<Form>() {
            @Override
            public String format(Form t) {
                if (t != null) {
                    return t.getName();
                }
                return "";
            }
        });
        mSmartTable.getConfig().setContentBackground(new BaseBackgroundFormat(getResources().getColor(R.color.white)));
        mSmartTable.getConfig().setShowXSequence(false);
        mSmartTable.getConfig().setShowYSequence(false);
        mSmartTable.getConfig().setTableTitleStyle(new FontStyle(this, 22, getResources().getColor(R.color.black)));
        mSmartTable.getConfig().setFixedTitle(false);//不冻结标题
        // For the row whose index equals getLineSize() - 1, both isShowHorizontalLine and
        // isShowVerticalLine return false, so no grid lines are drawn there; all other rows keep
        // them.
        mSmartTable.getConfig().setTableGridFormat(new BaseGridFormat() {
            @Override
            protected boolean isShowHorizontalLine(int col, int row, CellInfo cellInfo) {
                return row != tableData.getLineSize() - 1;
            }

            @Override
            protected boolean isShowVerticalLine(int col, int row, CellInfo cellInfo) {
                return row != tableData.getLineSize() - 1;
            }
        });
        mSmartTable.setTableData(tableData);
    }
}
