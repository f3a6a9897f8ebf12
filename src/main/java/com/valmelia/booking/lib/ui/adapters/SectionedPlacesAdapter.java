package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * WrappingAdapter under the name the profile screen uses for its favourite places: section
 * headers inserted before given rows of the places adapter, and an optional progress footer.
 */
public class SectionedPlacesAdapter extends WrappingAdapter {

    public SectionedPlacesAdapter(Context context, int headerLayout, int headerTextId, RecyclerView.Adapter wrappedAdapter, boolean footerEnabled) {
        super(context, headerLayout, headerTextId, wrappedAdapter, footerEnabled);
    }

    /**
     * A header titled title, placed before the wrapped row at position.
     */
    public static class Section extends WrappingAdapter.Section {
        public Section(int position, CharSequence title) {
            super(position, title);
        }
    }
}
