// Small replacement for SmartTable (com.bin.david.form): a cell of a FormTableData, with its spans and text alignment.
package com.bin.david.form.data.form;

import android.graphics.Paint;

public interface IForm {
    int getSpanWidthSize();

    int getSpanHeightSize();

    Paint.Align getAlign();
}
