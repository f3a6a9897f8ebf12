/*
 * Hosts the login screen: a two-page pager that holds a private and a business LoginFragment, with
 * a tab strip above it. The "tabs" extra decides whether the tabs are shown or paging is locked,
 * and the "business" extra preselects the business page. A field edited in one fragment is copied
 * into the other through onFieldChanged. Errors open a CommunicationErrorDialog tagged "dialog_"
 * over the content, and the back key closes that dialog first. A successful login calls
 * openMainScreen, which replaces the whole task.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.widgets.Tagged;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.adapters.BaseFragmentAdapter;
import com.valmelia.booking.lib.ui.dialogs.AnimatedDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.SwitchViewPager;
import com.valmelia.booking.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthActivity extends CachedViewActivity implements UnauthorizedActivityMarker, ProgressView, LoginFragment.LoginFragmentListener, Tagged {

    private TabLayout tabLayout;
    private SwitchViewPager pager;
    private AuthPagerAdapter pagerAdapter;
    private boolean showTabs;
    private boolean businessMode;

    /**
     * Shows the tabs and starts on the private page.
     */
    public static Intent intent(Context context) {
        return createIntent(context, true, false);
    }

    /**
     * Reads showTabs and businessMode, so onCreate must set both from the intent before it calls
     * this method.
     */
    private void setupViews() {
        toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        pager = (SwitchViewPager) findViewById(R.id.pager);
        pagerAdapter = new AuthPagerAdapter(this);
        pager.setAdapter(pagerAdapter);

        if (showTabs) {
            tabLayout.setupWithViewPager(pager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Moves to the chosen page and flags its fragment to focus the password field.
                    // The flag is only read in the fragment's onViewCreated.
                    pager.setCurrentItem(tab.getPosition());
                    pagerAdapter.getItem(tab.getPosition()).setShouldFocusPassword(true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Leaving a tab hides the keyboard and clears focus, so the hidden page does
                    // not keep the input.
                    CollectionUtils.hideKeyboard(AuthActivity.this);
                    if (getCurrentFocus() != null) {
                        getCurrentFocus().clearFocus();
                    }
                }
            });
        } else {
            // In single-page mode, swiping is turned off and the tab strip is hidden, so the user
            // stays on whichever page is current.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            pager.setPagingEnabled(false);
            tabLayout.setVisibility(View.GONE);
            tabLayout.setActivated(false);
        }

        // Both modes install the toolbar as the action bar with the up arrow enabled. The action
        // bar title is cleared so that only the toolbar's own title shows.
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(StringResources.title_login_screen));

        // Page index 1 is the business fragment, as set by the adapter's order.
        if (businessMode) {
            pager.setCurrentItem(1);
        }
    }

    /**
     * privateMode is stored under "tabs", so it controls whether the tab strip is shown rather
     * than which page opens.
     */
    public static Intent createIntent(Context context, boolean privateMode, boolean businessMode) {
        return new Intent(context, AuthActivity.class)
                .putExtra("tabs", privateMode)
                .putExtra("business", businessMode);
    }

    /**
     * The account number and email are read by the pager adapter and passed to both fragments to
     * fill their fields.
     */
    public static Intent createIntentWithAccount(Context context, boolean privateMode, boolean businessMode, String accountNumber, String email) {
        return createIntent(context, privateMode, businessMode)
                .putExtra("account_number", accountNumber)
                .putExtra("email", email);
    }

    /**
     * The tag "dialog_" and the back-stack entry named after the fragment class are what
     * onBackPressed relies on to find and close this fragment.
     */
    public void showDialog2(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(android.R.id.content, fragment, "dialog_");
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The lookup casts to CommunicationErrorDialog, so only that dialog type may be added
        // under the "dialog_" tag.
        AnimatedDialogFragment fragment = (CommunicationErrorDialog) getSupportFragmentManager().findFragmentByTag("dialog_");
        if (fragment != null) {
            fragment.dismissSelf();
            CollectionUtils.showKeyboard(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_auth);
        // Both extras default to true, so an intent without them opens with tabs shown and the
        // business page selected.
        showTabs = getIntent().getBooleanExtra("tabs", true);
        businessMode = getIntent().getBooleanExtra("business", true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setupViews();
    }

    @Override
    public void onFieldChanged(int position, String field, Object newValue) {
        // Copies a value into every fragment except the one that reported it. For example, an edit
        // on page 0 updates only page 1.
        for (int i = 0; i < pagerAdapter.getFragments().size(); i++) {
            if (position != i) {
                pagerAdapter.getFragments().get(i).updateField(field, newValue);
            }
        }
    }

    public void openMainScreen() {
        // NEW_TASK together with CLEAR_TASK removes this screen from the back stack, so the back
        // key cannot return to the login screen.
        Intent intent = navigationManager.getMainScreenIntent(this, false).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void showProgress() {
        // at this moment progress is showing only on the button and we don't need to show something
        // else
    }

    @Override
    public void hideProgress() {
        // at this moment progress is showing only on the button and we don't need to show something
        // else
    }

    @Override
    public void showError(BookingException e) {
        CollectionUtils.hideKeyboard(this);
        // The dialog's callback brings the keyboard back whichever button closes it.
        showDialog2(CommunicationErrorDialog.newInstance(DialogOptions.create()
                .setException(e)
                .setCallButtonVisible(true)
                .setTitle(getString(StringResources.title_login_screen)), which -> {
            CollectionUtils.showKeyboard(this);
        }));
    }

    /**
     * A fixed two-page adapter: index 0 is the private profile and index 1 is the business
     * profile. The list holds the fragment instances that the pages show.
     */
    public class AuthPagerAdapter extends BaseFragmentAdapter<LoginFragment> {

        List<LoginFragment> fragments;

        public AuthPagerAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
            fragments = new ArrayList<LoginFragment>();

            // Both pages get the same prefill account number and email from the activity's intent.
            fragments.add(LoginFragment.newInstance(LoginFragment.PRIVATE_PROFILE, 0, getIntent().getStringExtra("account_number"), getIntent().getStringExtra("email")));
            fragments.add(LoginFragment.newInstance(LoginFragment.BUSINESS_PROFILE, 1, getIntent().getStringExtra("account_number"), getIntent().getStringExtra("email")));
        }

        public List<LoginFragment> getFragments() {
            return fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager may return a fragment it already holds instead of the one built
            // in the constructor, for example after the activity is recreated. Replacing the list
            // entry keeps getFragments and getItem pointing at the fragments on screen.
            LoginFragment fragment = (LoginFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public LoginFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getString(StringResources.auth_tab_title_personal) :
                    getString(StringResources.auth_tab_title_business);
        }

        @Override
        public int getCount() {
            // The count is fixed to match the two fragments added in the constructor.
            return 2;
        }
    }


}
