/*
 * Rebuilds its three child views from the adapter on every change of item, adapter, cyclic flag or
 * data, and moves only in whole items, with no animated scrolling or fling, unlike the library's
 * scroller-driven wheel.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the android-spinnerwheel library (package antistatic.spinnerwheel), which no
 * registry the build reaches serves. Written for this app from its callers: a vertical picker that
 * shows the current item of its adapter between its neighbours, in three slots of equal height;
 * dragging up or down by one item's height moves to the next or previous item, wrapping around
 * when cyclic. Changing the current item tells the changing listeners. Members: setViewAdapter,
 * getViewAdapter, setCurrentItem, getCurrentItem, setCyclic, isCyclic, addChangingListener,
 * removeChangingListener.
 */
public abstract class AbstractWheel extends LinearLayout {

    /**
     * Fixed at three with no setter, unlike the library, which offers setVisibleItems.
     */
    private static final int VISIBLE_ITEMS = 3;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();

    private float lastY;
    private float dragDistance;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * The current item is kept; callers move it afterwards when the new list is shorter.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the list wraps around on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            for (OnWheelChangedListener listener : new LinkedList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuildItems() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this) : null;
            if (item == null) {
                item = new View(getContext());
            }
            item.setAlpha(i == 0 ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragDistance = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragDistance += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = Math.max(1f, getHeight() / (float) VISIBLE_ITEMS);
                while (dragDistance >= itemHeight) {
                    dragDistance -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (dragDistance <= -itemHeight) {
                    dragDistance += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                return true;
            // Lifting the finger neither flings nor settles onto an item as the library does; a
            // partial drag is simply dropped at the next ACTION_DOWN.
            default:
                return true;
        }
    }
}
