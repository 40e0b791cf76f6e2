package com.norvifen.truckerdriver.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The app's vertical LinearLayoutManager for its lists.
 */
public class TKLinearLayoutManager extends LinearLayoutManager {
    public TKLinearLayoutManager(Context context) {
        super(context);
    }
}
