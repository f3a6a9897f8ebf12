/*
 * Draws one dot per page of a ViewPager and fills the dot of the selected page. setViewPager hooks
 * the view to a pager as its page-change listener and to the pager's adapter through a
 * DataSetObserver. A change in page count re-measures and redraws the row, and a page selection
 * only redraws it. Measuring sizes the view to the dot row plus padding, and drawing centres that
 * row in the padded area.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valmelia.booking.R;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotDiameter;
    private final int dotGap;

    /**
     * The pager and adapter currently followed; both stay null until setViewPager runs, and the
     * observer below reads through viewPager.
     */
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private int pageCount;
    private int currentPage;

    /**
     * Re-reads the count from the pager's adapter whenever the adapter reports a data change, so
     * adding or removing pages resizes the row.
     */
    private final DataSetObserver pageCountObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setPageCount(viewPager.getAdapter().getCount());
        }
    };

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotDiameter = getResources().getDimensionPixelSize(R.dimen.ink_page_indicator_dot_diameter);
        dotGap = getResources().getDimensionPixelSize(R.dimen.ink_page_indicator_dot_gap);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.ink_page_indicator_selected));
        unselectedPaint.setColor(ContextCompat.getColor(context, R.color.ink_page_indicator_unselected));
    }

    /**
     * Follows the pager's pages from now on; the pager must already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager and its adapter first, so an old pager's events cannot
        // move the dot or change the count after a switch.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
            if (observedAdapter != null) {
                observedAdapter.unregisterDataSetObserver(pageCountObserver);
            }
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        adapter.registerDataSetObserver(pageCountObserver);
        // Kept so the observer is unregistered from this same adapter on the next call.
        observedAdapter = adapter;
        setPageCount(adapter.getCount());
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * The width depends on the count, so a layout pass is requested as well as a redraw.
     */
    private void setPageCount(int count) {
        pageCount = count;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 pages, 8 px dots and a 4 px gap give 3*8 + 2*4 = 32 px plus padding; with no
        // pages the sum is -gap, and the max keeps it at 0.
        int width = getPaddingLeft() + getPaddingRight() + Math.max(0, pageCount * dotDiameter + (pageCount - 1) * dotGap);
        int height = getPaddingTop() + getPaddingBottom() + dotDiameter;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = pageCount * dotDiameter + Math.max(0, pageCount - 1) * dotGap;
        // Centres the row inside the padding; if the view is narrower than the row, the difference
        // is negative and left falls before the padding edge.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f;
        float radius = dotDiameter / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < pageCount; i++) {
            // Each dot steps by diameter plus gap; with 8 px dots and a 4 px gap the centres sit
            // at left+4, left+16 and left+28.
            float centerX = left + i * (dotDiameter + dotGap) + radius;
            canvas.drawCircle(centerX, centerY, radius, i == currentPage ? selectedPaint : unselectedPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the selected index is tracked and scroll offsets are ignored, so the fill jumps
        // from dot to dot instead of sliding.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
