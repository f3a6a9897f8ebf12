/*
 * Pager adapter over a list of prebuilt views. Each view is added to the container when the pager
 * creates its page and removed when the page is destroyed, and the view itself is the page key.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> views = new ArrayList<>();

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as its key, so a page matches only when it is that same
        // view.
        return view.equals(object);
    }

    public void addView(View view) {
        // Only appends to the list; the pager is not notified here. The view must not already have
        // a parent when instantiateItem adds it to the container.
        views.add(view);
    }
}
