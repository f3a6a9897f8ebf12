/*
 * Shows the selectable references for one reference type and returns the user's choice to the
 * hosting ReferencesActivity. onCreateView inflates the layout and builds the adapter. It also
 * wires Rx streams from list clicks, adapter signals, the search bar, both text fields, the action
 * button and a focus change, and each of these forwards to the presenter. onViewCreated then binds
 * the presenter with the injected WsClient and the reference stored by newInstance, which starts
 * loading. The presenter answers through the ReferencesView methods here, which only toggle
 * visibility, text and button state. These callbacks touch views assigned in onCreateView, so they
 * must not arrive before it has run.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.ui.view.StateButton;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ReferencesFragment extends BaseFragment implements ReferencesView {

    @Inject
    WsClient wsClient;

    ReferencesPresenter presenter;
    private ReferencesAdapter adapter;
    private EditText searchEdit;
    private EditText referenceEdit;
    private StateButton actionButton;

    private ViewGroup informationContainer;
    private TextView informationText;
    private TextView searchLabel;
    private TextView errorText;

    private View progressContainer;
    private RecyclerView recyclerView;
    private View referencesInformationContainer;
    private View referenceInputContainer;
    private View searchContainer;
    private InputMethodManager inputMethodManager;
    private Subscription focusSubscription;
    private ViewGroup searchBar;

    /**
     * Stores the reference under the key "reference", which onViewCreated reads back, so the two
     * key strings must stay equal.
     */
    public static ReferencesFragment newInstance(Reference reference) {
        ReferencesFragment fragment = new ReferencesFragment();
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.putParcelable("reference", reference);
        fragment.setArguments(paramsBuilder.getParams().toBundle());
        return fragment;
    }

    /**
     * Hands the chosen reference to the host; the cast means this fragment only works inside a
     * ReferencesActivity.
     */
    @Override
    public void onReferenceSelected(Reference reference) {
        ((ReferencesActivity) getActivity()).finishWithReference(reference);
    }

    @Override
    public void setReferencesListVisible(boolean visible) {
        // INVISIBLE keeps the list's space in the layout, so hiding it does not shift the views
        // around it.
        recyclerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Shared by the search field and the reference field. The adapter filter gets the text, the
     * list jumps to the top so the first match shows, and the presenter keeps the text for
     * confirmSelection. Typing "AB" filters the list by "AB" and makes "AB" the pending value.
     */
    public void onSearchTextChanged(CharSequence charSequence) {
        adapter.setFilter(charSequence.toString());
        recyclerView.scrollToPosition(0);
        presenter.setPendingValue(charSequence.toString());
    }

    /**
     * Collapses the information panel that showWarning expands, so a stale warning disappears once
     * a reference is picked.
     */
    @Override
    public void updateSelectedReference(Reference reference) {
        adapter.setSelected(reference);
        ViewAnimationsKt.collapse(informationContainer);
    }

    @Override
    public void showSelectedReference(String selectedReference) {
        referenceEdit.setText(selectedReference);
    }

    /**
     * Sets the same visibility as hideProgress, plus button state 0, which showReferences also
     * sets; showProgress uses state 1 and showError state 2.
     */
    @Override
    public void hideError() {
        progressContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        referencesInformationContainer.setVisibility(View.GONE);
        actionButton.setState(0);
    }

    @Override
    public void showWarning(String message) {
        informationText.setText(message);
        ViewAnimationsKt.expand(informationContainer);
    }

    @Override
    public void showModalError(BookingException exception) {
        ((ReferencesActivity) getActivity()).showError(exception);
    }

    @Override
    public void showReferences(List<Reference> references, Reference selectedReference) {
        adapter.setItems(references, selectedReference);
        actionButton.setState(0);
    }

    @Override
    public void hideProgress() {
        progressContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        referencesInformationContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because onCreate runs before onCreateView, whose search-bar and focus
        // subscriptions use it.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the root view is only returned and not added to the container
        // here.
        View rootView = inflater.inflate(LayoutIds.f_references, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReferencesAdapter();
        // Item clicks pass through the click transformer before they reach
        // presenter.onReferenceClicked.
        adapter.getItemClicks()
                .compose(ViewRxTransformers.forClicks())
                .subscribe(item -> presenter.onReferenceClicked(item));


        // Any count emission, whatever the number, makes the presenter hide the error panel and
        // possibly the list.
        adapter.getCountSignal().subscribe(count -> {
            presenter.onSearchFocusLost();
        });

        // An empty result lets the presenter raise error 1056 when the value must come from the
        // list and loading has finished.
        adapter.getEmptySignal().subscribe(aVoid -> presenter.checkMustBeInList());

        searchBar = (ViewGroup) rootView.findViewById(R.id.search_bar);
        searchEdit = (EditText) rootView.findViewById(R.id.search_view);
        searchLabel = (TextView) rootView.findViewById(R.id.search_label);
        referenceEdit = (EditText) rootView.findViewById(R.id.edit_reference);
        errorText = (TextView) rootView.findViewById(R.id.text_error_message);
        referencesInformationContainer = rootView.findViewById(R.id.references_information_container);
        referenceInputContainer = rootView.findViewById(R.id.edit_reference_container);
        searchContainer = rootView.findViewById(R.id.search_container);
        progressContainer = rootView.findViewById(R.id.progress_container);
        actionButton = (StateButton) rootView.findViewById(R.id.action_select);

        informationContainer = (ViewGroup) rootView.findViewById(R.id.information_container);
        informationText = (TextView) informationContainer.findViewById(R.id.information);


        // Only the first tap on the search bar counts. The label is hidden and the field takes the
        // full row weight; 300 ms later, on the main thread, the field gets focus and the
        // keyboard, after the widened layout has been requested.
        RxView.clicks(searchBar)
                .first()
                .doOnNext(aVoid -> {
                    searchLabel.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams) searchEdit.getLayoutParams()).weight = 1F;
                    searchEdit.requestLayout();
                })
                .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    searchEdit.requestFocus();
                    inputMethodManager.showSoftInput(searchEdit, 0);
                });

        // The predicate returns false, so touches are not consumed and the list still scrolls and
        // takes item clicks while the keyboard is hidden.
        RxView.touches(recyclerView, motionEvent -> false)
                .compose(ViewRxTransformers.forClicks())
                .subscribe(motionEvent -> CollectionUtils.hideKeyboard(getActivity()));

        // The adapter is attached further down in this method, so this filter drops any text event
        // that comes before that.
        com.jakewharton.rxbinding.widget.RxTextView.afterTextChangeEvents(searchEdit)
                .filter(ignored -> recyclerView.getAdapter() != null)
                .map(event -> event.editable().toString())
                .compose(ViewRxTransformers.forTextInput())
                .subscribe(this::onSearchTextChanged);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new DividerGridLayoutManager(recyclerView.getContext(), layoutManager.getOrientation(), R.drawable.divider));
        RxView.clicks(actionButton)
                .compose(ViewRxTransformers.forClicks())
                .subscribe(aVoid -> presenter.confirmSelection());
        // Typing in the free-text reference field goes through the same handler, so it also
        // filters the list and updates the pending value.
        com.jakewharton.rxbinding.widget.RxTextView.afterTextChangeEvents(referenceEdit)
                .skip(2) // ignore the first two text change events
                .filter(ignored -> recyclerView.getAdapter() != null)
                .map(event -> event.editable().toString())
                .compose(ViewRxTransformers.forTextInput())
                .subscribe(this::onSearchTextChanged);

        // skip(1) drops the focus state emitted on subscription. The first real change shows the
        // keyboard and tells the presenter, then the subscription ends itself so this runs once.
        // The lambda reads focusSubscription only after subscribe has returned and assigned it.
        focusSubscription = RxView.focusChanges(referenceEdit).skip(1).compose(ViewRxTransformers.forClicks()).subscribe(event -> {
            referenceEdit.requestFocus();
            inputMethodManager.showSoftInput(referenceEdit, InputMethodManager.SHOW_IMPLICIT);
            presenter.onReferenceFocused();
            focusSubscription.unsubscribe();
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding needs the argument set by newInstance; it loads the list and drives the first
        // view updates.
        presenter.bind(wsClient, (Reference) getArguments().getParcelable("reference"));
    }

    /**
     * Shows the resolved message in the information container in place of the list and puts the
     * button in state 2.
     */
    @Override
    public void showError(BookingException exception) {
        errorText.setText(new ErrorMessageResolver().resolve(exception));
        progressContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        referencesInformationContainer.setVisibility(View.VISIBLE);
        actionButton.setState(2);
    }

    @Override
    public void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        referencesInformationContainer.setVisibility(View.GONE);
        actionButton.setState(1);
    }

    /**
     * true shows only the search container, and false shows only the free-text reference field.
     */
    @Override
    public void showReferenceInput(boolean mustBeInList) {
        referenceInputContainer.setVisibility(mustBeInList ? View.GONE : View.VISIBLE);
        searchContainer.setVisibility(mustBeInList ? View.VISIBLE : View.GONE);
    }
}
