/*
 * Turns an AppBarLayout's scroll offset into EXPANDED, COLLAPSED or IDLE states and passes each
 * change to registered listeners. The constructor registers an offset listener. dispatchState
 * stores the new state and notifies the listeners, and a state is sent only when it differs from
 * the last one.
 */
package com.valmelia.booking.lib.utils;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppBarLayoutHelper {

    /**
     * Starts as null, so the first offset callback always dispatches.
     */
    private StateListener.State state;

    /**
     * Copy-on-write, so listeners can be added while a dispatch is iterating.
     */
    private List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public interface StateListener {
        enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        void onStateChanged(State newState);
    }

    private AppBarLayoutHelper(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            if (verticalOffset == 0) {
                if (state != StateListener.State.EXPANDED) {
                    dispatchState(StateListener.State.EXPANDED);
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout1.getTotalScrollRange()) {
                if (state != StateListener.State.COLLAPSED) {
                    dispatchState(StateListener.State.COLLAPSED);
                }
            } else {
                if (state != StateListener.State.IDLE) {
                    dispatchState(StateListener.State.IDLE);
                }
            }
        });
    }

    private void dispatchState(StateListener.State newState) {
        state = newState;
        for (StateListener listener : listeners) {
            listener.onStateChanged(newState);
        }
    }

    public static AppBarLayoutHelper attach(AppBarLayout appBarLayout) {
        AppBarLayoutHelper helper = new AppBarLayoutHelper(appBarLayout);
        return helper;
    }

    /**
     * Listeners added later are not told the current state, only the changes that follow.
     */
    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    /**
     * Same as attach. Each call creates a new helper and registers another offset listener on the
     * layout.
     */
    public static AppBarLayoutHelper from(AppBarLayout appBarLayout) {
        return attach(appBarLayout);
    }

    /**
     * Returns this helper, so it can follow attach in one chain.
     */
    public AppBarLayoutHelper addStateListener(StateListener listener) {
        addListener(listener);
        return this;
    }
}
