/*
 * Shows a list of places in a RecyclerView, with an optional footer row after the last place. The
 * footer layout id doubles as the switch: -1 means no footer, so getItemCount, getItemViewType and
 * onCreateViewHolder all depend on it. Each place row shows its title and description, and the
 * description widens to fill the row when the title is blank. setPlaces swaps in a new list and
 * refreshes the whole view.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.ui.view.PaginatedAdapter;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PaginatedAdapter {

    /**
     * Read directly by the count, the view type and binding, so the constructor's list has to be
     * non-null before the first layout.
     */
    private List<? extends Place> places;
    /**
     * A layout resource id, or -1 for no footer. It is fixed after construction.
     */
    private int footerLayout = -1;

    /**
     * Created lazily from the first parent's context and reused for every later row.
     */
    private LayoutInflater inflater;

    public AddressListAdapter(List<? extends Place> destinations) {
        this(destinations, -1);
    }

    public AddressListAdapter(List<? extends Place> destinations, int footerLayout) {
        this.places = destinations;
        this.footerLayout = footerLayout;
    }

    @Override
    public int getItemCount() {
        // With 3 places and a footer the count is 4, and position 3 is the footer.
        return places.size() + (hasMoreItems() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the last place gets type 1. Without a footer that position is
        // never asked for, because getItemCount stops before it.
        return places.size() == position ? 1 : 0;
    }

    @Override
    public boolean hasMoreItems() {
        return footerLayout != -1;
    }

    public int getPlaceCount() {
        return places.size();
    }

    public Place getPlace(int position) {
        return places.get(position);
    }

    public void setPlaces(List<? extends Place> places) {
        // A null list becomes an empty list, so size() and get() keep working.
        this.places = ObjectUtils.defaultIfNull(places, Collections.<Place> emptyList());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer holders have nothing to bind and are skipped.
        if (holder instanceof AddressViewHolder) {
            AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
            Place place = places.get(position);
            addressViewHolder.bindPlace(place);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        switch (viewType) {
            // Any unknown type falls through to a place row.
            default:
            case 0:
                return new AddressViewHolder(inflater.inflate(LayoutIds.address_list_item, parent, false));
            case 1:
                return new FooterViewHolder(inflater.inflate(footerLayout, parent, false));
        }
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;

        AddressViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.spec_data);
            descriptionView = view.findViewById(R.id.address);
        }

        /**
         * Both branches set the title's visibility and the description's layout params. A recycled
         * row may still carry the other branch's settings from an earlier bind.
         */
        private void bindTexts(String title, String addressText) {

            titleView.setText(title);
            descriptionView.setText(addressText);

            if (StringUtils.isBlank(title)) {
                titleView.setVisibility(View.GONE);

                // With the title gone, the description takes the full row and is centred
                // vertically.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                descriptionView.setLayoutParams(lp);
                descriptionView.setGravity(Gravity.CENTER_VERTICAL);

            } else {
                titleView.setVisibility(View.VISIBLE);

                // With a title present, the description wraps its width beside it.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                descriptionView.setLayoutParams(lp);
            }

        }

        void bindPlace(Place place) {
            bindTexts(place.getTitle(), place.getDescription());
        }

    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
