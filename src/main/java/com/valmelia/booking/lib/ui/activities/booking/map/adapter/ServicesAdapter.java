/*
 * Pager adapter with one page per booking service, whose page views a delegate builds and fills,
 * so the same paging logic serves several layouts. The base class recycles views and keeps the
 * live ones by position. Each view here is tagged with its page and the active state it was drawn
 * with, so setActivePage only has to flip views whose state changed. Response times are cached by
 * pager position, and error, progress and time updates go to the view at the pager's current item.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate.ServiceAdapterDelegate;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.view.IServiceView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * V must be a View, so the pager can add it, and an IServiceView, so state updates can be pushed
 * without knowing the concrete view.
 */
public class ServicesAdapter<V extends View & IServiceView> extends ViewPagerAdapter<V> {
    private ServiceAdapterDelegate<V> delegate;
    /**
     * Index of the page drawn as active; it starts at 0, so the first page is active until
     * setActivePage is called.
     */
    private int currentPage;
    private List<BookingService> services = new ArrayList<>();
    /**
     * A position with no cached entry hands null to the delegate's bind.
     */
    private SparseArray<String> responseTimes = new SparseArray<>();
    private OnViewPagerClickListener onClickListener;

    public ServicesAdapter(final ServiceAdapterDelegate<V> delegate) {
        this.delegate = delegate;
    }

    // Toggles only the views whose active state no longer matches the current page.
    private void redraw() {
        for (int i = 0; i < mPageViews.size(); i++) {
            final View view = mPageViews.get(i);
            final Tag tag = (Tag) view.getTag();
            final int position = tag.page;
            if (currentPage == position) {
                if (!tag.active) {
                    tag.switchState();
                    ((IServiceView) view).setActive(true);
                }
            } else {
                if (tag.active) {
                    tag.switchState();
                    ((IServiceView) view).setActive(false);
                }
            }
        }
    }

    @Override
    public int getCount() {
        // The count sets how many pages the pager shows.
        return CollectionUtils.size(services);
    }

    public V getCurrentView(final ViewPager viewPager) {
        final int index = viewPager.getCurrentItem();
        // Gives null when the current item has no live view, which is why the setters below check
        // for null.
        return mPageViews.get(index);
    }

    public BookingService getItem(final int position) {
        return services.get(position);
    }

    @Override
    protected V getView(final Context context, V view, final int position) {
        if (view == null) {
            view = delegate.createView(context);
        }
        // Stored in the tag so later redraws compare against the state that was actually drawn.
        final boolean active = currentPage == position;
        view.setTag(Tag.create(position, active));
        delegate.bind(view, services.get(position), responseTimes.get(position), active);
        return view;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view = (View) super.instantiateItem(container, position);
        // The listener is read at click time, so one set after the page was created still gets the
        // tap; with none set the click is dropped.
        RxView.clicks(view).map(v -> onClickListener).filter(listener -> listener != null).subscribe(listener -> listener.onPageClicked(position));
        return view;
    }

    public void setActivePage(int page) {
        currentPage = page;
        redraw();
    }

    public void setData(List<BookingService> services4show) {
        this.services = services4show;
        // The base class reports every item as changed, so the pager rebuilds all pages from the
        // new list.
        notifyDataSetChanged();
    }

    public void setError(final boolean error, final ViewPager viewPager) {
        final V view = getCurrentView(viewPager);
        if (view != null) {
            ((IServiceView) view).setError(error);
        }
    }

    public void setOnClickListener(final OnViewPagerClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setProgress(boolean progress, final ViewPager viewPager) {
        final V view = getCurrentView(viewPager);
        if (view != null) {
            ((IServiceView) view).setProgress(progress);
        }
    }

    public void setResponseTime(String responseTime, final ViewPager viewPager) {
        final int index = viewPager.getCurrentItem();
        // Cached before the view is updated so the time is shown again if this page is destroyed
        // and later rebuilt.
        responseTimes.put(index, responseTime);
        final V view = getCurrentView(viewPager);
        if (view != null) {
            ((IServiceView) view).setResponseTime(responseTime);
        }
    }

    private static class Tag {
        boolean active;
        int page;

        static Tag create(final int position, final boolean active) {
            final Tag tag = new Tag();
            tag.page = position;
            tag.active = active;
            return tag;
        }

        void switchState() {
            active = !active;
        }
    }
}
