/*
 * Shows a searchable, sorted list of countries and hands the tapped one back to the hosting
 * selector activity. onCreateView builds the list and wires four streams: adapter clicks, the
 * first tap on the search bar, touches on the list, and search text changes. onViewCreated then
 * loads and sorts the countries on an io thread and gives them to the adapter on the main thread,
 * together with the preselected country from the arguments. The fragment must be created through
 * newInstance so that getArguments() is not null. It must be hosted by
 * CountryCodeSelectorActivity, because a selection casts getActivity() to that class.
 */
package com.valmelia.booking.lib.ui.activities.account.countrycode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.ui.adapters.CountryAdapter;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.CountryRepository;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;

import com.jakewharton.rxbinding.widget.RxTextView;
import recycler.headers.decoration.HeaderItemDecoration;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CountryCodeFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the preselected country and onViewCreated reads it back
     * for the adapter.
     */
    private static final String ARG_COUNTRY = "arg_country";
    /**
     * Injected source of the country list; it is read off the main thread, inside loadCountries.
     */
    @Inject
    CountryRepository countryRepository;
    private CountryAdapter adapter;
    private RecyclerView recyclerView;
    private ViewGroup searchBar;
    private EditText searchView;
    private TextView searchLabel;
    /**
     * Obtained once in onCreate, before any view exists, and later used to open the keyboard on
     * the expanded search field.
     */
    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.f_country_selector, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Filtering changes the rows but not the list's own bounds, so RecyclerView can skip
        // relaying out itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CountryAdapter();
        // Item clicks pass through the shared click transformer, and each emitted country goes to
        // onCountrySelected.
        adapter.itemClicks()
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(this::onCountrySelected);

        searchBar = (ViewGroup) view.findViewById(R.id.search_bar);
        searchView = (EditText) view.findViewById(R.id.search_view);
        searchLabel = (TextView) view.findViewById(R.id.search_label);

        // First tap on the search bar expands the input field and shows the keyboard
        RxView.clicks(searchBar)
                .first()
                .doOnNext(v -> {
                    // Hiding the label and giving the input a weight of 1 lets it fill the
                    // remaining width of the LinearLayout bar; requestLayout applies the new
                    // weight.
                    searchLabel.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams) searchView.getLayoutParams()).weight = 1;
                    searchView.requestLayout();
                })
                .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // Focus and the keyboard are requested only after the 300 ms delay on the main
                    // thread, once the resized field is laid out. Because of first(), later taps
                    // on the bar don't trigger this again.
                    searchView.requestFocus();
                    inputMethodManager.showSoftInput(searchView, 0);
                });

        // Each ACTION_DOWN on the list hides the keyboard at once. Returning false leaves the
        // touch unconsumed, so scrolling and item clicks still work. Events that pass the click
        // transformer hide the keyboard again.
        RxView.touches(recyclerView, event -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        CollectionUtils.hideKeyboard(getActivity());
                    }
                    return false;
                })
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(event -> CollectionUtils.hideKeyboard(getActivity()));

        // Text changes are dropped until setAdapter below attaches the adapter. After that they
        // are turned into plain strings on the main thread and passed to onSearchTextChanged.
        RxTextView.textChangeEvents(searchView)
                .filter(change -> recyclerView.getAdapter() != null)
                .compose(ViewRxTransformers.flatMapBooleanEvents())
                .observeOn(AndroidSchedulers.mainThread())
                .map(s -> s.text().toString())
                .subscribe(this::onSearchTextChanged);

        recyclerView.setAdapter(adapter);
        // The header decoration is built from the same adapter that was just set. The divider
        // takes the layout manager's orientation, which is vertical by default for a
        // LinearLayoutManager.
        recyclerView.addItemDecoration(new HeaderItemDecoration(adapter));
        recyclerView.addItemDecoration(new DividerGridLayoutManager(recyclerView.getContext(), gridLayoutManager.getOrientation(), R.drawable.divider));
        bottomView = recyclerView;

        return view;
    }

    /**
     * Casts the host to CountryCodeSelectorActivity, so any other host throws ClassCastException
     * when a country is tapped.
     */
    private void onCountrySelected(Country country) {
        ((CountryCodeSelectorActivity) getActivity()).returnCountry(country);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The repository read and the sort run on an io thread. The sorted list and the
        // preselected country from the arguments reach the adapter on the main thread.
        Observable.fromCallable(() -> loadCountries())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> adapter.setCountries(list, getArguments().getParcelable(ARG_COUNTRY)));
    }

    /**
     * Sorts the repository's list in place by Country's natural order, so the list returned by
     * loadCountries must be mutable or Collections.sort throws.
     */
    private List<Country> loadCountries() {
        List<Country> countries = countryRepository.loadCountries();
        Collections.sort(countries);
        return countries;
    }

    /**
     * Each change refilters the adapter and jumps back to the first row, so the top matches are in
     * view.
     */
    public void onSearchTextChanged(CharSequence text) {
        adapter.filter(text.toString());
        recyclerView.scrollToPosition(0);
    }

    /**
     * The given country is stored as a parcelable argument and later passed to the adapter as the
     * preselection.
     */
    public static CountryCodeFragment newInstance(Country country) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_COUNTRY, country);
        CountryCodeFragment fragment = new CountryCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
