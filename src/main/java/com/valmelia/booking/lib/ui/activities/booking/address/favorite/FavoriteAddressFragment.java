/*
 * Screen for creating or editing one favorite address. It passes its injected services and its
 * arguments (alias, place and flag) to the presenter, then forwards taps on the address, the save
 * action and the notes. The presenter drives the screen back through the view methods here, which
 * show the address, the name, the notes, progress and errors. Address search (request 1) and notes
 * editing (request 2) run in other activities whose results come back through onActivityResult. A
 * saved favorite is handed to the host activity.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.base.NavigationActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.ui.activities.booking.notes.InputActivity;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.ProgressFragment;
import com.valmelia.booking.lib.ui.view.BookingNotes;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.IntentFactory;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;

public class FavoriteAddressFragment extends BaseFragment implements FavoriteAddressView,
        CommunicationErrorDialog.ResultListener {

    /**
     * The boolean is stored under ARG_FROM_PROFILE and comes back as the third argument of
     * setInitialPlace; place may be null, as FavoriteEditorActivity passes whatever its intent
     * holds.
     */
    public static FavoriteAddressFragment newInstance(String defaultAlias, String title, Place place, boolean selectLocationFromMap) {
        Bundle args = new Bundle();
        args.putString(FavoriteAddressFragment.ARG_DEFAULT_NAME, defaultAlias);
        args.putString(FavoriteAddressFragment.ARG_TITLE, title);
        args.putParcelable(FavoriteAddressFragment.ARG_PLACE, place);
        args.putBoolean(FavoriteAddressFragment.ARG_FROM_PROFILE, selectLocationFromMap);
        FavoriteAddressFragment fragment = new FavoriteAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_DEFAULT_NAME = "arg_default_name";
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_PLACE = "arg_place";
    private static final String ARG_FROM_PROFILE = "arg_from_profile";

    /**
     * Written directly by FavoriteAddressPresenterBinder, so it must stay non-private.
     */
    FavoriteAddressPresenter presenter;

    @Inject
    private WsClient wsClient;
    @Inject
    private SpecialAddressProvider specialAddressProvider;
    @Inject
    private AppConfig configuration;
    @Inject
    private IntentFactory intentFactory;

    private TextView nameView;
    private TextView addressView;
    private TextView addNotesView;
    private BookingNotes notesView;
    private View actionView;
    private ViewGroup informationContainer;
    private TextView errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on presenter and the injected services already being set when the view is
        // created; they are handed over before onViewCreated calls setInitialPlace.
        presenter.initDependencies(wsClient, specialAddressProvider, configuration);
        View v = inflater.inflate(LayoutIds.f_favorite_editor, container, false);
        injectViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setInitialPlace(getArguments().getString(ARG_DEFAULT_NAME),
                (Place) getArguments().getParcelable(ARG_PLACE),
                getArguments().getBoolean(ARG_FROM_PROFILE));
    }

    private void injectViews(View v) {
        nameView = v.findViewById(R.id.name);
        addressView = v.findViewById(R.id.address);
        notesView = v.findViewById(R.id.booking_notes);
        actionView = v.findViewById(R.id.action_set);
        addNotesView = v.findViewById(R.id.add_address_notes);
        informationContainer = v.findViewById(R.id.information_container);
        // The error text sits inside informationContainer, so showError and hideError expand or
        // collapse the container rather than the text view.
        errorView = informationContainer.findViewById(R.id.information);

        // Both the add-notes prompt and the shown notes lead to the same showNotes request.
        RxView.clicks(addressView).subscribe(___ -> {
            presenter.refreshMapPosition();
        });
        RxView.clicks(actionView).subscribe(__ -> {
            // The name is read at tap time, so requestSave gets whatever the user has typed by
            // then.
            presenter.requestSave(nameView.getText().toString());
        });
        RxView.clicks(addNotesView).subscribe(___ -> {
            presenter.showNotes();
        });
        RxView.clicks(notesView).subscribe(__ -> {
            presenter.showNotes();
        });
    }

    @Override
    public void showError(BookingException e) {
        errorView.setText(e.getMessage());
        ViewAnimationsKt.expand(informationContainer);
    }

    @Override
    public void showEditWarning() {
        // Does nothing when detached; the host must be a NavigationActivity. The OK button carries
        // result code 3, which onResult turns into confirmSave.
        if (getActivity() == null) {
            return;
        }
        ((NavigationActivity) getActivity())
                .showDialog(
                        com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog.newInstance(
                                DialogOptions.create().setMessage(getString(StringResources.edit_warning)).addButton(new ButtonItem(getString(StringResources.ok), 3)).setCloseButtonVisible(true), this), "dialog_");
    }

    @Override
    public void showNotes(String note) {
        // The notes view and the add-notes prompt are never both shown: this hides the prompt, and
        // showAddNotes does the reverse.
        addNotesView.setVisibility(View.GONE);
        notesView.setVisibility(View.VISIBLE);
        notesView.setNote(note);
    }

    @Override
    public void openChangeNotes(String string) {
        // Request code 2 routes the edited text to onNotesChanged in onActivityResult.
        startActivityForResult(InputActivity.createIntent(getActivity(), getString(StringResources.title_booking_notes), string), 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResult(int resultCode) {
        // Code 3 is the OK button from showEditWarning and -1 calls onCancel; any other code is
        // ignored.
        switch (resultCode) {
            case 3:
                presenter.confirmSave(nameView.getText().toString());
                break;
            case -1:
                presenter.onCancel();
                break;
        }
    }

    @Override
    public void showAddress(String address) {
        addressView.setText(address);
        addressView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.brownish_grey));
    }

    @Override
    public void setNameEnabled(boolean nameEnabled) {
        nameView.setEnabled(nameEnabled);
    }

    @Override
    public void setSaveEnabled(boolean saveEnabled) {
        actionView.setEnabled(saveEnabled);
    }

    @Override
    public void openNewFavoriteFlow() {
        if (getContext() == null) {
            return;
        }
        // Without arguments the title falls back to an empty string; request code 1 routes the
        // chosen Place to onAddressSelected.
        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : "";
        startActivityForResult(intentFactory.searchAddressIntent(getContext(), title), 1);
    }

    @Override
    public void openEditFavoriteFlow(LatLng latLng) {
        if (getContext() == null) {
            return;
        }
        // Same as openNewFavoriteFlow, except that the search starts from the given coordinates.
        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : "";
        startActivityForResult(
                intentFactory.searchAddressWithLocationIntent(
                        getContext(), title, latLng),
                1);
    }

    @Override
    public void setEnabledName(boolean nameEnabled) {
        // Enabling sends each edit of the alias to onAliasChanged and focuses the name; disabling
        // hides the name field and moves focus to the address.
        if (nameEnabled) {
            com.jakewharton.rxbinding.widget.RxTextView.afterTextChangeEvents(nameView).map(event -> event.editable().toString()).subscribe(s -> {
                presenter.onAliasChanged(s);
            });
            nameView.requestFocus();
        } else {
            nameView.setVisibility(View.GONE);
            addressView.requestFocus();
        }
    }

    @Override
    public void showName(String name) {
        nameView.setText(name);
    }

    @Override
    public void showProgress() {
        // The dialog is not kept as a reference; hideProgress dismisses it by its class.
        showDialog(ProgressFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressFragment.class);
    }

    @Override
    public void hideError() {
        ViewAnimationsKt.collapse(informationContainer);
    }

    @Override
    public void cancel() {
        getActivity().finish();
    }

    @Override
    public void showModalError(BookingException e) {
        // The keyboard is hidden while the dialog is up and shown again from its callback,
        // whatever result code comes back.
        CollectionUtils.hideKeyboard(getActivity());
        CommunicationErrorDialog dialog = CommunicationErrorDialog.newInstance(DialogOptions.create().setException(e), resultCode -> {
            CollectionUtils.showKeyboard(getActivity());
        });
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Under the tag "dialog_" and on the back stack, the dialog can be found by
        // FavoriteEditorActivity.onBackPressed, which dismisses it.
        fragmentTransaction.replace(android.R.id.content, dialog, "dialog_");
        fragmentTransaction.addToBackStack(dialog.getClass().getName());
        fragmentTransaction.commit();
    }

    @Override
    public void showAddNotes() {
        addNotesView.setVisibility(View.VISIBLE);
        notesView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results stop here before the request code is checked, so neither presenter
        // callback runs.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {

            case 1: {
                // Both requests return their payload under the "data" extra; here it is read as a
                // serializable Place.
                Place place = (Place) data.getSerializableExtra("data");
                presenter.onAddressSelected(place);
                break;
            }
            case 2:
                String newNotes = data.getStringExtra("data");
                presenter.onNotesChanged(newNotes);
                break;
            default:
                // Request codes other than 1 and 2 fall through to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onFavoriteCreated(SpecialAddress favoriteAddress) {
        ((FavoriteEditorActivity) getActivity()).returnFavorite(favoriteAddress);
    }
}
