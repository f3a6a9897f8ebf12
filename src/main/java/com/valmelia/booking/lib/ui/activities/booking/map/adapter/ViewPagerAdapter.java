/*
 * Base pager adapter that recycles page views. A destroyed page's view goes into a pool, and the
 * next page created takes one out and passes it to getView to rebind, or passes null when the pool
 * is empty. Live views are kept in a map keyed by position.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class ViewPagerAdapter<V extends View> extends PagerAdapter {
    protected SparseArray<V> mPageViews = new SparseArray<>();
    private Set<V> mPageViewPool = new HashSet<>();

    private V pullViewFromPool() {
        final Iterator<V> iterator = mPageViewPool.iterator();
        // Takes any pooled view; a set has no order, so which one comes out is unspecified.
        final V view = iterator.hasNext() ? iterator.next() : null;
        if (view != null) {
            mPageViewPool.remove(view);
        }
        return view;
    }

    private void pushViewToPool(V view) {
        mPageViewPool.add(view);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        final View view = mPageViews.get(position);
        pushViewToPool((V) view);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        V view = getView(container.getContext(), pullViewFromPool(), position);
        mPageViews.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(final Object object) {
        // Reporting every item as gone makes notifyDataSetChanged destroy and recreate all pages.
        return POSITION_NONE;
    }

    protected abstract V getView(Context context, V view, int position);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
