/*
 * Lists booking references in a RecyclerView, one row per Reference. Rows whose reference is in
 * the selected set are bound in the error state. When the adapter is clickable, row clicks are
 * published as adapter positions through a subject that callers observe through
 * getClickObservable.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

import rx.Observable;
import rx.subjects.PublishSubject;

public class BookingReferencesAdapter extends RecyclerView.Adapter<BookingReferencesAdapter.ReferenceViewHolder> {

    /**
     * Emits the adapter position of each clicked row; subscribers receive only clicks that happen
     * after they subscribe.
     */
    private PublishSubject<Integer> clickSubject = PublishSubject.create();

    private List<Reference> references = new ArrayList<>();
    private boolean clickable;
    /**
     * Membership decides the isError flag for a row, so a lookup relies on Reference equality.
     */
    private Set<Reference> selectedReferences = new HashSet<>();

    public BookingReferencesAdapter(boolean clickable) {
        this.clickable = clickable;
    }

    private Reference getReference(final int position) {
        return references.get(position);
    }

    @Override
    public int getItemCount() {
        // CollectionUtils.size returns 0 for a null list.
        return CollectionUtils.size(references);
    }

    @Override
    public long getItemId(final int position) {
        // Uses the reference's remote id as the row's item id.
        return getReference(position).getRemoteId();
    }

    public Observable<Integer> getClickObservable() {
        return clickSubject.asObservable();
    }

    /**
     * Keeps the given list itself rather than a copy; clearSelected empties the error set before
     * every row is redrawn.
     */
    public void setReferences(final List<Reference> references, boolean clearSelected) {
        this.references = references;
        if (clearSelected) {
            selectedReferences.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ReferenceViewHolder holder, final int position) {
        final Reference reference = getReference(position);
        holder.bindReference(reference, selectedReferences.contains(reference));

        if (clickable) {
            // Each bind subscribes to the row's clicks and sends the position captured at bind
            // time.
            RxView.clicks(holder.itemView).subscribe(v -> clickSubject.onNext(position));
        }
    }

    @Override
    public ReferenceViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(LayoutIds.v_confirmation_reference_item, parent, false);
        return new ReferenceViewHolder(view);
    }

    /**
     * Replaces the set instance with the one given, so later changes the caller makes to that set
     * affect the next bind.
     */
    public void setSelectedReferences(final Set<Reference> selectedReferences) {
        this.selectedReferences = selectedReferences;
        notifyDataSetChanged();
    }

    public static class ReferenceViewHolder extends RecyclerView.ViewHolder {
        private TextView referenceText;
        private FieldManager fieldManager;
        private View errorIcon;
        private View emptyIcon;

        public ReferenceViewHolder(final View itemView) {
            super(itemView);
            this.referenceText = itemView.findViewById(R.id.confirmation_reference);
            this.errorIcon = itemView.findViewById(R.id.icon_reference_error);
            this.emptyIcon = itemView.findViewById(R.id.icon_reference_empty);
            this.fieldManager = FieldManager.create(referenceText, true, emptyIcon, errorIcon);
        }

        /**
         * A row with a value shows "Type — value" in the normal colour, for example "cost centre"
         * with "A1" becomes "Cost Centre — A1". A row without a value shows only the capitalized
         * type name in the link colour. The field manager refreshes its normal colour after the
         * new colour is set, then applies isError.
         */
        public void bindReference(final Reference reference, boolean isError) {
            if (StringUtils.isNotEmpty(reference.getValue())) {
                this.referenceText.setText(String.format("%s — %s", WordUtils.capitalize(reference.getReferenceType().getName()), reference.getValue()));
                referenceText.setTextColor(androidx.core.content.ContextCompat.getColor(referenceText.getContext(), R.color.brownish_grey));
            } else {
                this.referenceText.setText(WordUtils.capitalize(reference.getReferenceType().getName()));
                referenceText.setTextColor(androidx.core.content.ContextCompat.getColor(referenceText.getContext(), R.color.link_selector));
            }

            fieldManager.refreshNormalTextColor();
            fieldManager.setError(isError);
        }
    }
}
