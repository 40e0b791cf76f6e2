// Small replacement for SmartTable (com.bin.david.form): a View that lays out a FormTableData on its
// grid (column spans share the view's width, each line is as tall as its wrapped text) and draws the
// title, the cells' text, the content background and the grid lines that the config's formats give.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.form.IForm;
import com.bin.david.form.data.table.FormTableData;

import java.util.List;

/**
 * Unlike the library's SmartTable, which is generic over its row type and can scroll and zoom,
 * this stub takes only a FormTableData and draws it at one scale within its measured bounds.
 */
public class SmartTable extends View {
    private final TableConfig config = new TableConfig();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int pad;
    private FormTableData<?> tableData;
    /** Top of each line below the grid's top, one more entry than lines. */
    private int[] lineTops = new int[1];
    private int titleHeight, seqWidth, seqHeight;
    private float unit;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        pad = (int) (6 * getResources().getDisplayMetrics().density);
        textPaint.setTextSize(13 * sp);
        textPaint.setColor(0xFF333333);
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setTableData(FormTableData<?> tableData) {
        this.tableData = tableData;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desired = getPaddingLeft() + getPaddingRight();
        if (tableData != null) {
            float cellUnit = 0;
            List<? extends CellInfo<?>> cells = tableData.getCells();
            for (int i = 0; i < cells.size(); i++) {
                cellUnit = Math.max(cellUnit, (textPaint.measureText(cells.get(i).value) + 2 * pad) / tableData.getSpans().get(i)[0]);
            }
            desired += (int) Math.ceil(cellUnit * tableData.getSpanSize()) + sequenceWidth();
        }
        int width = resolveSize(desired, widthMeasureSpec);
        int height = getPaddingTop() + getPaddingBottom() + layoutLines(width);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private int sequenceWidth() {
        return config.showYSequence ? (int) textPaint.measureText(String.valueOf(tableData.getLineSize())) + 2 * pad : 0;
    }

    private int lineHeight(TextPaint p) {
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        return fm.descent - fm.ascent + 2 * pad;
    }

    /** Computes the line tops for this width and returns the content height. */
    private int layoutLines(int width) {
        if (tableData == null) return 0;
        titlePaint.setTextSize(textPaint.getTextSize() * 1.2f);
        titlePaint.setColor(Color.BLACK);
        if (config.tableTitleStyle != null) config.tableTitleStyle.fillPaint(titlePaint);
        titleHeight = TextUtils.isEmpty(tableData.getTableName()) ? 0 : lineHeight(titlePaint);
        seqWidth = sequenceWidth();
        seqHeight = config.showXSequence ? lineHeight(textPaint) : 0;
        unit = (width - getPaddingLeft() - getPaddingRight() - seqWidth) / (float) Math.max(1, tableData.getSpanSize());
        int lines = tableData.getLineSize();
        int[] heights = new int[lines];
        java.util.Arrays.fill(heights, lineHeight(textPaint));
        List<? extends CellInfo<?>> cells = tableData.getCells();
        for (int pass = 1; pass <= 2; pass++) {
            // Single-line cells first; then cells spanning several lines stretch their last line.
            for (int i = 0; i < cells.size(); i++) {
                CellInfo<?> cell = cells.get(i);
                int[] span = tableData.getSpans().get(i);
                if ((span[1] == 1) != (pass == 1)) continue;
                int need = textLayout(cell.value, (int) (span[0] * unit), null).getHeight() + 2 * pad;
                int have = 0;
                for (int r = cell.row; r < cell.row + span[1]; r++) have += heights[r];
                heights[cell.row + span[1] - 1] += Math.max(0, need - have);
            }
        }
        lineTops = new int[lines + 1];
        for (int r = 0; r < lines; r++) lineTops[r + 1] = lineTops[r] + heights[r];
        return titleHeight + seqHeight + lineTops[lines];
    }

    private StaticLayout textLayout(String text, int cellWidth, Paint.Align align) {
        Layout.Alignment a = align == Paint.Align.LEFT ? Layout.Alignment.ALIGN_NORMAL
                : align == Paint.Align.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
        return new StaticLayout(text == null ? "" : text, textPaint, Math.max(1, cellWidth - 2 * pad), a, 1f, 0f, false);
    }

    private void drawCell(Canvas canvas, Rect rect, CellInfo<?> cell, Paint.Align align, boolean content) {
        if (content && config.contentBackground != null) config.contentBackground.drawBackground(canvas, rect, paint);
        StaticLayout layout = textLayout(cell.value, rect.width(), align);
        canvas.save();
        canvas.translate(rect.left + pad, rect.top + (rect.height() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
        paint.setColor(0xFF999999);
        paint.setStrokeWidth(1);
        config.tableGridFormat.drawGrid(canvas, rect, cell, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null) return;
        if (lineTops.length != tableData.getLineSize() + 1) layoutLines(getWidth());
        int left = getPaddingLeft() + seqWidth;
        int top = getPaddingTop() + titleHeight + seqHeight;
        if (titleHeight > 0) {
            titlePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(tableData.getTableName(), (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f,
                    getPaddingTop() + pad - titlePaint.getFontMetricsInt().ascent, titlePaint);
        }
        CellInfo<Object> seq = new CellInfo<>();
        for (int c = 0; seqHeight > 0 && c < tableData.getSpanSize(); c++) {
            seq.row = -1;
            seq.col = c;
            seq.value = c < 26 ? String.valueOf((char) ('A' + c)) : String.valueOf(c + 1);
            drawCell(canvas, new Rect((int) (left + c * unit), top - seqHeight, (int) (left + (c + 1) * unit), top), seq, null, false);
        }
        for (int r = 0; seqWidth > 0 && r < tableData.getLineSize(); r++) {
            seq.row = r;
            seq.col = -1;
            seq.value = String.valueOf(r + 1);
            drawCell(canvas, new Rect(getPaddingLeft(), top + lineTops[r], left, top + lineTops[r + 1]), seq, null, false);
        }
        List<? extends CellInfo<?>> cells = tableData.getCells();
        for (int i = 0; i < cells.size(); i++) {
            CellInfo<?> cell = cells.get(i);
            int[] span = tableData.getSpans().get(i);
            Rect rect = new Rect((int) (left + cell.col * unit), top + lineTops[cell.row],
                    (int) (left + (cell.col + span[0]) * unit), top + lineTops[cell.row + span[1]]);
            Paint.Align align = cell.data instanceof IForm ? ((IForm) cell.data).getAlign() : null;
            drawCell(canvas, rect, cell, align, true);
        }
    }
}
