/*
 * Wraps another RecyclerView adapter and inserts section header rows at chosen wrapped positions,
 * with an optional footer row at the end. Adapter positions are mapped to wrapped positions by
 * subtracting the number of headers at or before them. View types from the wrapped adapter are
 * shifted up by one, leaving 0 for headers and -1 for the footer. An observer on the wrapped
 * adapter forwards its changes. Ranges are passed on only when no sections exist, because only
 * then do positions match. When the wrapped adapter is empty, the whole list reports zero rows,
 * headers and footer included.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.lib.ui.view.PaginatedAdapter;

import java.util.Arrays;
import java.util.Comparator;

public class WrappingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PaginatedAdapter {

    /**
     * Updated from the wrapped adapter's count on every change callback. It starts true, so the
     * first count does not wait for a callback.
     */
    private boolean contentVisible = true;
    private boolean footerEnabled;

    /**
     * position is the wrapped position that the header appears before. globalPosition is its
     * adapter position, which is filled in by setSections.
     */
    public static class Section {
        int position;
        int globalPosition;
        CharSequence title;

        public Section(int position, CharSequence title) {
            this.position = position;
            this.title = title;
        }
    }

    /**
     * Keyed by globalPosition, so header lookups by adapter position are direct.
     */
    private SparseArray<Section> sections = new SparseArray<>();

    private final Context context;
    private RecyclerView.Adapter wrappedAdapter;
    private int headerLayout;
    private int headerTextId;

    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public SectionViewHolder(View view, int headerTextId) {
            super(view);
            titleView = view.findViewById(headerTextId);
        }
    }

    public WrappingAdapter(Context context, int headerLayout, int headerTextId, RecyclerView.Adapter wrappedAdapter, boolean footerEnabled) {
        this.headerLayout = headerLayout;
        this.headerTextId = headerTextId;
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
        this.footerEnabled = footerEnabled;

        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                WrappingAdapter.this.contentVisible = WrappingAdapter.this.wrappedAdapter.getItemCount() > 0;
                WrappingAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                WrappingAdapter.this.contentVisible = WrappingAdapter.this.wrappedAdapter.getItemCount() > 0;
                if (WrappingAdapter.this.sections.size() > 0) {
                    WrappingAdapter.this.notifyDataSetChanged();
                } else {
                    // Positions can be forwarded unchanged only because no headers shift them.
                    WrappingAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                boolean wasVisible = WrappingAdapter.this.contentVisible;
                WrappingAdapter.this.contentVisible = WrappingAdapter.this.wrappedAdapter.getItemCount() > 0;
                // When going from empty to non-empty, the count jumps from 0 and the whole list
                // must be redrawn.
                if (!wasVisible || WrappingAdapter.this.sections.size() > 0) {
                    WrappingAdapter.this.notifyDataSetChanged();
                } else {
                    WrappingAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                WrappingAdapter.this.contentVisible = WrappingAdapter.this.wrappedAdapter.getItemCount() > 0;
                // Once the wrapped adapter is empty, the count drops to 0, so a ranged removal
                // would not match.
                if (!WrappingAdapter.this.contentVisible || WrappingAdapter.this.sections.size() > 0) {
                    WrappingAdapter.this.notifyDataSetChanged();
                } else {
                    WrappingAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return contentVisible ? wrappedAdapter.getItemCount() + sections.size() + (hasMoreItems() ? 1 : 0) : 0;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by their index, to stay apart from the
        // wrapped adapter's ids.
        return isSectionPosition(position) ? Integer.MAX_VALUE - sections.indexOfKey(position) : wrappedAdapter.getItemId(toWrappedPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Footer is displayed after last item
        if (hasMoreItems() && position == wrappedAdapter.getItemCount() + sections.size()) {
            return -1;
        }

        // For example, a wrapped type 2 becomes 3 here, and onCreateViewHolder subtracts 1 again.
        return isSectionPosition(position) ? 0 : wrappedAdapter.getItemViewType(toWrappedPosition(position)) + 1;
    }

    @Override
    public boolean hasMoreItems() {
        return footerEnabled;
    }

    public boolean isSectionPosition(int position) {
        return sections.get(position) != null;
    }

    public int toWrappedPosition(int position) {
        if (isSectionPosition(position)) {
            return RecyclerView.NO_POSITION;
        }

        int offset = 0;
        // SparseArray values are ordered by key, so the scan stops at the first header after
        // position. With headers at global 0 and 4, position 5 gives offset -2 and wrapped
        // position 3.
        for (int i = 0; i < sections.size() && sections.valueAt(i).globalPosition <= position; i++) {
            offset--;
        }

        int pos = position + offset;

        // Positions past the wrapped data, such as the footer slot, map to NO_POSITION.
        return pos < wrappedAdapter.getItemCount() ? pos : RecyclerView.NO_POSITION;
    }

    public void setSections(Section[] sectionsToSet) {

        sections.clear();

        // The caller's array is sorted in place, so headers are appended with increasing keys.
        Arrays.sort(sectionsToSet, new Comparator<Section>() {
            @Override
            public int compare(Section lhs, Section rhs) {
                return lhs.position == rhs.position ? 0 : lhs.position < rhs.position ? -1 : 1;
            }
        });

        int offset = 0;
        for (Section section : sectionsToSet) {
            // Each earlier header pushes this one down a row. For example, sections at wrapped
            // positions 0 and 3 get global positions 0 and 4.
            section.globalPosition = section.position + offset;
            sections.append(section.globalPosition, section);
            ++offset;
        }

        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The slot just past all rows and headers is the footer slot, with nothing to bind.
        if (wrappedAdapter.getItemCount() + sections.size() == position) {

            ProgressFooterHolder footerHolder = (ProgressFooterHolder) holder;

            // nothing to bind

        } else if (isSectionPosition(position)) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;

            Section section = sections.get(position);
            sectionViewHolder.titleView.setText(section.title);
        } else {
            // Wrapped rows are bound by the wrapped adapter with the position translated back.
            wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case -1:
                return new ProgressFooterHolder(parent);
            case 0:
                View view = LayoutInflater.from(context).inflate(headerLayout, parent, false);
                return new SectionViewHolder(view, headerTextId);
            default:
                // The type is shifted back down, so the wrapped adapter sees its own view type.
                return wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
        }

    }
}
