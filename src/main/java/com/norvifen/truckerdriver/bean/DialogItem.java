/*
 * Public-field holder for one dialog entry: its text, drawable, resource id and click listener.
 */
package com.norvifen.truckerdriver.bean;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DialogItem {
    public CharSequence text;
    public Drawable drawable;
    public int resourceId;
    public View.OnClickListener listener;
}
