/*
 * Hosts the private-account password reset as pages in a ViewPager. A properties flag picks the
 * pages: either one link-based reset page, or a remind page followed by a confirmation code page.
 * It wires the three bound presenters together, routes the shared Next button to the current
 * page's submit, and moves to the code page when the remind presenter reports success. On the code
 * page it asks for SMS permission and, if granted, registers a receiver whose messages the confirm
 * presenter parses into the code field. Progress and errors from the presenters show in one shared
 * progress view and one information banner.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.inject.Inject;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.SmsReceiver;
import com.valmelia.booking.lib.ui.activities.account.auth.LoginFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationBaseFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.InkPageIndicator;
import com.valmelia.booking.lib.ui.view.SwitchViewPager;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.widgets.Tagged;

import java.util.ArrayList;
import java.util.List;

public class PrivatePasswordResetActivity extends CachedViewActivity implements UnauthorizedActivityMarker, RemindPasswordView, PrivatePasswordResetView, PasswordResetFragmentView, Tagged {

    /**
     * The three presenter fields are written by PasswordResetPresenterBinders and stay non-private
     * for that reason.
     */
    RemindPasswordPresenter remindPresenter;
    PrivatePasswordConfirmPresenter confirmPresenter;
    PasswordResetPresenter2 passwordResetPresenter;

    @Inject
    WsClient wsClient;

    @Inject
    BookingPropertiesProvider propertiesProvider;

    private SwitchViewPager viewPager;
    private PasswordPagerAdapter pagerAdapter;
    private InkPageIndicator pageIndicator;
    private Button nextButton;
    private Button leftButton;
    private TextView informationText;
    private ViewGroup informationContainer;
    private View progressView;
    private ViewGroup container;
    private ViewGroup indicatorContainer;
    /**
     * Null until registerSmsReceiver runs.
     */
    private SmsReceiver smsReceiver;
    /**
     * Stays null when the starting intent has no extras.
     */
    private String email;

    public static Intent createIntent(Context context, String email) {
        Intent intent = new Intent(context, PrivatePasswordResetActivity.class);
        // The same key is read back in onCreate.
        intent.putExtra("com.magenta.booking.android.extra.email", email);
        return intent;
    }

    @Override
    public void openPickupScreen() {
    }

    @Override
    public void showEmail(String email) {
    }

    @Override
    public void unregisterSmsReceiver() {
        // The null check makes this a no-op when no receiver was ever registered, as when
        // permission was denied.
        if (smsReceiver != null) unregisterReceiver(smsReceiver);
    }

    @Override
    public void registerSmsReceiver() {
        smsReceiver = new SmsReceiver() {
            @Override
            public void onSmsReceived(String message) {
                // Each received message body goes to the confirm presenter, which extracts the
                // code from it.
                confirmPresenter.parseSmsCode(message);
            }
        };
        // Only broadcasters holding BROADCAST_SMS can deliver to this receiver. The null handler
        // means the receiver runs on the main thread.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
                Manifest.permission.BROADCAST_SMS, null);
    }

    @Override
    public void requestSmsPermission() {
        // Request code 0 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 0);
    }

    @Override
    public void setPassword(String password) {
    }

    @Override
    public void updateView(String username, String password, int state) {
    }

    @Override
    public void openLoginScreen(boolean passwordUpdated, String email, String password) {
    }

    @Override
    public void showPasswordResetSuccess(int code, String message) {
        startActivity(PasswordResetConfirmActivity.intent(this));
    }


    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        CollectionUtils.setContainerEnabled(container, true);
    }

    @Override
    public void showKeyboard() {
        CollectionUtils.showKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        // Steps back one page instead of leaving; for example, from the code page at index 1 it
        // goes back to index 0. Only on the first page does back hide the keyboard and close.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            CollectionUtils.hideKeyboard(this);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_password_reset);

        viewPager = findViewById(R.id.view_pager);
        pageIndicator = findViewById(R.id.indicator_view_pager);
        nextButton = findViewById(R.id.button_next);
        leftButton = findViewById(R.id.button_left);
        informationText = findViewById(R.id.information);
        informationContainer = findViewById(R.id.information_container);
        progressView = findViewById(R.id.progress_view);
        container = findViewById(R.id.container);
        indicatorContainer = findViewById(R.id.indicator_container);

        // The left button sends the reminder again; it is wired only in remindSuccessful and shown
        // only on the last page.
        leftButton.setText(StringResources.resend);

        toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(StringResources.reset_password));
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // confirmPresenter receives reminded emails through its onPasswordReminded. Both
        // presenters must already be bound at this point.
        remindPresenter.addListener(confirmPresenter);
        remindPresenter.init(wsClient);
        passwordResetPresenter.init(wsClient);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.email = extras.getString("com.magenta.booking.android.extra.email");
            // The remind presenter gets the starting email, if there is one.
            remindPresenter.restoreEmail(email);
        }

        // The adapter is an inner class that reads the injected propertiesProvider, so injection
        // must be done before this line.
        pagerAdapter = new PasswordPagerAdapter(email, getSupportFragmentManager());
        // With one page, as in the link-based reset, the indicator is removed and Next is hidden
        // but keeps its space. With two pages, both are shown.
        indicatorContainer.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, position 1 is the last: Resend appears and Next reads Done. At
                // position 0, Resend is hidden and Next reads Next.
                boolean lastPage = position == pagerAdapter.getCount() - 1;
                leftButton.setVisibility(lastPage ? View.VISIBLE : View.INVISIBLE);
                nextButton.setText(lastPage ? StringResources.action_done : StringResources.next);
            }
        });

        // Reaching the confirmation code page starts the SMS permission request through the
        // presenter.
        com.jakewharton.rxbinding.support.v4.view.RxViewPager.pageSelections(viewPager)
                .map(position -> pagerAdapter.getItem(position))
                .subscribe(fragment -> {
                    if (fragment instanceof ConfirmPasswordFragment) {
                        confirmPresenter.requestSmsPermission();
                    }
                });
        viewPager.setPagingEnabled(false);
        pageIndicator.setViewPager(viewPager);

        // Next always acts on the current page, so the same button submits the email first and the
        // code later.
        com.jakewharton.rxbinding.view.RxView.clicks(nextButton).compose(ViewRxTransformers.throttleClicks())
                .subscribe(x -> {
                    // Next shows only with the code pages, which extend RegistrationBaseFragment.
                    RegistrationBaseFragment currentFragment = (RegistrationBaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                    currentFragment.submit();
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // If permission is granted, the presenter's registerSmsReceiver reaches this
                // activity's registerSmsReceiver through its view state. A denial only skips that
                // step.
                if (CollectionUtils.isGranted(grantResults)) {
                    confirmPresenter.registerSmsReceiver();
                }
                // The keyboard is shown whatever the user chose.
                CollectionUtils.showKeyboard(this);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void remindSuccessful() {
        // Moves from the remind page to the code page and collapses any earlier error banner.
        viewPager.nextPage();
        ViewAnimationsKt.collapse(informationContainer);
        // From here on, Resend asks the remind presenter to send the reminder again.
        com.jakewharton.rxbinding.view.RxView.clicks(leftButton)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(x -> remindPresenter.remindPassword());
    }

    @Override
    public void showError(BookingException exception) {
        // The banner text comes from ErrorMessageResolver. The banner is expanded again, since
        // remindSuccessful may have collapsed it.
        informationText.setText(new ErrorMessageResolver().resolve(exception));
        ViewAnimationsKt.expandChecked(informationContainer);
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        // Disabling the container blocks input while a request runs; hideProgress enables it
        // again.
        CollectionUtils.setContainerEnabled(container, false);
    }

    public class PasswordPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Built once in the constructor; its size sets the page count to 1 or 2.
         */
        List<Fragment> fragments = new ArrayList<>();

        PasswordPagerAdapter(String email, FragmentManager fm) {
            super(fm, 1);
            // The flag picks the flow: one link-based reset page, or the remind page and then the
            // code page. Every page gets the same email.
            if (propertiesProvider.isConfirmationLinkInPrivateResetEnabled()) {
                fragments.add(PasswordResetFragment2.newInstance(email, "", LoginFragment.PRIVATE_PROFILE));
            } else {
                fragments.add(RemindPasswordFragment.newInstance(email));
                fragments.add(ConfirmPasswordFragment.newInstance(email));
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than building a new one, so the activity's
            // instanceof check and cast see the same fragment objects.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
