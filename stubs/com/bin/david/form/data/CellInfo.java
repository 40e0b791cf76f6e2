// Small replacement for SmartTable (com.bin.david.form): the cell handed to a grid format.
package com.bin.david.form.data;

public class CellInfo<T> {
    public T data;
    public int row;
    public int col;
    public String value;
}
