/*
 * Keeps the fragments of a ViewPager in a position-indexed cache and in the FragmentManager under
 * per-position tags. A page is attached or added when it is shown and detached when it is dropped.
 * All instantiateItem and destroyItem calls in one pager update share a single lazily opened
 * transaction, and finishUpdate commits it. Only the primary page has its menu and user-visible
 * hint turned on. No pager state is saved or restored.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.valmelia.booking.lib.utils.StringHelper;

import java.util.ArrayList;

public abstract class BaseFragmentAdapter<T extends Fragment> extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    /**
     * The page currently marked as visible. Compared by identity to decide which fragments get
     * their hints flipped.
     */
    private T currentPrimaryItem = null;

    /**
     * Indexed by page position. Slots are null for pages that were never created or have been
     * destroyed.
     */
    private ArrayList<T> fragments;

    public BaseFragmentAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
        this.fragments = new ArrayList<>();
    }

    /**
     * Called only when neither the cache nor the FragmentManager already has a fragment for the
     * position.
     */
    public abstract T getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final String tag = StringHelper.tagKey(position);

        T fragment = null;
        if (fragments.size() > position) {
            fragment = fragments.get(position);
        }

        if (fragment == null) {
            // Finds a fragment left in the manager by an earlier detach, or one restored by the
            // manager under the same tag.
            fragment = (T) fragmentManager.findFragmentByTag(tag);
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        if (fragment != null) {
            // An existing fragment is reattached, so its view is rebuilt without creating a new
            // instance.
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, tag);
        }

        // Pads with nulls so set() works. For example, showing position 3 first grows an empty
        // list to four slots.
        while (fragments.size() <= position) {
            fragments.add(null);
        }

        fragments.set(position, fragment);

        // New or reattached pages start hidden, and setPrimaryItem later turns on the one being
        // shown.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detach rather than remove, so the fragment stays in the manager and the tag lookup can
        // reattach it.
        currentTransaction.detach((Fragment) object);
        fragments.set(position, null);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = (T) fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Running pending transactions at once lets fragment views exist before the pager
            // calls isViewFromObject.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returning null leaves all page persistence to the FragmentManager's own tagged
        // fragments.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
