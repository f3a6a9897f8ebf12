/*
 * Runs a two-page business password reset. Page 0 checks the account number and page 1 holds the
 * reset form; swiping is off, so only code moves between them. The Next button submits page 0.
 * When the check succeeds, onAccountNumberChecked passes the account name and number to the
 * presenter, moves to the last page and collapses the error area. showProgress and hideProgress
 * disable and re-enable the container, showError expands the error text, and a successful reset
 * opens PasswordResetConfirmActivity. Back and Up on page 1 return to page 0 instead of leaving.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.inject.Inject;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.account.auth.LoginFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckView;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.InkPageIndicator;
import com.valmelia.booking.lib.ui.view.SwitchViewPager;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.widgets.Tagged;

import java.util.ArrayList;
import java.util.List;

public class PasswordResetActivity extends CachedViewActivity implements UnauthorizedActivityMarker, PasswordResetFragmentView, AccountNumberCheckView, Tagged {

    @Inject
    WsClient wsClient;
    /**
     * Both presenters receive the injected wsClient in onCreate.
     */
    PasswordResetPresenter2 presenter;
    AccountNumberCheckPresenter registrationController;
    private SwitchViewPager viewPager;
    private PasswordResetPagerAdapter pagerAdapter;
    private InkPageIndicator pageIndicator;
    private Button nextButton;
    private View divider;
    private TextView information;
    private ViewGroup informationContainer;
    private View progressView;
    private ViewGroup container;
    /**
     * Both fields are taken from the intent extras. They stay null when no extras are present, and
     * are then passed as null to the pager's fragments.
     */
    private String accountNumber;
    private String email;

    /**
     * The dotted extra keys must match exactly the ones onCreate reads back.
     */
    public static Intent createIntent(Context context, String email, String accountNumber) {
        return new Intent(context, PasswordResetActivity.class)
                .putExtra("com.magenta.booking.android.extra.email", email)
                .putExtra("com.magenta.booking.android.extra.account_number", accountNumber);
    }

    @Override
    public void openLoginScreen(boolean success, String accountNumber, String email) {
    }

    private void openConfirmScreen() {
        startActivity(PasswordResetConfirmActivity.intent(this));
    }

    @Override
    public void showPasswordResetSuccess(int userType, String email) {
        openConfirmScreen();
    }

    @Override
    public void onAccountNumberChecked(String accountNumber, String accountName) {
        presenter.setAccountName(accountName);
        presenter.setAccountNumber(accountNumber);
        // The adapter always holds two fragments, so getCount() - 1 is page 1, the reset form.
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        // Any error text from an earlier attempt is collapsed once the check passes.
        ViewAnimationsKt.collapse(informationContainer);
    }

    @Override
    public void showModalError(BookingException bookingException, String accountNumber) {

    }

    @Override
    public void showInfo(String title, String email, String desc, String btnTitle, String accountNumber) {

    }

    @Override
    public void showProgress() {
        // While the progress view is shown, the container's views are disabled through
        // CollectionUtils; hideProgress enables them again.
        progressView.setVisibility(View.VISIBLE);
        CollectionUtils.setViewsEnabled(container, false);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        CollectionUtils.setViewsEnabled(container, true);
    }

    @Override
    public void onBackPressed() {
        // Back on the form page returns to the account number page instead of closing; only page 0
        // falls through to the default.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_password_reset);
        viewPager = (SwitchViewPager) findViewById(R.id.view_pager);
        pageIndicator = (InkPageIndicator) findViewById(R.id.indicator_view_pager);
        nextButton = (Button) findViewById(R.id.button_next);
        divider = findViewById(R.id.divider);
        information = (TextView) findViewById(R.id.information);
        informationContainer = (ViewGroup) findViewById(R.id.information_container);
        progressView = findViewById(R.id.progress_view);
        container = (ViewGroup) findViewById(R.id.container);
        toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(StringResources.reset_password));
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both presenters are given the client before restoreState is called on the reset
        // presenter below.
        presenter.init(wsClient);
        registrationController.initialize(wsClient, true);

        Bundle extras = getIntent().getExtras();
        // With no extras, accountNumber and email stay null and no state is restored into the
        // presenter.
        if (extras != null) {
            accountNumber = extras.getString("com.magenta.booking.android.extra.account_number");
            email = extras.getString("com.magenta.booking.android.extra.email");
            presenter.restoreState(email, accountNumber, LoginFragment.BUSINESS_PROFILE);
        }

        // The adapter gets the same email and account number, so both pages start from the extras.
        pagerAdapter = new PasswordResetPagerAdapter(getSupportFragmentManager(), email, accountNumber);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Next shows only on page 0. INVISIBLE rather than GONE keeps its space in the
                // layout.
                nextButton.setVisibility(position == pagerAdapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // With paging disabled, pages change only through setCurrentItem calls in this class.
        viewPager.setPagingEnabled(false);
        pageIndicator.setViewPager(viewPager);

        // With the two-fragment adapter this is false, so the divider, indicator and Next start
        // out visible.
        boolean oneScreen = viewPager.getAdapter().getCount() == 1;
        divider.setVisibility(oneScreen ? View.GONE : View.VISIBLE);
        pageIndicator.setVisibility(oneScreen ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(oneScreen ? View.INVISIBLE : View.VISIBLE);

        // instantiateItem returns the fragment the pager already holds for position 0, so submit
        // reaches the fragment actually on screen. The cast holds because position 0 is always the
        // account check fragment.
        nextButton.setOnClickListener(v -> ((AccountNumberCheckFragment) pagerAdapter.instantiateItem(viewPager, 0)).submit());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up on page 1 steps back one page and consumes the event. On page 0 it hides the keyboard
        // and calls onBackPressed, then still falls through to the base handler.
        if (item.getItemId() == android.R.id.home) {
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                return true;
            } else {
                CollectionUtils.hideKeyboard(this);
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showError(BookingException bookingException) {
        // ErrorMessageResolver turns the exception into display text, shown in the same container
        // that onAccountNumberChecked collapses.
        information.setText(new ErrorMessageResolver().resolve(bookingException));
        ViewAnimationsKt.expandChecked(informationContainer);
    }

    @Override
    public void updateView(String email, String accountNumber, int userType) {

    }

    /**
     * Creates both pages up front. Behavior 1 is FragmentStatePagerAdapter's
     * resume-only-current-fragment mode, so only the visible page is resumed.
     */
    public static class PasswordResetPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        PasswordResetPagerAdapter(FragmentManager fm, String email, String accountNumber) {
            super(fm, 1);
            // Order matters: position 0 must be the account check fragment, because the Next
            // button casts to it, and the last position is the reset form.
            fragments.add(AccountNumberCheckFragment.newInstance(accountNumber, true));
            fragments.add(PasswordResetFragment2.newInstance(email, accountNumber, LoginFragment.BUSINESS_PROFILE));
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
