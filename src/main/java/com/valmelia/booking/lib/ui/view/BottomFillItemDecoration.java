/*
 * Pads the top of a RecyclerView's final item so that the rendered items together fill the list's
 * height, which pushes short content down to the bottom. getItemOffsets asks isLastItem whether
 * the child qualifies. If the child is still unmeasured after a structure change, it sets a
 * placeholder offset. Otherwise it sets the gap that computeFillHeight derives from
 * sumChildHeights.
 */
package com.valmelia.booking.lib.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomFillItemDecoration extends RecyclerView.ItemDecoration {

    private int computeFillHeight(RecyclerView parent, View child, int itemsCount) {
        //rv height  - sum of all children
        int fillHeight = parent.getHeight() - sumChildHeights(parent, child, itemsCount);
        // When the items already reach or exceed the list height, no offset is added.
        if (fillHeight < 0) {
            fillHeight = 0;
        }
        return fillHeight;
    }

    private void applyPlaceholderHeight(Rect outRect, View child, RecyclerView parent) {
        //temporary offset until the item has a height, then the adapter is refreshed
        outRect.set(0, 5000, 0, 0);
        child.post(() -> {
            parent.getAdapter().notifyDataSetChanged();
        });
    }

    private boolean isLastItem(RecyclerView parent, View child, int itemsCount) {
        //only the last item
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Adapters that don't implement PaginatedAdapter count as having more items, so for them
        // the fill applies whenever the child is at the last adapter position.
        boolean hasMoreItems = adapter instanceof PaginatedAdapter
                ? ((PaginatedAdapter) adapter).hasMoreItems()
                : true;

        return hasMoreItems && parent.getChildAdapterPosition(child) == itemsCount - 1;
    }

    private int sumChildHeights(RecyclerView parent, View child, int itemsCount) {
        //sum of all rendered items
        int childCount = Math.min(parent.getChildCount(), itemsCount);
        int height = 0;
        // Stops one short of childCount and adds the current child in its place. For example, with
        // a 1000 px list, children of 300 and 200 px and a 100 px last item, the fill is 400 px.
        for (int i = 0; i < childCount - 1; i++) {
            height += parent.getChildAt(i).getHeight();
        }
        //plus height of the current item
        height += child.getHeight();
        return height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
        final int itemsCount = parent.getAdapter().getItemCount();

        //only the last item
        if (isLastItem(parent, child, itemsCount)) {
            if (child.getHeight() == 0 && state.didStructureChange()) {
                applyPlaceholderHeight(outRect, child, parent);
            } else {
                outRect.set(0, computeFillHeight(parent, child, itemsCount), 0, 0);
            }
        }
    }

}
