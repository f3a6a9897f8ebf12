/*
 * Collects credit card details, typed by hand or read by a camera scan, and hands them to a
 * CreditCardPresenter that calls back through the AddCreditCardView methods here. Each field
 * reports its text to the presenter on every change and again when it loses focus. One shared
 * watcher resends the whole form so the presenter can decide whether saving is allowed. A saved
 * card goes back to the caller as a Parcelable "data" extra, while the skip button returns success
 * with no card. Camera scans go through a runtime permission request and the card.io scanner,
 * whose result is fed back to the presenter.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.inject.Inject;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.dialogs.ProgressFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.SimpleTextWatcher;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.card.CardNumberTextWatcher;
import com.valmelia.booking.lib.utils.card.ExpiryDateTextWatcher;

import io.card.payment.CardIOActivity;
import io.card.payment.CardType;

/**
 * This Activity handles credit card details input. It may also handle scanning credit card details
 * using phones camera.
 *
 */
public class AddCreditCardActivity extends CachedViewActivity implements AddCreditCardView {

    /**
     * The four injected services are used only to initialize the presenter in onCreate.
     */
    @Inject
    LoginManager loginManager;
    @Inject
    BookingPropertiesProvider bookingPropertiesProvider;
    @Inject
    private WsClient wsClient;
    @Inject
    CreditCardManager creditCardManager;

    private EditText numberEditText;
    private EditText holderNameEditText;
    private EditText cvvEditText;
    private EditText postcodeEditText;
    private EditText expiryEditText;
    private EditText billingAddressEditText;

    private Button scanButton;
    private Button saveButton;
    private Button skipButton;
    private LinearLayout snackbarLayout;
    private TextView warningTextView;
    /**
     * There is one FieldManager per input to show that field's error state; they stay null until
     * createFieldManagers runs.
     */
    private FieldManager numberFieldManager;
    private FieldManager holderNameFieldManager;
    private FieldManager cvvFieldManager;
    private FieldManager postcodeFieldManager;
    private FieldManager expiryFieldManager;
    private FieldManager billingAddressFieldManager;

    /**
     * Creates new instance of this Activity.
     *
     * @param context                        Context
     * @param isSkipButtonVisible            are we showing Skip button?
     * @param showCreditCardRequiredWarning  do we display the credit card required warning
     */
    public static Intent intent(Context context, boolean isSkipButtonVisible, boolean showCreditCardRequiredWarning) {
        // These extra keys must match the reads in injectViews and onCreate; absent extras read as
        // false there.
        return new Intent(context, AddCreditCardActivity.class)
                .putExtra("extra_skip_button_visible", isSkipButtonVisible)
                .putExtra("showCreditCardRequiredWarning", showCreditCardRequiredWarning);
    }

    /**
     * Package-private so that AddCreditCardPresenterProvider's binding can assign it; every
     * listener here dereferences it, so it must be bound before the views fire.
     */
    CreditCardPresenter presenter;

    /**
     * Only the card number is stripped of its display formatting; the other fields go to the
     * presenter exactly as typed. Called from the save button and from the keyboard's done action.
     */
    private void submitCard() {
        presenter.saveCard(
            CardNumberTextWatcher.stripFormatting(numberEditText.getText().toString()),
            holderNameEditText.getText().toString(),
            expiryEditText.getText().toString(),
            cvvEditText.getText().toString(),
            postcodeEditText.getText().toString(),
            billingAddressEditText.getText().toString());
    }

    @Override
    protected void injectViews() {
        scanButton          = findViewById(R.id.button_scan_cc);
        saveButton          = findViewById(R.id.button_save_cc);
        numberEditText      = findViewById(R.id.edit_cc_number);
        holderNameEditText  = findViewById(R.id.edit_holder_name);
        cvvEditText         = findViewById(R.id.edit_cc_cvv);
        postcodeEditText    = findViewById(R.id.edit_cc_postcode);
        expiryEditText      = findViewById(R.id.edit_cc_expiry_date);
        warningTextView     = findViewById(R.id.text_warning);
        snackbarLayout      = findViewById(R.id.layout_snackbar);
        skipButton          = findViewById(R.id.button_skip);
        billingAddressEditText
                            = findViewById(R.id.edit_cc_billing_address);

        // Defaults to false, so the skip button stays hidden unless the caller asked for it.
        final boolean isSkipButtonVisible = getIntent().getBooleanExtra("extra_skip_button_visible", false);

        // Configure skip button visibility
        skipButton.setVisibility(isSkipButtonVisible ? View.VISIBLE : View.GONE);

        addTextWatchers();
        setFocusListeners();
        createFieldManagers();

        // The scan button checks the camera permission before any scan.
        scanButton.setOnClickListener(view -> checkCameraPermissionAndScan());

        saveButton.setOnClickListener(view -> submitCard());

        // Skipping returns RESULT_OK without the "data" extra, so a caller tells a skip from a
        // saved card by whether that extra is present.
        skipButton.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    private void setFocusListeners() {
        // The presenter checks each field once it loses focus; the number is stripped first and
        // the others are sent as typed.
        numberEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                presenter.onCardNumberInput(CardNumberTextWatcher.stripFormatting(numberEditText.getText().toString()));
            }
        });
        holderNameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                presenter.onHolderNameInput(holderNameEditText.getText().toString());
            }
        });
        cvvEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                presenter.onCvvInput(cvvEditText.getText().toString());
            }
        });
        expiryEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                presenter.onExpiryInput(expiryEditText.getText().toString());
            }
        });
        postcodeEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                presenter.onPostcodeInput(postcodeEditText.getText().toString());
            }
        });
        billingAddressEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                presenter.onBillingAddressInput(billingAddressEditText.getText().toString());
            }
        });
    }

    private void addFormTextWatcher() {
        // One watcher instance is shared by all six fields, and any edit resends every field's
        // current text to updateSaveEnabled, so the decision never rests on the edited field
        // alone.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.updateSaveEnabled(
                    CardNumberTextWatcher.stripFormatting(numberEditText.getText().toString()),
                    holderNameEditText.getText().toString(),
                    expiryEditText.getText().toString(),
                    cvvEditText.getText().toString(),
                    postcodeEditText.getText().toString(),
                    billingAddressEditText.getText().toString());
            }
        };

        numberEditText.addTextChangedListener(textWatcher);
        expiryEditText.addTextChangedListener(textWatcher);
        postcodeEditText.addTextChangedListener(textWatcher);
        holderNameEditText.addTextChangedListener(textWatcher);
        cvvEditText.addTextChangedListener(textWatcher);
        billingAddressEditText.addTextChangedListener(textWatcher);
    }

    private void addTextWatchers() {
        // The formatting watcher is added before the notifying one, and the notifying watcher
        // strips formatting again, so the presenter receives the number without that formatting.
        numberEditText.addTextChangedListener(new CardNumberTextWatcher());
        numberEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onCardNumberTextChanged(CardNumberTextWatcher.stripFormatting(numberEditText.getText().toString()));
            }
        });
        holderNameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // These watchers pass the live Editable rather than a string, unlike the card
                // number watcher.
                presenter.onHolderNameTextChanged(s);
            }
        });
        cvvEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onCvvTextChanged(s);
            }
        });
        expiryEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onExpiryTextChanged(s);
            }
        });
        postcodeEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onPostcodeTextChanged(s);
            }
        });
        // ExpiryDateTextWatcher is attached after the expiry change notifier, so it runs after the
        // presenter has been told of each change.
        expiryEditText.addTextChangedListener(new ExpiryDateTextWatcher());
        billingAddressEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onBillingAddressTextChanged(s);
            }
        });
        // Attached last, so on each field the shared form watcher runs after that field's own
        // watchers.
        addFormTextWatcher();
    }

    private void createFieldManagers() {
        // Must run after injectViews has found the fields, since every show-error method writes
        // through these managers.
        numberFieldManager = FieldManager.create(numberEditText, false, null, null);
        holderNameFieldManager = FieldManager.create(holderNameEditText, false, null, null);
        expiryFieldManager = FieldManager.create(expiryEditText, false, null, null);
        cvvFieldManager = FieldManager.create(cvvEditText, false, null, null);
        postcodeFieldManager = FieldManager.create(postcodeEditText, false, null, null);
        billingAddressFieldManager = FieldManager.create(billingAddressEditText, false, null, null);
    }

    /**
     * Launches card scan.
     */
    private void startCardScan() {
        Intent scanIntent = new Intent(this, CardIOActivity.class);

        // card.io is asked to read the expiry date and to skip prompting for CVV and postal code,
        // with manual entry suppressed; CVV and postcode are left to this form.
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        scanIntent.putExtra("io.card.payment.suppressManual", true);
        scanIntent.putExtra("io.card.payment.useCardIOLogo", true);
        scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);

        scanIntent.putExtra("io.card.payment.scanExpiry", true);

        // onActivityResult matches request code 0 to pick up the scan result.
        startActivityForResult(scanIntent, 0);
    }

    /**
     * Matched in onRequestPermissionsResult to resume the scan once the camera permission is
     * granted.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * If the camera is already granted, the scan starts at once; otherwise it starts only from
     * onRequestPermissionsResult, and a denial leaves the screen unchanged.
     */
    private void checkCameraPermissionAndScan() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            startCardScan();
        } else {
            // Request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Returns the credit card back to the caller activity.
     *
     * @param card Credit card
     */
    @Override
    public void onCreditCardSaved(CreditCard card) {
        CollectionUtils.hideKeyboard(this);
        // The cast selects the Parcelable overload of putExtra, and the card goes under the "data"
        // key.
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", (Parcelable) card));
        finish();
    }

    @Override
    public void showExpiryDateError(boolean valid) {
        // Error display goes through the field's FieldManager, and the boolean is passed to
        // setError unchanged.
        expiryFieldManager.setError(valid);
    }

    @Override
    public void showCCVError(boolean valid) {
        numberFieldManager.setError(valid);
    }

    @Override
    public void setCCNumber(String cardNumber) {
        numberEditText.setText(cardNumber);
    }

    @Override
    public void setOnActionListener() {
        // Returns true only for the done action, so other editor actions keep their default
        // handling.
        TextView.OnEditorActionListener onEditorActionListener =
                (v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        submitCard();
                        return true;
                    }

                    return false;
                };

        // Reads the current visibility, so it reflects only visibility set before the call. With
        // billing shown, CVV and postcode move to the next field and billing submits. With only
        // the postcode shown, CVV moves on and the postcode carries the submit listener. Otherwise
        // CVV submits.
        if (billingAddressEditText.getVisibility() == View.VISIBLE) {
            cvvEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            postcodeEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            billingAddressEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            billingAddressEditText.setOnEditorActionListener(onEditorActionListener);
        } else if (postcodeEditText.getVisibility() == View.VISIBLE) {
            cvvEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            postcodeEditText.setOnEditorActionListener(onEditorActionListener);
        } else {
            cvvEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            cvvEditText.setOnEditorActionListener(onEditorActionListener);
        }
    }

    @Override
    public void showHolderNameError(boolean valid) {
        holderNameFieldManager.setError(valid);
    }

    @Override
    public void setHolderName(String message) {
        holderNameEditText.setText(message);
    }

    @Override
    public void showPostcodeError(boolean enabled) {
        postcodeFieldManager.setError(enabled);
    }

    @Override
    public void setExpiryDate(String expiry) {
        expiryEditText.setText(expiry);
    }

    @Override
    public void showWarning(String name) {
        warningTextView.setText(name);
        snackbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressFragment.class);
    }

    @Override
    public void setCCNumberMaxLength(int length) {
        CollectionUtils.setMaxLength(numberEditText, length);
    }

    @Override
    public void showCcIcon(CardType type) {
        // VISA, MASTERCARD and AMEX get an icon; any other type maps to 0, which clears the
        // right-hand drawable.
        int resourceId;
        switch (type) {
            case VISA:
                resourceId = R.drawable.ic_visa;
                break;
            case MASTERCARD:
                resourceId = R.drawable.ic_mastercard;
                break;
            case AMEX:
                resourceId = R.drawable.ic_amex;
                break;
            default:
                resourceId = 0;
        }
        numberEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceId, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0, the scan, is handled here. The result code is not checked; the
        // presence of the scan result extra alone decides success.
        if (requestCode == 0) {
            if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                io.card.payment.CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

                // The presenter receives the raw card.io result; the analytics event logs true
                // here and false for a cancelled or empty scan.
                presenter.onCardScanned(scanResult);

                ParamsBuilder params = new ParamsBuilder();
                params.putString("success", "true");
                AnalyticsLogger.logEvent("setScanCard", params.getParams());
            } else {
                ParamsBuilder params = new ParamsBuilder();
                params.putString("success", "false");
                AnalyticsLogger.logEvent("setScanCard", params.getParams());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_add_credit_card);

        toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(StringResources.add_new_card));

        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // injectViews runs before the presenter is initialized, so fields, watchers and field
        // managers exist before populateView.
        injectViews();

        // The scan button is hidden while the listener reports true
        net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(this, active -> scanButton.setVisibility(active ? View.GONE : View.VISIBLE));

        final boolean showCreditCardRequiredWarning = getIntent().getBooleanExtra("showCreditCardRequiredWarning", false);
        // initialize runs before populateView and hands over the injected services along with the
        // warning flag read from the intent.
        presenter.initialize(loginManager, bookingPropertiesProvider,
            wsClient, creditCardManager, showCreditCardRequiredWarning);
        presenter.populateView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults, as when the request is interrupted, counts as a denial and
            // starts nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCardScan();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, so returning from the scanner or the permission dialog logs the
        // screen view again.
        ParamsBuilder params = new ParamsBuilder();
        params.putString("screen_name", "Add_card_screen");
        AnalyticsLogger.logEvent("booking_screen_view", params.getParams());
    }

    @Override
    public void showError(BookingException exception) {
        // Shares the warning text and snackbar with showWarning, so whichever of the two is called
        // later decides the text shown.
        warningTextView.setText(new ErrorMessageResolver().resolve(exception));
        snackbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        // Paired with hideProgress, which dismisses the dialog by the ProgressFragment class.
        showDialog(ProgressFragment.newInstance());
    }

    @Override
    public void setBillingAddressVisible(boolean valid) {
        // The visibility set here decides which field setOnActionListener gives the done action.
        billingAddressEditText.setVisibility(valid ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPostcodeVisible(boolean enabled) {
        postcodeEditText.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBillingAddressError(boolean valid) {
        billingAddressFieldManager.setError(valid);
    }

    @Override
    public void showCVVError(boolean valid) {
        cvvFieldManager.setError(valid);
    }
}
