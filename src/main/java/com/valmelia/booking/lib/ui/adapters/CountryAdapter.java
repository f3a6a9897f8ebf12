/*
 * Flattens a country list into one list of header and country rows that serves both the
 * RecyclerView and a sticky-header decoration. setCountries and filter both rebuild that list
 * through buildRows. buildRows inserts a Character header whenever the uppercased initial changes,
 * then redraws everything. The decoration finds a row's header by walking back to the nearest
 * Character row. Taps on country rows are pushed into a PublishSubject that itemClicks exposes.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.resources.LayoutIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import recycler.headers.decoration.HeaderItemDecoration;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Countries with their dialling codes, under one header row per initial letter; the country
 * chosen before is marked. The rows can be narrowed down with a search text, and a tap on a
 * country is emitted by itemClicks.
 */
public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements HeaderItemDecoration.StickyHeaderAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_COUNTRY = 1;

    /**
     * A PublishSubject delivers only the taps that happen after a subscription; earlier taps are
     * not replayed.
     */
    private final PublishSubject<Country> clickSubject = PublishSubject.create();
    private List<Country> countries = new ArrayList<>();
    private Country selectedCountry;
    private String filterText = "";
    /** Header rows are Characters, country rows Countries. */
    private final List<Object> rows = new ArrayList<>();

    public Observable<Country> itemClicks() {
        return clickSubject;
    }

    /**
     * countries is expected in display order (sorted by name).
     */
    public void setCountries(List<Country> countries, Country selectedCountry) {
        // The list is stored as given, without a copy, and rows reflect its contents only when
        // buildRows runs.
        this.countries = countries;
        this.selectedCountry = selectedCountry;
        buildRows();
    }

    /**
     * Keeps the countries whose name or dialling code contains text, ignoring case; an empty text
     * shows them all.
     */
    public void filter(String text) {
        // For example, " Spain " becomes "spain" and null becomes "", and "" lets every country
        // through matches.
        this.filterText = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        // Headers depend on consecutive matches only. Initials A, B, B give rows 'A', first, 'B',
        // second, third. An unsorted order B, A, B gives 'B', 'A', 'B' headers with one country
        // each.
        Character lastInitial = null;
        for (Country country : countries) {
            if (!matches(country)) {
                continue;
            }
            char initial = Character.toUpperCase(country.getInitial());
            // lastInitial is unboxed for this comparison, so the characters are compared by value,
            // not by reference.
            if (lastInitial == null || lastInitial != initial) {
                lastInitial = initial;
                rows.add(initial);
            }
            rows.add(country);
        }
        // Every rebuild, including each filter call, redraws all rows rather than only the changed
        // ones.
        notifyDataSetChanged();
    }

    private boolean matches(Country country) {
        // The name is lowercased with the same default locale as filterText, while the dial code
        // is matched as is. A null dial code can still match by name.
        return filterText.isEmpty()
                || country.getName().toLowerCase(Locale.getDefault()).contains(filterText)
                || (country.getDialCode() != null && country.getDialCode().contains(filterText));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_COUNTRY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(LayoutIds.v_section_item, parent, false));
        }
        return new CountryHolder(inflater.inflate(LayoutIds.v_country_code_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof HeaderHolder) {
            bindHeaderData(holder.itemView, position);
        } else {
            Country country = (Country) row;
            CountryHolder countryHolder = (CountryHolder) holder;
            countryHolder.nameView.setText(country.getName());
            countryHolder.codeView.setText(country.getDialCode());
            // A null selectedCountry shows no flag. INVISIBLE rather than GONE keeps the row
            // layout the same for every country.
            countryHolder.selectedFlag.setVisibility(country.equals(selectedCountry) ? View.VISIBLE : View.INVISIBLE);
            // The listener is set again on every bind, so a recycled row emits the country it
            // currently shows.
            holder.itemView.setOnClickListener(v -> clickSubject.onNext(country));
        }
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Rows 'A', first, 'B', second, third: position 4 checks 4, then 3, then stops at 2. The
        // method gives -1 only when no header exists at or before itemPosition.
        for (int i = itemPosition; i >= 0; i--) {
            if (isHeader(i)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return LayoutIds.v_section_item;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        ((TextView) header.findViewById(R.id.text_section)).setText(String.valueOf(rows.get(headerPosition)));
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // The bounds check lets callers pass any position, including -1 or one past the end,
        // without an IndexOutOfBoundsException.
        return itemPosition >= 0 && itemPosition < rows.size() && rows.get(itemPosition) instanceof Character;
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    private static class CountryHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView codeView;
        final View selectedFlag;

        CountryHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_country_name);
            codeView = itemView.findViewById(R.id.text_country_code);
            selectedFlag = itemView.findViewById(R.id.selected_flag);
        }
    }
}
