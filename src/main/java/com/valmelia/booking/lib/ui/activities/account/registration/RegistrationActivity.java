/*
 * The activity wires the step presenters together once in onCreate, builds a fixed list of pages
 * and locks swiping. It then drives the flow from two buttons: Next submits the page on screen,
 * and Resend asks for a new code and restarts the countdown. Each page that is shown is reported
 * to the registration presenter, which answers through the view methods here: page moves, button
 * and timer state, progress, errors and the next screen. An SMS receiver is registered only when
 * permission is granted. It passes incoming texts to the code presenter and is removed in
 * onDestroy.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.inject.Inject;
import com.valmelia.booking.R;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.SmsReceiver;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.account.ResendCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.ResendCodeView;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckView;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodeFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.SmsCodeView;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNameFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNamePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNameView;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailView;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordView;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhoneFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhonePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhoneView;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.SwitchViewPager;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.widgets.Tagged;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the registration steps as a paged wizard: a business account starts with the account
 * number, then both kinds go through name, email and phone, then the password or the code sent by
 * SMS. The activity is the view of every step presenter: each step's fragment checks its own
 * input, and the activity hands the checked value to the registration presenter, which moves the
 * pages on and finally registers and logs in.
 */
public class RegistrationActivity extends CachedViewActivity implements UnauthorizedActivityMarker, Tagged,
        RegistrationView3, RegistrationView2, RegistrationView, ContactNameView, AccountNumberCheckView, EmailView,
        PhoneView, PasswordView, SmsCodeView, ResendCodeView {

    /**
     * Identifies the SMS permission answer in onRequestPermissionsResult; answers with any other
     * code go to the superclass.
     */
    private static final int REQUEST_SMS_PERMISSION = 0;

    /**
     * onCreate calls each of these presenters without a null check, so all of them must be
     * assigned by the time it runs.
     */
    RegistrationPresenter registrationPresenter;
    RegistrationInfoPresenter accountSummary;
    RegistrationFinishPresenter helper;
    ContactNamePresenter accountSetup;
    AccountNumberCheckPresenter contactStep;
    EmailPresenter accountFormHelper;
    PhonePresenter activationHelper;
    PasswordPresenter passwordStep;
    ConfirmationCodePresenter codeVerifier;
    ResendCodePresenter navigationHelper;

    @Inject
    WsClient wsClient;

    @Inject
    BookingPropertiesProvider propertiesProvider;

    @Inject
    SyncProcessor syncProcessor;

    @Inject
    SyncProcessor.SyncNotificator syncNotificator;

    @Inject
    AppConfig appConfig;

    /**
     * Swiping is switched off in onCreate, so only setCurrentItem, called from nextPage and
     * previousPage, changes the page.
     */
    private SwitchViewPager viewPager;
    private RegistrationPagerAdapter pagerAdapter;
    private Button nextButton;
    private Button leftButton;
    private TextView timerText;
    private TextView informationText;
    private ViewGroup informationContainer;
    private View progressView;
    private ViewGroup container;
    /**
     * Null while no receiver is registered. registerSmsReceiver uses a non-null value as its guard
     * against registering twice, and unregisterSmsReceiver sets it back to null.
     */
    private SmsReceiver smsReceiver;
    /**
     * Read once from the intent. It selects the pages the adapter builds and is also handed to the
     * registration presenter.
     */
    private boolean business;

    public static Intent intent(Context context, boolean business) {
        // The extra key must match the one onCreate reads. A missing extra there means false.
        return new Intent(context, RegistrationActivity.class)
                .putExtra("business", business);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_registration);
        business = getIntent().getBooleanExtra("business", false);

        viewPager = findViewById(R.id.view_pager);
        nextButton = findViewById(R.id.button_next);
        leftButton = findViewById(R.id.button_left);
        timerText = findViewById(R.id.text_timer);
        informationText = findViewById(R.id.information);
        informationContainer = findViewById(R.id.information_container);
        progressView = findViewById(R.id.progress_view);
        container = findViewById(R.id.container);

        // toolbar is not declared here and is assigned in this method, so code that runs before
        // this line must not use it.
        toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(StringResources.register_button_label));
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Order matters here: helper gets its services before it is handed to the registration
        // presenter as the router, and the resend delay is loaded before that presenter uses
        // navigationHelper as its validator.
        helper.withServices(wsClient, loginManager, syncProcessor, syncNotificator, appConfig);
        navigationHelper.loadResendDelay(propertiesProvider);
        registrationPresenter.withServices(wsClient, loginManager, propertiesProvider, syncProcessor, syncNotificator, appConfig)
                .withRouter(helper)
                .withRegistrationValidator(navigationHelper)
                .withRegistrationSettings(codeVerifier);
        registrationPresenter.setBusinessProfile(business);
        contactStep.initialize(wsClient, false);
        // The email presenter is registered as a listener of the account-number presenter.
        contactStep.addListener(accountFormHelper);
        accountFormHelper.init(wsClient);
        activationHelper.init(wsClient);
        codeVerifier.initialize(wsClient, propertiesProvider);

        // The verification-code setting is read only here, so the set of pages stays fixed while
        // the activity lives, even if the setting changes later.
        pagerAdapter = new RegistrationPagerAdapter(getSupportFragmentManager(), business,
                propertiesProvider.isVerificationCodeEnabled());
        viewPager.setAdapter(pagerAdapter);
        // Pages change only when a step is accepted, or with Back.
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager does not fire onPageSelected for the page it starts on, which is why
                // onCreate reports page 0 itself at its end.
                onStepShown(pagerAdapter.getItem(position));
            }
        });
        leftButton.setText(StringResources.resend);
        leftButton.setVisibility(View.INVISIBLE);

        com.jakewharton.rxbinding.view.RxView.clicks(nextButton).compose(ViewRxTransformers.throttleClicks())
                .subscribe(x -> ((RegistrationBaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).submit());
        // Resend asks for a new code, which is allowed again once the countdown has run out.
        com.jakewharton.rxbinding.view.RxView.clicks(leftButton).compose(ViewRxTransformers.throttleClicks())
                .subscribe(x -> {
                    registrationPresenter.registerUser();
                    navigationHelper.startTimer();
                });

        onStepShown(pagerAdapter.getItem(0));
    }

    /**
     * Called for every page that is shown, the first one included. The presenter is told the page
     * first, and then only the email, phone and code pages get their extra preparation. The code
     * page also starts the resend countdown, so the Resend button waits each time that page
     * appears.
     */
    private void onStepShown(Fragment fragment) {
        registrationPresenter.onFragmentChanged(fragment);
        if (fragment instanceof EmailFragment) {
            registrationPresenter.checkEmailRequired();
        } else if (fragment instanceof PhoneFragment) {
            registrationPresenter.checkPhoneRequired();
        } else if (fragment instanceof ConfirmationCodeFragment) {
            registrationPresenter.prepareSecondStep();
            navigationHelper.startTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous page first and leaves the screen only from the first page.
        if (viewPager.getCurrentItem() > 0) {
            // The presenter decides how to step back, and the page change comes back through
            // previousPage.
            registrationPresenter.showOptionalStep();
        } else {
            // The keyboard is hidden before leaving, so it does not stay up over the previous
            // screen.
            CollectionUtils.hideKeyboard(this);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity. This
        // does nothing when no receiver was registered.
        unregisterSmsReceiver();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_SMS_PERMISSION) {
            // On a grant, registration is tried again and now passes the permission check. On a
            // denial no receiver is added and the code has to be typed.
            if (CollectionUtils.isGranted(grantResults)) {
                registerSmsReceiver();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // ----- the checked values of the steps go to the registration presenter

    @Override
    public void onAccountNumberChecked(String accNumber, String validationCallID) {
        registrationPresenter.setFirstAndLastName(accNumber, null);
    }

    @Override
    public void onNameChecked(String name) {
        registrationPresenter.setCompanyName(name);
    }

    @Override
    public void onEmailChecked(String email) {
        registrationPresenter.updateEmail(email);
    }

    @Override
    public void onPhoneChecked(String phone) {
        registrationPresenter.setPhoneAndContinue(phone);
    }

    @Override
    public void onPasswordSet(String password) {
        registrationPresenter.confirmRegistration(password);
    }

    @Override
    public void onCodeChecked(String code) {
        registrationPresenter.submitVerificationCode(code);
    }

    // ----- RegistrationView3

    @Override
    public void showRegistrationData(String firstName, String lastName, String companyName, String email, String phone) {
        // The steps read what they show from the info presenter's call.
        accountSummary.showInfo(firstName, lastName, companyName, email, phone);
    }

    @Override
    public void openSuggestCreditCardScreen() {
        // NEW_TASK together with CLEAR_TASK removes the registration screens from the task, so
        // Back cannot return to the wizard.
        startActivity(SuggestCreditCardActivity.intent(this)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void setLeftButtonVisible(boolean leftButtonVisible) {
        // INVISIBLE rather than GONE keeps the button's space, so the Next button does not shift
        // when Resend appears or goes away.
        leftButton.setVisibility(leftButtonVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void hideBackArrow() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * The page changes once the presenter's call has reached every view: changing it at once
     * attaches and detaches the steps' views while the call is still being handed to them. The
     * page to go to is taken when the step is accepted, so a call handed on again moves no further.
     */
    @Override
    public void nextPage() {
        // The target page is clamped to the last page. With 5 pages on index 4, min(5, 4) keeps
        // index 4, so an accept on the last page does not move the pager.
        int page = Math.min(viewPager.getCurrentItem() + 1, pagerAdapter.getCount() - 1);
        viewPager.post(() -> viewPager.setCurrentItem(page));
    }

    @Override
    public void previousPage() {
        // Clamped at 0. On the first page the pager stays where it is.
        int page = Math.max(viewPager.getCurrentItem() - 1, 0);
        viewPager.post(() -> viewPager.setCurrentItem(page));
    }

    @Override
    public void registerSmsReceiver() {
        // Returns early when a receiver is already registered or when reading the code from SMS is
        // switched off in the properties.
        if (smsReceiver != null || !propertiesProvider.readCodeFromSmsDuringRegistration()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Without permission it only asks and returns. onRequestPermissionsResult calls this
            // method again after a grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, REQUEST_SMS_PERMISSION);
            return;
        }
        // Every SMS body goes to the code presenter, which picks the code out of it.
        smsReceiver = new SmsReceiver() {
            @Override
            public void onSmsReceived(String message) {
                codeVerifier.maskCode(message);
            }
        };
        // Passing BROADCAST_SMS as the broadcast permission means only senders that hold it can
        // deliver to this receiver.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
                Manifest.permission.BROADCAST_SMS, null);
    }

    @Override
    public void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * Offers the email of the device's first account, when the app may read the accounts.
     */
    @Override
    public void readDefaultEmail() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            // Accounts are checked in the order AccountManager returns them. The first name that
            // looks like an email is offered and the rest are ignored. With no match, or without
            // permission, nothing is offered.
            for (Account account : AccountManager.get(this).getAccounts()) {
                if (android.util.Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    registrationPresenter.setEmail(account.name);
                    return;
                }
            }
        }
    }

    /**
     * Offers the SIM's own number, when the app may read it.
     */
    @Override
    public void readDefaultPhone() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The service lookup and getLine1Number can both give null, and the number can also be
            // blank. All of these cases leave the phone unset.
            String number = telephonyManager != null ? telephonyManager.getLine1Number() : null;
            if (org.apache.commons.lang3.StringUtils.isNotBlank(number)) {
                registrationPresenter.setPhone(number);
            }
        }
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    @Override
    public void openAccountActivationScreen(String email) {
        startActivity(AccountActivationActivity.createIntent(this, email));
        // finish removes the wizard, so Back on the activation screen does not return to it.
        finish();
    }

    @Override
    public void openPickupScreen() {
        startActivity(navigationManager.defaultPickupIntent(this)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void hideError() {
        ViewAnimationsKt.collapse(informationContainer);
    }

    @Override
    public void showModalError(BookingException error, String title) {
        // The keyboard is hidden first so it does not cover the dialog.
        CollectionUtils.hideKeyboard(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.dialog_container, CommunicationErrorDialog.newInstance(DialogOptions.create()
                .setException(error)
                .setTitle(org.apache.commons.lang3.StringUtils.defaultIfBlank(title, getString(StringResources.register_button_label))), null), "dialog_");
        // Putting the dialog on the back stack lets Back close the dialog before onBackPressed can
        // change the page.
        transaction.addToBackStack(CommunicationErrorDialog.class.getName());
        transaction.commit();
    }

    @Override
    public void setTimerVisibility(boolean timerVisible) {
        // GONE frees the timer's space while no countdown is running.
        timerText.setVisibility(timerVisible ? View.VISIBLE : View.GONE);
    }

    // ----- ResendCodeView

    @Override
    public void setTimerValue(String timerValue) {
        timerText.setText(timerValue);
    }

    @Override
    public void setNextButtonAvailability(boolean enabled) {
        // The resend presenter's signal is not applied to the button here. It becomes the form's
        // validity in the registration presenter, which then decides the Next button through
        // setNextEnabled.
        registrationPresenter.setFormValid(enabled);
    }

    @Override
    public void setResendButtonAvailability(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    // ----- ProgressView

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        // The whole container is disabled while a request runs, so no field or button takes input
        // until hideProgress enables it again.
        CollectionUtils.setEnabledRecursive(container, false);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        CollectionUtils.setEnabledRecursive(container, true);
    }

    @Override
    public void showError(BookingException exception) {
        // The message is resolved from the exception and shown in the inline panel, which
        // hideError collapses again.
        informationText.setText(new ErrorMessageResolver().resolve(exception));
        ViewAnimationsKt.expandChecked(informationContainer);
    }

    // ----- calls meant for the steps' own pages

    @Override
    public void showInfo(String firstName, String lastName, String companyName, String email, String phone) {
    }

    @Override
    public void showNationalNumber(String nationalNumber) {
    }

    @Override
    public void showCountryCode(Country country) {
    }

    @Override
    public void openCountryCodeSelector(Country country) {
    }

    @Override
    public void showEnterPhoneText(String text) {
    }

    @Override
    public void setConfirmationCode(String code) {
    }

    @Override
    public void setHidePasswordButtonEnabled(boolean isEnabled) {
    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * The steps, fixed at creation: a business account starts with its account number, and the
     * password page is there only when a verification code is sent after it.
     */
    public static class RegistrationPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Built once in the constructor. getItem hands back these same instances, so Next calls
         * submit on the same objects that were created here.
         */
        private final List<Fragment> fragments = new ArrayList<>();

        RegistrationPagerAdapter(FragmentManager fm, boolean business, boolean verificationCodeEnabled) {
            super(fm, 1);
            // The pages for each case: business gives account number, name, email, phone, password
            // (5). Private with the code setting on gives name, email, phone, password, code (5).
            // Private without it gives name, email, phone, code (4).
            if (business) {
                fragments.add(AccountNumberCheckFragment.newInstance(null, true));
            }
            fragments.add(ContactNameFragment.newInstance());
            fragments.add(EmailFragment.newInstance());
            fragments.add(PhoneFragment.newInstance(business));
            if (business || verificationCodeEnabled) {
                fragments.add(PasswordFragment.newInstance());
            }
            if (!business) {
                fragments.add(ConfirmationCodeFragment.newInstance());
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
