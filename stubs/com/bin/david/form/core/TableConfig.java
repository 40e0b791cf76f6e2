// Small replacement for SmartTable (com.bin.david.form): the drawing settings of a SmartTable.
package com.bin.david.form.core;

import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.grid.BaseGridFormat;
import com.bin.david.form.data.style.FontStyle;

/**
 * Holds a table's drawing settings through setters that each return this, so calls can be chained;
 * the grid format starts as a plain BaseGridFormat, and both sequence flags start on until a
 * setter turns them off.
 */
public class TableConfig {
    BaseBackgroundFormat contentBackground;
    BaseGridFormat tableGridFormat = new BaseGridFormat();
    FontStyle tableTitleStyle;
    boolean showXSequence = true;
    boolean showYSequence = true;
    /** The table does not scroll inside itself, so its title always stays on top. */
    boolean fixedTitle = true;

    public TableConfig setContentBackground(BaseBackgroundFormat contentBackground) {
        this.contentBackground = contentBackground;
        return this;
    }

    public TableConfig setTableGridFormat(BaseGridFormat tableGridFormat) {
        this.tableGridFormat = tableGridFormat;
        return this;
    }

    public TableConfig setTableTitleStyle(FontStyle tableTitleStyle) {
        this.tableTitleStyle = tableTitleStyle;
        return this;
    }

    public TableConfig setShowXSequence(boolean showXSequence) {
        this.showXSequence = showXSequence;
        return this;
    }

    public TableConfig setShowYSequence(boolean showYSequence) {
        this.showYSequence = showYSequence;
        return this;
    }

    public TableConfig setFixedTitle(boolean fixedTitle) {
        this.fixedTitle = fixedTitle;
        return this;
    }
}
