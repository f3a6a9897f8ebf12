/*
 * Shows a list of places in a RecyclerView, using two row styles and an optional footer. A
 * GooglePlace is shown with its description only. Any other place is shown with its title and
 * description. View types are 0 (full place), 1 (GooglePlace) and 2 (footer). onCreateViewHolder
 * turns each type into its holder, and onBindViewHolder binds by holder class. The footer exists
 * while footerLayout is not -1, and it can be changed after construction.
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
import com.valmelia.booking.lib.model.GooglePlace;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.ui.view.PaginatedAdapter;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class GoogleAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PaginatedAdapter {

    private List<? extends Place> places;
    private int footerLayout = -1;

    private LayoutInflater inflater;

    public GoogleAddressListAdapter(List<? extends Place> destinations) {
        this(destinations, -1);
    }

    public GoogleAddressListAdapter(List<? extends Place> destinations, int footerLayout) {
        this.places = destinations;
        this.footerLayout = footerLayout;
    }

    @Override
    public int getItemCount() {
        return places.size() + (hasMoreItems() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first because position == size has no place to look up.
        if (position == places.size() && footerLayout != -1) {
            return 2;
        }

        // With places [a, googleB] and a footer, the types are 0, 1 and 2 for positions 0 to 2.
        return getPlace(position) instanceof GooglePlace ? 1 : 0;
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

    public void setFooterLayout(int footerLayout) {
        // This changes getItemCount and getItemViewType without notifying. The list shows the
        // change only after a later refresh, such as setPlaces.
        this.footerLayout = footerLayout;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer holders match neither branch and are left unbound.
        if (holder instanceof PlaceViewHolder) {
            PlaceViewHolder addressViewHolder = (PlaceViewHolder) holder;
            Place place = places.get(position);
            addressViewHolder.bind(place);
        } else if (holder instanceof AddressViewHolder) {
            AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
            Place place = places.get(position);
            addressViewHolder.bindDescription(place);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        switch (viewType) {
            case 0:
                // Both place types inflate the same item layout and differ only in how they bind.
                return new PlaceViewHolder(inflater.inflate(LayoutIds.address_list_item, parent, false));
            case 1:
                return new AddressViewHolder(inflater.inflate(LayoutIds.address_list_item, parent, false));
            // Unknown types fall through to the footer, so this path inflates footerLayout.
            default:
            case 2:
                return new FooterViewHolder(inflater.inflate(footerLayout, parent, false));
        }
    }

    /**
     * Binds non-GooglePlace rows, showing the title and the description.
     */
    private class PlaceViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;

        PlaceViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.spec_data);
            this.descriptionView = view.findViewById(R.id.address);
        }

        void bind(Place place) {
            titleView.setText(place.getTitle());
            descriptionView.setText(place.getDescription());

            // A blank title hides the title view and lets the description fill the row, centred
            // vertically. Because rows are recycled, the else branch restores visibility and a
            // wrap-width layout.
            if (StringUtils.isBlank(place.getTitle())) {
                titleView.setVisibility(View.GONE);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                descriptionView.setLayoutParams(lp);
                descriptionView.setGravity(Gravity.CENTER_VERTICAL);

            } else {
                titleView.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                descriptionView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Binds GooglePlace rows. The title view is always hidden, and the layout params are left as
     * inflated.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;

        AddressViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.spec_data);
            descriptionView = view.findViewById(R.id.address);
        }

        void bindDescription(Place place) {
            descriptionView.setText(place.getDescription());
            titleView.setVisibility(View.GONE);
        }

    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
