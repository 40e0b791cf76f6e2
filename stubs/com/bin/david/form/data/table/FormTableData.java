// Small replacement for SmartTable (com.bin.david.form): a form table of rows of IForm cells on a
// grid of spanSize columns. Cells take the next free columns of their row, after the cells of
// earlier rows that span down into it.
package com.bin.david.form.data.table;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.form.IForm;
import com.bin.david.form.data.format.IFormat;

import java.util.ArrayList;
import java.util.List;

public class FormTableData<T extends IForm> {
    private final String tableName;
    private final int spanSize;
    private final List<CellInfo<T>> cells = new ArrayList<>();
    /** Per cell: {column span, row span}, in the order of cells. */
    private final List<int[]> spans = new ArrayList<>();
    private int lineSize;
    private IFormat<T> format;

    private FormTableData(String tableName, int spanSize, T[][] data) {
        this.tableName = tableName;
        this.spanSize = spanSize;
        List<boolean[]> used = new ArrayList<>();
        for (int row = 0; row < data.length; row++) {
            int col = 0;
            T[] line = data[row];
            for (int i = 0; line != null && i < line.length; i++) {
                T item = line[i];
                int w = item == null ? 1 : Math.max(1, item.getSpanWidthSize());
                int h = item == null ? 1 : Math.max(1, item.getSpanHeightSize());
                while (col < spanSize && taken(used, row, col)) col++;
                for (int r = row; r < row + h; r++) {
                    while (used.size() <= r) used.add(new boolean[spanSize]);
                    for (int c = col; c < Math.min(col + w, spanSize); c++) used.get(r)[c] = true;
                }
                CellInfo<T> cell = new CellInfo<>();
                cell.data = item;
                cell.row = row;
                cell.col = col;
                cells.add(cell);
                spans.add(new int[]{Math.max(1, Math.min(w, spanSize - col)), h});
                lineSize = Math.max(lineSize, row + h);
                col += w;
            }
            lineSize = Math.max(lineSize, row + 1);
        }
    }

    private static boolean taken(List<boolean[]> used, int row, int col) {
        return row < used.size() && used.get(row)[col];
    }

    public static <T extends IForm> FormTableData<T> create(SmartTable table, String tableName, int spanSize, T[][] data) {
        return new FormTableData<>(tableName, spanSize, data);
    }

    public void setFormat(IFormat<T> format) {
        this.format = format;
    }

    /** The number of grid lines (rows) of the table. */
    public int getLineSize() {
        return lineSize;
    }

    public String getTableName() {
        return tableName;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public List<CellInfo<T>> getCells() {
        for (CellInfo<T> cell : cells) {
            String value = format != null ? format.format(cell.data) : cell.data == null ? "" : String.valueOf(cell.data);
            cell.value = value == null ? "" : value;
        }
        return cells;
    }

    public List<int[]> getSpans() {
        return spans;
    }
}
