/*
 * Wraps the map fragment's view in a frame with a transparent full-size view stacked above the
 * map, so a touch listener set on the returned view can watch map gestures. The frame's
 * setOnTouchListener hands the listener to that overlay instead of keeping it.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchesSupportMapFragment extends SupportMapFragment {

    public static TouchesSupportMapFragment newInstance() {
        return new TouchesSupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
        View view = super.onCreateView(inflater, parent, b);
        FrameLayout frameLayout = new FrameLayout(view.getContext());
        frameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Transparent overlay on top of the map that receives the container's touch listener
        View touchView = new View(view.getContext());
        frameLayout.addView(touchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must run before anyone calls setOnTouchListener on the frame, which otherwise
        // dereferences a null touchView.
        frameLayout.setTouchView(touchView);
        return frameLayout;
    }

    private static class FrameLayout extends android.widget.FrameLayout {

        private View touchView;

        public FrameLayout(Context context) {
            super(context);
        }

        /**
         * The overlay is not clickable, so a listener that returns false lets the touch fall
         * through to the map below.
         */
        @Override
        public void setOnTouchListener(OnTouchListener listener) {
            touchView.setOnTouchListener(listener);
        }

        public void setTouchView(View touchView) {
            this.touchView = touchView;
        }
    }
}
