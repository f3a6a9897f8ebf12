/*
 * Lists Reference values for selection under a text filter. setItems sorts the list by value,
 * stores it in allItems and resets the filter. setFilter rebuilds visibleItems from allItems,
 * emits a count or an empty signal, and refreshes the list. Rows show their value and mark the one
 * whose value equals the selected reference's, and a click pushes that row's Reference into
 * itemClicks. The three signals are BehaviorSubjects, so a late subscriber still receives the last
 * value emitted.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Reference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ReferencesAdapter extends RecyclerView.Adapter<ReferencesAdapter.ReferenceViewHolder> {
    private Reference selected;
    private ArrayList<Reference> allItems = new ArrayList<>();
    private ArrayList<Reference> visibleItems = new ArrayList<>();
    private BehaviorSubject<Reference> itemClicks = BehaviorSubject.create();
    private BehaviorSubject<Integer> countSignal = BehaviorSubject.create();
    private BehaviorSubject<Void> emptySignal = BehaviorSubject.create();

    private String filter;

    private void addVisible(Reference reference) {
        visibleItems.add(reference);
    }

    private void applyFilter() {
        visibleItems.clear();
        for (Reference item : allItems) {
            if (matches(item.getValue())) {
                addVisible(item);
            }
        }
        // Example: the filter "CA" over Card, Cash and Visa keeps Card and Cash, because matching
        // lowercases both sides, and countSignal then emits 2.
        if (hasFilter()) {
            Collections.sort(visibleItems, (reference1, reference2) -> reference1.getValue().compareTo(reference2.getValue()));
        }
        // Emits the match count, or an empty signal when nothing matches.
        if (visibleItems.size() > 0) {
            countSignal.onNext(visibleItems.size());
        } else {
            emptySignal.onNext(null);
        }
    }

    private boolean hasFilter() {
        // Null, empty and whitespace-only filters all count as no filter, so matches accepts every
        // item.
        return StringUtils.isNotBlank(filter);
    }

    private boolean matches(String value) {
        boolean hasFilter = hasFilter();
        if (!hasFilter) {
            return true;
        } else {
            return value.toLowerCase().contains(filter.toLowerCase());
        }
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    public BehaviorSubject<Void> getEmptySignal() {
        return emptySignal;
    }

    public BehaviorSubject<Integer> getCountSignal() {
        return countSignal;
    }

    public Observable<Reference> getItemClicks() {
        return itemClicks;
    }

    @Override
    public void onBindViewHolder(ReferencesAdapter.ReferenceViewHolder holder, int position) {
        final Reference item = visibleItems.get(position);
        // selected must be set before any row binds. Rows are compared by value, so a different
        // Reference with an equal value is also marked.
        holder.bind(item, item.getValue().equals(selected.getValue()));
        // The subscription captures the item bound here, so clicks emit that Reference rather than
        // a position.
        RxView.clicks(holder.itemView).subscribe(aVoid -> itemClicks.onNext(item));
    }

    @Override
    public ReferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.v_reference_item, parent, false);
        return new ReferenceViewHolder(view);
    }

    public void setFilter(String filter) {
        this.filter = filter;
        applyFilter();
        notifyDataSetChanged();
    }

    public void setSelected(Reference reference) {
        this.selected = reference;
        notifyDataSetChanged();
    }

    public void setItems(List<Reference> items, Reference selected) {
        this.selected = selected;
        // Sorts the caller's list in place with String.compareTo, which is case-sensitive: "Zeta"
        // sorts before "alpha".
        Collections.sort(items, (reference1, reference2) -> reference1.getValue().compareTo(reference2.getValue()));
        allItems.clear();
        allItems.addAll(items);
        // A null filter shows every item and emits the full count, or the empty signal if the list
        // is empty.
        setFilter(null);
    }

    static class ReferenceViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView selectionView;

        ReferenceViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.reference);
            selectionView = (ImageView) itemView.findViewById(R.id.selection_view);
        }

        void bind(Reference item, boolean isSelected) {
            titleView.setText(item.getValue());
            // INVISIBLE keeps the mark's space, so titles stay aligned whether or not the row is
            // selected.
            selectionView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
