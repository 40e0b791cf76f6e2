// Small replacement for SmartTable (com.bin.david.form): draws a cell's grid lines; subclasses pick
// which lines show for a cell at (col, row).
package com.bin.david.form.data.format.grid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.data.CellInfo;

public class BaseGridFormat {

    protected boolean isShowHorizontalLine(int col, int row, CellInfo cellInfo) {
        return true;
    }

    protected boolean isShowVerticalLine(int col, int row, CellInfo cellInfo) {
        return true;
    }

    public void drawGrid(Canvas canvas, Rect r, CellInfo cellInfo, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        if (isShowHorizontalLine(cellInfo.col, cellInfo.row, cellInfo)) {
            canvas.drawLine(r.left, r.top, r.right, r.top, paint);
            canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
        }
        if (isShowVerticalLine(cellInfo.col, cellInfo.row, cellInfo)) {
            canvas.drawLine(r.left, r.top, r.left, r.bottom, paint);
            canvas.drawLine(r.right, r.top, r.right, r.bottom, paint);
        }
    }
}
