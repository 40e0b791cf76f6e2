/*
 * Shows a weigh ticket as a landscape form table and lets the user save it as a PNG image. start
 * passes the ticket id and a send or receive flag, and the flag decides which set of weights the
 * table shows. initViews loads the ticket through TKJNPound.getPoundInfo while a loading dialog is
 * shown. On success, initPound builds a ten-row, eight-column table, configures the SmartTable and
 * only then adds the toolbar save action. That action draws the container view into a bitmap and
 * writes it to a file named with the current time. A failed lookup and a failed save are both
 * reported by toast.
 */
package com.norvifen.truckerdriver.activity.jn;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.norvifen.truckerdriver.utils.FileUtil;
import com.norvifen.truckerdriver.utils.ImageUtil;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.jalvalor.sdk.TKJNPound;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.File;
import java.io.FileOutputStream;

public class JNElectronPoundActivity extends NewBaseActivity {

    private static final String KEY_POUND_ID = "KEY_POUND_ID";

    /**
     * The flag is stored under a literal key, and onCreate reads it back with a default of true.
     */
    public static void start(Context context, String pound_id, boolean isSendOrReceive) {
        Intent intent = new Intent(context, JNElectronPoundActivity.class);
        intent.putExtra(KEY_POUND_ID, pound_id);
        intent.putExtra("isSendOrReceive", isSendOrReceive);
        context.startActivity(intent);
    }

    private SmartTable mSmartTable;
    private String mTransportId; //运单ID
    private RelativeLayout mRlElectronPound;
    private boolean mIsSendOrReceive;//true代表是发货的，false代表是收货的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Intent intent = getIntent();
        if (intent != null) {
            mTransportId = intent.getStringExtra(KEY_POUND_ID);
            // A launch without the flag falls back to true, which selects the send-side weights.
            mIsSendOrReceive = intent.getBooleanExtra("isSendOrReceive", true);
        }
        getToolbar().setCenterText("电子磅单");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setActivityContentView(R.layout.activity_jndispatching_cars);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setActivityContentView(R.layout.activity_jndispatching_cars);
        }
    }


    @Override
    public void findViews() {
        mSmartTable = findViewById(R.id.table);
        // The save action renders this container, not the table alone, into the image.
        mRlElectronPound = findViewById(R.id.rl_electron_pound);
    }

    @Override
    public void initViews() {
        showLoadingDialog();
        TKJNPound.getPoundInfo(mTransportId, new TKGetCallback<TKJNPound>() {
            @Override
            public void onSuccess(TKJNPound pound) {
                hideLoadingDialog();
                initPound(pound);
            }

            @Override
            public void onFail(String errorString) {
                hideLoadingDialog();
                showToast(errorString);
            }
        });
    }

    /**
     * In every row, the first Form arguments add up to 8, the width passed to
     * FormTableData.create, with one exception. The 道路许可证 row sums to only 6 (1+3+1+1). The 司机
     * label and its blank cell in the row above carry a second argument of 2 and take up the two
     * columns that row leaves free. The ticket number row is a single cell 8 wide, aligned right.
     */
    public void initPound(TKJNPound pound) {
        // Each weight cell divides the raw value by 1000.00 before scaling to 2 decimals, so a
        // stored 32500 reaches getScaledDecimal as 32.5. When mIsSendOrReceive is true, the empty,
        // full and goods weights are used; when it is false, the arrival weights are used.
        Form[][] table_data = new Form[][]{
                {
                        new Form(8, 1, "票号：" + pound.getPoundNo(), Paint.Align.RIGHT)
                },

                {
                        new Form(1, 1, "开票时间"),
                        new Form(3, 1, pound.getOperateTime()),
                        new Form(1, 1, "合同编号"),
                        new Form(3, 1, pound.getContractNo())
                },
                {
                        new Form(1, 1, "销售单位"),
                        new Form(3, 1, pound.getSaleCompany()),
                        new Form(1, 1, "用户"),
                        new Form(3, 1, pound.getUserCompany())
                },
                {
                        new Form(1, 1, "装车点"),
                        new Form(3, 1, pound.getFromAddress()),
                        new Form(1, 1, "煤种"),
                        new Form(1, 1, pound.getCoalType()),
                        new Form(1, 1, "品种"),
                        new Form(1, 1, pound.getGoodsType())
                },
                {
                        new Form(1, 1, "卸货地"),
                        new Form(3, 1, pound.getToAddress()),
                        new Form(1, 1, "皮重(吨)"),
                        new Form(1, 1, mIsSendOrReceive ? OrderUtils.getScaledDecimal(pound.getEmptyTruckWeight() / 1000.00, 2) : OrderUtils.getScaledDecimal(pound.getArrivalEmptyWeight() / 1000.00, 2)),
                        new Form(1, 1, "回皮时间"),
                        new Form(1, 1, pound.getSkinReturnTime())
                },
                {
                        new Form(1, 1, "车牌号"),
                        new Form(3, 1, pound.getTrailerPlateNumber()),
                        new Form(1, 1, "毛重(吨)"),
                        new Form(1, 1, mIsSendOrReceive ? OrderUtils.getScaledDecimal(pound.getFullTruckWeight() / 1000.00, 2) : OrderUtils.getScaledDecimal(pound.getArrivalTruckWeight() / 1000.00, 2)),
                        new Form(1, 1, "称重时间"),
                        new Form(1, 1, pound.getWeighedTime())
                },
                {
                        new Form(1, 1, "从业资格证"),
                        new Form(3, 1, pound.getQualificationNumber()),
                        new Form(1, 1, "净重(吨)"),
                        new Form(1, 1, mIsSendOrReceive ? OrderUtils.getScaledDecimal(pound.getGoodsWeight() / 1000.00, 2) : OrderUtils.getScaledDecimal(pound.getArrivalGoodsWeight() / 1000.00, 2)),
                        new Form(1, 2, "司机"),
                        new Form(1, 2, "")
                },
                {
                        new Form(1, 1, "道路许可证"),
                        new Form(3, 1, pound.getRoadNumber()),
                        new Form(1, 1, "轴数"),
                        new Form(1, 1, pound.getShaftNumber())
                },
                {
                        new Form(8, 1, "")
                },
                {
                        new Form(1, 1, "开票单位"),
                        new Form(3, 1, pound.getOperateCompany()),
                        new Form(1, 1, "司磅员"),
                        new Form(1, 1, pound.getWeighingScale()),
                        new Form(1, 1, "开票员"),
                        new Form(1, 1, pound.getOperator())
                }
        };


        // getTitleCompany becomes the title, and 8 is the width every full row above adds up to.
        final FormTableData tableData = FormTableData.create(mSmartTable, pound.getTitleCompany(), 8, table_data);
        tableData.setFormat(new IFormat<Form>() {
            @Override
            public String format(Form form) {
                // Cells covered by a span or otherwise null are drawn as empty text instead of
                // failing.
                return form == null ? "" : form.getName();
            }
        });
        mSmartTable.getConfig().setContentBackground(new BaseBackgroundFormat(getResources().getColor(R.color.white)));
        mSmartTable.getConfig().setShowXSequence(false);
        mSmartTable.getConfig().setShowYSequence(false);
        mSmartTable.getConfig().setTableTitleStyle(new FontStyle(this, 22, getResources().getColor(R.color.black)));
        mSmartTable.getConfig().setFixedTitle(false);
        mSmartTable.getConfig().setTableGridFormat(new BaseGridFormat() {
            //不要画最后的网格线
            @Override
            protected boolean isShowHorizontalLine(int row, int lineNum, CellInfo cellInfo) {
                // With the 10 rows above, getLineSize() - 1 is 9, so only the 开票单位 row loses its
                // horizontal lines.
                if (lineNum == tableData.getLineSize() - 1) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            protected boolean isShowVerticalLine(int row, int lineNum, CellInfo cellInfo) {
                // This is the same test as the horizontal case, so vertical lines are dropped for
                // that last row too.
                if (lineNum == tableData.getLineSize() - 1) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        mSmartTable.setTableData(tableData);
        // The save action is added only inside initPound, so it appears only after a successful
        // load, and a failed lookup leaves nothing to save.
        getToolbar().setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name joins the default path, a slash, the current milliseconds and
                // ElectronTable.png, as in <path>/<ms>ElectronTable.png. Saves made in different
                // milliseconds therefore write separate files.
                File file = new File(FileUtil.getDefaultPath(JNElectronPoundActivity.this) + "/" + System.currentTimeMillis() + "ElectronTable.png");
                Bitmap bitmap = ImageUtil.loadBitmapFromView(mRlElectronPound);
                // try-with-resources closes the stream on both paths. A null bitmap or a write
                // error ends up in the catch and shows the failure toast.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value 90 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    showToast("保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("保存失败");
                }
                // This sits outside the try, so it runs after both a successful and a failed save.
                mRlElectronPound.destroyDrawingCache();
            }
        });
    }
}
