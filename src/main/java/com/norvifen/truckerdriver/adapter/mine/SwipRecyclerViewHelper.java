/*
 * Implements every SwipRecycleView listener callback as an empty method, so subclasses override
 * only the events they need.
 */
package com.norvifen.truckerdriver.adapter.mine;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.widget.SwipRecycleView;

public abstract class SwipRecyclerViewHelper implements SwipRecycleView.OnSwipRecycleViewListener {



    @Override
    public void refreshing() {

    }

    @Override
    public void onScrolled(int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }


}
