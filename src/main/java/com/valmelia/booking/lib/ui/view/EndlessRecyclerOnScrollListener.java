/*
 * Scroll listener that requests the next page whenever the last visible row nears the end of a
 * LinearLayoutManager's items, and waits for the item count to grow between requests.
 */
package com.valmelia.booking.lib.ui.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 0;
    private int currentPage = 1;

    int visibleItemCount, totalItemCount, lastVisibleItem;

    private LinearLayoutManager layoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // Loading starts true, so nothing is requested until the adapter reports more items than
        // it did at the last request.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Example with threshold 0: 20 items, 5 children and last visible position 15 give 15 <=
        // 15, so page 2 is requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <=  (lastVisibleItem + visibleThreshold)) {
            // End has been reached, request the next page
            currentPage++;

            onLoadMore(currentPage);

            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);
}
