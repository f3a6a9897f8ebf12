/*
 * Profile editor screen. It binds the layout's name, phone, mail and account views, turns clicks
 * into presenter calls, and renders whatever the presenter pushes through the ProfileEditorView
 * methods. In onCreate it hands its injected LoginManager, CountryRepository and AppConfig to the
 * presenter, and onViewCreated later asks for the profile, so init always comes before
 * loadProfile. Country selection goes through a child activity started with request code 1, whose
 * result is fed back to the presenter. A successful save ends in profileUpdated, which finishes
 * the host activity with RESULT_OK.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.countrycode.CountryCodeSelectorActivity;
import com.valmelia.booking.lib.ui.activities.profile.newpassword.NewPasswordActivity;
import com.valmelia.booking.lib.ui.dialogs.ProgressFragment;
import com.valmelia.booking.lib.ui.view.BorderBitmapTransformation;
import com.valmelia.booking.lib.ui.view.PhoneCodeView;
import com.valmelia.booking.lib.utils.CountryRepository;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class ProfileEditorFragment extends BaseFragment implements ProfileEditorView {

    public static ProfileEditorFragment newInstance() {
        return new ProfileEditorFragment();
    }

    /**
     * Assigned by ProfileEditorPresenterBinder's bind, not by injection. It must be set before
     * onCreate, because init is called on it there.
     */
    ProfileEditorPresenter presenter;
    @Inject
    LoginManager loginManager;
    /**
     * Passed to the presenter as its CountryRepository, and also used here to turn a Country into
     * a flag drawable resource id.
     */
    @Inject
    CountryRepository flagUrlResolver;
    @Inject
    private AppConfig analyticsTracker;
    private View nameError;
    private View phoneError;
    private TextView accountView;
    private TextView mailView;
    private EditText nameInput;

    private EditText phoneInput;
    private FieldManager nameFieldManager;
    private FieldManager phoneFieldManager;
    private Button saveButton;
    private InputMethodManager inputMethodManager;
    private View changePasswordButton;
    private PhoneCodeView countryCodeView;
    private ImageView countryIcon;
    private ViewGroup phoneContainer;
    private ViewGroup informationContainer;
    private TextView informationText;

    @Override
    public void showCountryCodeSelector(Country country) {
        // Request code 1 identifies the country selector, so onActivityResult can pick out its
        // result.
        startActivityForResult(CountryCodeSelectorActivity.createIntent(getContext(), country), 1);
    }

    @Override
    public void showProfilePhone(String phone) {
        phoneInput.setText(phone);
    }

    @Override
    public void setProfileMailEnabled(boolean enabled) {
        mailView.setEnabled(enabled);
    }

    @Override
    public void showProfileMail(String mail) {
        mailView.setText(mail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled here; every other code goes to the superclass.
        if (requestCode == 1) {
            // A cancelled selection leaves the presenter's country unchanged. On RESULT_OK the
            // chosen Country is read from the data extra.
            if (resultCode == Activity.RESULT_OK) {
                Country country = data.getParcelableExtra("data");
                presenter.onCountryCodeSelected(country);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setProfileAccountNameEnabled(boolean enabled) {
        accountView.setEnabled(enabled);
    }

    @Override
    public void setProfileAccountNameVisible(boolean visible) {
        accountView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.f_profile_editor, container, false);
        injectViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only once the views exist, because bindProfile writes into them through
        // the view state.
        presenter.loadProfile();
        ParamsBuilder params = new ParamsBuilder();
        // A screen-view event is logged each time the view is created, including after recreation.
        params.putString("screen_name", "Edit_profile_screen");
        AnalyticsLogger.logEvent("booking_screen_view", params.getParams());
    }

    @Override
    public void showProfileAccountName(String account) {
        accountView.setText(account);
    }

    @Override
    public void setPhoneFocused() {
        phoneInput.requestFocus();
        // After focus moves to the phone field, SHOW_IMPLICIT requests the soft keyboard as an
        // implicit request.
        inputMethodManager.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void injectViews(View view) {
        accountView = view.findViewById(R.id.profile_account);
        mailView = view.findViewById(R.id.profile_mail);
        nameInput = view.findViewById(R.id.profile_name);
        nameError = view.findViewById(R.id.ic_error_profile_name);
        phoneContainer = view.findViewById(R.id.profile_phone_container);
        countryIcon = view.findViewById(R.id.profile_country_icon);
        countryCodeView = view.findViewById(R.id.profile_country_code);
        phoneError = view.findViewById(R.id.ic_error_profile_phone);
        phoneInput = view.findViewById(R.id.profile_phone);
        changePasswordButton = view.findViewById(R.id.change_password);

        saveButton = view.findViewById(R.id.action_save);
        // bottomView is not declared in this class, so it is inherited from BaseFragment and is
        // pointed at the profile frame here.
        bottomView = view.findViewById(R.id.profile_frame);
        informationContainer = view.findViewById(R.id.information_container);
        informationText = view.findViewById(R.id.information);

        // Each FieldManager pairs an input with its error icon. showNameError and showPhoneError
        // toggle them through setError.
        nameFieldManager = FieldManager.create(nameInput, true, null, nameError);
        phoneFieldManager = FieldManager.create(phoneInput, true, countryIcon, phoneError, countryCodeView);

        // Clicks pass through throttleClicks before they reach the presenter.
        RxView.clicks(phoneContainer).compose(ViewRxTransformers.throttleClicks()).subscribe(v -> {
            presenter.onCountryCodeClicked();
        });
        RxView.clicks(changePasswordButton).compose(ViewRxTransformers.throttleClicks()).subscribe(v -> {
            presenter.onChangePasswordClicked();
        });
        // The save handler reads both inputs at click time, so the presenter validates exactly
        // what is on screen.
        RxView.clicks(saveButton).compose(ViewRxTransformers.throttleClicks()).subscribe(v -> {
            presenter.onSaveClicked(nameInput.getText().toString(), phoneInput.getText().toString());
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init has to run here, before onViewCreated triggers loadProfile; otherwise the
        // presenter's collaborators would still be null.
        presenter.init(loginManager, flagUrlResolver, analyticsTracker);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void showProgress() {
        // Progress is shown as a ProgressFragment dialog, and hideProgress dismisses it by class
        // instead of keeping a reference to it.
        showDialog(ProgressFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressFragment.class);
    }

    @Override
    public void showProfileCountryCode(Country country) {
        // A null country leaves the previous flag and dial code on screen. Otherwise Glide loads
        // the flag resource with a border in the country_flag_border colour, and the code view
        // shows the same country.
        if (country != null) {
            ((RequestBuilder)Glide.with(countryIcon.getContext())
                  .load(flagUrlResolver.getFlagResourceId(country))
                  .transform(new BorderBitmapTransformation(getContext(), androidx.core.content.ContextCompat.getColor(countryIcon.getContext(), R.color.country_flag_border)))).into(countryIcon);
            countryCodeView.setCountryCode(country);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        informationText.setText(message);
        // The text is set before the information panel expands. hideError collapses the panel
        // again, and the presenter calls it at the start of every save.
        ViewAnimationsKt.expandChecked(informationContainer);
    }

    @Override
    public void hideError() {
        ViewAnimationsKt.collapse(informationContainer);
    }

    @Override
    public void showNewPasswordEditor() {
        // Started for a result with request code 2, which has no branch in onActivityResult, so
        // that result only reaches the superclass.
        startActivityForResult(NewPasswordActivity.intent(getContext()), 2);
    }

    @Override
    public void showProfileName(String name) {
        nameInput.setText(name);
    }

    /**
     * Casts the host to ProfileEditorActivity, so any other host throws ClassCastException here.
     */
    @Override
    public void profileUpdated() {
        ((ProfileEditorActivity) getActivity()).finishWithResult();
    }

    @Override
    public void showNameError(boolean show) {
        nameFieldManager.setError(show);
    }

    @Override
    public void showPhoneError(boolean show) {
        phoneFieldManager.setError(show);
    }

    @Override
    public void setProfileNameEnabled(boolean enabled) {
        nameInput.setEnabled(enabled);
    }

    /**
     * Has no body, so a BookingException from a failed save is not displayed by this fragment;
     * only the progress dialog is hidden.
     */
    @Override
    public void showError(BookingException e) {}
}
