// Small replacement for SmartTable (com.bin.david.form): turns a cell's data into the text drawn.
package com.bin.david.form.data.format;

public interface IFormat<T> {
    String format(T t);
}
