/*
 * Shows the booker form and passes what the user does to BookerEditorPresenter, which answers
 * through the BookerView methods below. onCreateView finds the fields and wires the country-code
 * and save clicks. onViewCreated then hands the presenter the passenger from the arguments, the
 * passport requirement and the country repository, but only on a first creation. The country
 * picker runs as a separate activity, and its result comes back through onActivityResult to the
 * presenter. When the presenter is done, complete hands the passenger to the host activity.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.ui.activities.account.countrycode.CountryCodeSelectorActivity;
import com.valmelia.booking.lib.utils.CountryRepository;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.resources.LayoutIds;

/**
 * The booker form: name, phone with its country code, e-mail and, when the account requires it,
 * passport.
 */
public class BookerFragment extends BaseFragment implements BookerView {

    /**
     * Key of the passenger in the fragment arguments, written by newInstance and read in
     * onViewCreated.
     */
    private static final String ARG_PASSENGER = "arg_passenger";

    /**
     * Request code of the country picker; onActivityResult passes any other code on to the base
     * class.
     */
    private static final int REQUEST_CODE_COUNTRY = 1;

    /**
     * Package-visible so BookerFragmentPresenterBinder can assign it; the click handlers and
     * onViewCreated all need it set by then.
     */
    BookerEditorPresenter presenter;

    /**
     * Filled by field injection; read only in onViewCreated, for the passport flag given to the
     * presenter.
     */
    @Inject
    private BookingPropertiesProvider propertiesProvider;

    @Inject
    private CountryRepository countryRepository;

    /**
     * The views below are looked up in onCreateView and stay null before it, so the presenter's
     * show calls need the view to exist.
     */
    private EditText nameView;
    private TextView countryCodeView;
    private EditText phoneView;
    private EditText mailView;
    private View passportContainer;
    private EditText passportView;
    private TextView errorView;

    public static BookerFragment newInstance(Passenger passenger) {
        Bundle args = new Bundle();
        // The passenger must implement Parcelable, or this cast throws ClassCastException.
        args.putParcelable(ARG_PASSENGER, (Parcelable) passenger);
        BookerFragment fragment = new BookerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.f_booker_editor, container, false);
        nameView = view.findViewById(R.id.edit_name);
        countryCodeView = view.findViewById(R.id.text_country_code);
        phoneView = view.findViewById(R.id.edit_phone);
        mailView = view.findViewById(R.id.edit_email);
        passportContainer = view.findViewById(R.id.booker_passport_container);
        passportView = view.findViewById(R.id.edit_passport);
        errorView = view.findViewById(R.id.text_error);
        Button saveButton = view.findViewById(R.id.action_save);

        // Clicks pass through ViewRxTransformers.throttleClicks before they reach the presenter;
        // the save button below goes the same way.
        RxView.clicks(countryCodeView)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.onCountryCodeClicked());
        // Save reads all four fields at the moment of the click, the passport text included even
        // while its container is hidden.
        RxView.clicks(saveButton)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.onSaveClicked(nameView.getText().toString(),
                        phoneView.getText().toString(), mailView.getText().toString(),
                        passportView.getText().toString()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs only on a first creation, so a restored fragment keeps what the presenter
        // already holds instead of being reset to the argument passenger.
        if (savedInstanceState == null) {
            presenter.init(getArguments().getParcelable(ARG_PASSENGER), propertiesProvider.isPassportRequired(), countryRepository);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_COUNTRY) {
            // A cancelled picker or a missing intent leaves the code unchanged; the chosen Country
            // comes back under the extra key "data".
            if (resultCode == Activity.RESULT_OK && data != null) {
                presenter.onCountryCodeSelected((Country) data.getParcelableExtra("data"));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showPassengerName(String name) {
        nameView.setText(name);
    }

    @Override
    public void showPassengerPhone(String phone) {
        phoneView.setText(phone);
    }

    @Override
    public void showPassengerMail(String mail) {
        mailView.setText(mail);
    }

    @Override
    public void showPassengerPassport(String passport) {
        passportView.setText(passport);
    }

    @Override
    public void setPassportVisible(boolean value) {
        // GONE rather than INVISIBLE, so the hidden passport takes no room in the layout.
        passportContainer.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPassengerCountryCode(Country code) {
        // A null country clears the field to an empty string.
        countryCodeView.setText(code != null ? code.getDialCode() : "");
    }

    @Override
    public void openCountryCodeSelector(Country countryCode) {
        // The current code is passed so the picker can start from it; the answer arrives in
        // onActivityResult under REQUEST_CODE_COUNTRY.
        startActivityForResult(CountryCodeSelectorActivity.createIntent(getContext(), countryCode), REQUEST_CODE_COUNTRY);
    }

    @Override
    public void setPhoneFocused() {
        phoneView.requestFocus();
    }

    @Override
    public void showNameError(boolean value) {
        // true shows the shared field message and false removes the error mark; the phone, mail
        // and passport variants below keep the same rule.
        nameView.setError(value ? getString(R.string.booker_field_error) : null);
    }

    @Override
    public void showPhoneError(boolean value) {
        phoneView.setError(value ? getString(R.string.booker_field_error) : null);
    }

    @Override
    public void showMailError(boolean value) {
        mailView.setError(value ? getString(R.string.booker_field_error) : null);
    }

    @Override
    public void showPassportError(boolean value) {
        passportView.setError(value ? getString(R.string.booker_field_error) : null);
    }

    @Override
    public void showErrorMessage(String message) {
        errorView.setText(message);
        // null hides the line; any other text, even an empty one, shows it.
        errorView.setVisibility(message != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The host must be a BookerEditorActivity, or the cast throws ClassCastException.
     */
    @Override
    public void complete(Passenger passenger) {
        ((BookerEditorActivity) getActivity()).returnPassenger(passenger);
    }
}
