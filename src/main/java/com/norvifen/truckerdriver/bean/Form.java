package com.norvifen.truckerdriver.bean;

import android.graphics.Paint;

import com.bin.david.form.data.form.IForm;

/**
 * One cell of a pound slip table: its text, how many columns and rows it spans, and its
 * alignment (centred unless given).
 */
public class Form implements IForm {

    private final int spanWidthSize;
    private final int spanHeightSize;
    private final String name;
    private final Paint.Align align;

    public Form(int spanWidthSize, int spanHeightSize, String name) {
        this(spanWidthSize, spanHeightSize, name, Paint.Align.CENTER);
    }

    public Form(int spanWidthSize, int spanHeightSize, String name, Paint.Align align) {
        this.spanWidthSize = spanWidthSize;
        this.spanHeightSize = spanHeightSize;
        this.name = name;
        this.align = align;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getSpanWidthSize() {
        return spanWidthSize;
    }

    @Override
    public int getSpanHeightSize() {
        return spanHeightSize;
    }

    @Override
    public Paint.Align getAlign() {
        return align;
    }
}
