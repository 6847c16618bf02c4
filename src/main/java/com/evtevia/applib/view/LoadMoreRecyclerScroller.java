/*
 * Scroll listener that asks a subclass for the next page when a linear list scrolls near its end.
 * It keeps the last seen item count and a loading flag so each page is requested once. A request
 * sets loading, and loading clears only after the item count grows past the recorded total.
 */
package com.evtevia.applib.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreRecyclerScroller extends RecyclerView.OnScrollListener{

    int firstVisibleItem, visibleItemCount, totalItemCount;
    private LinearLayoutManager mLinearLayoutManager;
    private int page_limit_count = 10;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;

    public LoadMoreRecyclerScroller(LinearLayoutManager mLinearLayoutManager) {
        this.mLinearLayoutManager = mLinearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: with 30 items, 8 children on screen and the first visible item at 22, 30-8=22
        // is at most 22, so page 2 is requested. A list of 10 items or fewer never triggers a
        // request.
        if (!loading && totalItemCount > page_limit_count && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page);
}
