/*
 * Android fragment for the registration step that collects a phone number: the user picks a
 * country in a separate selector activity and types the national part, and the presenter checks
 * the number and reports back through the PhoneView callbacks. The binder in this package assigns
 * the presenter fields, and flagUrlResolver is injected; both must be set before onViewCreated,
 * which hands the resolver and the business flag to the presenter. A country choice goes out
 * through openCountryCodeSelector and returns through onActivityResult to the presenter, which
 * then calls showCountryCode. The keyboard's Next action submits.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.inject.Inject;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.ui.activities.account.countrycode.CountryCodeSelectorActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationBaseFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;
import com.valmelia.booking.lib.ui.view.BorderBitmapTransformation;
import com.valmelia.booking.lib.ui.view.PhoneCodeView;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.CountryRepository;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class PhoneFragment extends RegistrationBaseFragment implements PhoneView {
    /**
     * Package-private so PhonePresenterBinder can assign it; nothing in this class creates it.
     */
    PhonePresenter phonePresenter;
    RegistrationInfoPresenter registrationInfoPresenter;
    @Inject
    CountryRepository flagUrlResolver;
    private TextView questionText;
    private EditText phoneEditText;
    private PhoneCodeView phoneCodeView;
    private ImageView countryFlagView;
    private ViewGroup phoneContainer;
    private ViewGroup clickCatcher;

    public static PhoneFragment newInstance(boolean isBusiness) {
        PhoneFragment fragment = new PhoneFragment();
        Bundle args = new Bundle();
        // Read back in onViewCreated under the same key; if the key differs, Bundle.getBoolean
        // returns false.
        args.putBoolean("business", isBusiness);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showNationalNumber(String nationalNumber) {
        phoneEditText.setText(nationalNumber);
        CollectionUtils.moveCursorToEnd(phoneEditText);
    }

    @Override
    public void onPhoneChecked(String phone) {
    }

    @Override
    public void submit() {
        // Only the typed national part is passed; the presenter prepends the dial code of the
        // country it holds.
        phonePresenter.submitPhone(phoneEditText.getText().toString());
    }

    @Override
    public void showCountryCode(Country country) {
        // A null country leaves the previous flag and code on screen, but the focus and keyboard
        // handling below still runs.
        if (country != null) {
            BorderBitmapTransformation roundedTransformation = new BorderBitmapTransformation(getContext(), ContextCompat.getColor(countryFlagView.getContext(), R.color.country_flag_border));
            ((RequestBuilder) Glide.with(countryFlagView.getContext()).load(flagUrlResolver.getFlagResourceId(country)).transform(roundedTransformation)).into(countryFlagView);
            phoneCodeView.setCountryCode(country);
        }
        phoneEditText.requestFocus();
        CollectionUtils.linkClickCatcher(phoneContainer, clickCatcher);
        // The keyboard is shown only while the fragment's user-visible hint is true.
        if(getUserVisibleHint()) {
            CollectionUtils.showKeyboard(getBaseActivity());
        }
    }

    @Override
    public void openCountryCodeSelector(Country country) {
        // Request code 0 is the code matched in onActivityResult; the current country is passed on
        // to the selector.
        startActivityForResult(CountryCodeSelectorActivity.createIntent(getActivity(), country), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // The selector returns the chosen Country as a parcelable under "data"; a
                    // cancelled result skips this and keeps the old country.
                    Country country = data.getParcelableExtra("data");
                    phonePresenter.onCountryCodeSelected(country);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_phone, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be looked up before configure below, because configure pushes
        // showCountryCode and showEnterPhoneText, which use these fields.
        questionText = (TextView) view.findViewById(R.id.text_question);
        phoneEditText = (EditText) view.findViewById(R.id.edit_phone);
        phoneCodeView = (PhoneCodeView) view.findViewById(R.id.phone_code_view);
        countryFlagView = (ImageView) view.findViewById(R.id.profile_country_icon);
        phoneContainer = (ViewGroup) view.findViewById(R.id.phone_container);
        clickCatcher = (ViewGroup) view.findViewById(R.id.click_catcher);
        // Returns true for every editor action, so all of them are consumed; only Next submits,
        // and the IME option set below makes Next the action the keyboard offers.
        phoneEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                submit();
            }
            return true;
        });
        phonePresenter.configure(flagUrlResolver, getArguments().getBoolean("business"));
        phoneEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Clicks on the click catcher pass through the throttle transformer before the presenter
        // is asked to open the country selector.
        com.jakewharton.rxbinding.view.RxView.clicks(clickCatcher).compose(ViewRxTransformers.throttleClicks()).subscribe(click -> phonePresenter.onCountryCodeClicked());
    }

    @Override
    public void showEnterPhoneText(String text) {
        questionText.setText(text);
    }

    @Override
    public void showInfo(String title, String text, String actionLabel, String iconUrl, String defaulValue) {
        super.showInfo(title, text, actionLabel, iconUrl, defaulValue);
        // After the base class shows the info, the default value is treated as a full phone number
        // and used to prefill the country and the national part; the presenter ignores empty
        // values.
        phonePresenter.restorePhoneNumber(defaulValue);
    }
}
