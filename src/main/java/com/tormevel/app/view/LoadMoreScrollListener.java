/*
 * Calls onLoadMore while the list is scrolled near its end, unless isLoading reports a load in
 * progress. Each scroll reads the child and item counts from the layout manager given at
 * construction and fires when the child count plus a position reaches the total; subclasses supply
 * both hooks.
 */
package com.tormevel.app.view;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView.LayoutManager layoutManager;

    public LoadMoreScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = 0;

        if (layoutManager instanceof LinearLayoutManager) {
            // This is the last visible position: with 10 items, 4 children and position 9, 4 + 9 =
            // 13 ≥ 10 fires a load.
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            Log.d("onScrolled", "scroll :" + totalItemCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] firstVisibleItems = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            // Staggered grids use the first visible position of the first span; any other layout
            // manager keeps 0.
            if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                firstVisibleItemPosition = firstVisibleItems[0];
            }
        }

        if (!isLoading()) {
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();

    public abstract boolean isLoading();
}
