package recycler.headers.decoration;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the sticky-header item decoration the app was built with (its package survives
 * only under an obfuscated name, recycler.headers.decoration, and no registry serves it). Written
 * for this app from its callers: the adapter marks some rows as headers (for example the first
 * letter of a country list); while the list scrolls, the header of the section at the top is
 * drawn pinned over the top edge, and the next section's header pushes it up when it arrives.
 * Members: the constructor taking the adapter.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * What the decoration asks of the adapter.
     */
    public interface StickyHeaderAdapter {
        /** The position of the header row of the section that holds itemPosition, or -1. */
        int getHeaderPositionForItem(int itemPosition);

        /** The layout to inflate for the header at headerPosition. */
        int getHeaderLayout(int headerPosition);

        /** Fills the pinned header view with the data of the header at headerPosition. */
        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }

    private final StickyHeaderAdapter adapter;
    private final SparseArray<View> headerViews = new SparseArray<>();

    public HeaderItemDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(topChild);
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = adapter.getHeaderPositionForItem(topPosition);
        if (headerPosition < 0) {
            return;
        }
        View header = headerView(parent, headerPosition);
        adapter.bindHeaderData(header, headerPosition);
        fixLayoutSize(parent, header);

        // The next header pushes the pinned one up as it reaches it.
        int pushOffset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (child.getBottom() > header.getHeight() && child.getTop() <= header.getHeight()) {
                if (position != RecyclerView.NO_POSITION && position != headerPosition && adapter.isHeader(position)) {
                    pushOffset = child.getTop() - header.getHeight();
                }
                break;
            }
        }

        canvas.save();
        canvas.translate(0, pushOffset);
        header.draw(canvas);
        canvas.restore();
    }

    private View headerView(RecyclerView parent, int headerPosition) {
        int layout = adapter.getHeaderLayout(headerPosition);
        View header = headerViews.get(layout);
        if (header == null) {
            header = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            headerViews.put(layout, header);
        }
        return header;
    }

    private void fixLayoutSize(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
        view.measure(childWidthSpec, childHeightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
