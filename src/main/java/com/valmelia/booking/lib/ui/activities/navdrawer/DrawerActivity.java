/*
 * Base activity that hosts a navigation drawer for its subclasses and shows the signed-in user in
 * the drawer header. onCreate inflates the subclass layout, then initUI gives the presenters their
 * dependencies, builds the drawer with four menu items, finds the header text views, hooks up the
 * toolbar, loads user details and the footer, and applies window insets. DrawerPresenter and
 * UserDetailsPresenter answer through the DrawerView and ProfileView callbacks below, which fill
 * the header and replace the sticky footer item. Account-switch and logout broadcasts, and results
 * from the account-type and profile screens, feed back into the presenters or navigation.
 */
package com.valmelia.booking.lib.ui.activities.navdrawer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.inject.Inject;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.about.AboutActivity;
import com.valmelia.booking.lib.ui.activities.account.AddAccountActivity;
import com.valmelia.booking.lib.ui.activities.account.accounttype.SelectAccountTypeActivity;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListPresenter;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListView;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;
import com.valmelia.booking.lib.ui.dialogs.ProgressFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.PrimaryDrawerItemLayout;
import com.valmelia.booking.lib.ui.view.SecondaryDrawerItemLayout;
import com.valmelia.booking.lib.utils.BroadcastActions;
import com.valmelia.booking.lib.utils.TextViewHelper;
import com.valmelia.booking.lib.utils.ui.ViewExtensionsKt;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.StatusBarActivity;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

import java.util.List;

/**
 * Lists the same two action strings that onReceiveUpdate switches on.
 */
@BroadcastActions.NameAliases( {"com.magenta.booking.android.extra.switch_account",
        "com.magenta.booking.android.extra.logout"})
public abstract class DrawerActivity extends StatusBarActivity implements DrawerView, ProfileView, BookingListView {

    // Request code for the account-type picker; onActivityResult sends its result to
    // drawerPresenter.
    private static final int REQUEST_CODE_ACCOUNT_TYPE = 0;
    // Request code for the profile screen; a RESULT_OK from it finishes this activity.
    private static final int REQUEST_CODE_PROFILE = 100;

    // Assigned by UserDetailsPresenterBinder.bind; initUI dereferences it, so binding must already
    // have happened when onCreate runs.
    UserDetailsPresenter userDetailsPresenter;

    // Passed on to drawerPresenter so that a profile switch can send its broadcast notification.
    @Inject
    SyncProcessor.SyncNotificator notificator;

    // Assigned by DrawerPresenterBinder.bind; initUI and the footer and result callbacks all call
    // into it.
    DrawerPresenter drawerPresenter;

    // Assigned by BookingListPresenterBinder.bind by a direct field write.
    public BookingListPresenter bookingListPresenter;

    // Created in initUI. findViews, handleToolbar, setupInsets, showFooter, onBackPressed and
    // setBackgroundColor all read it, so none of them can run before initUI.
    protected Drawer drawer;

    private TextView textLastName;
    private TextView textFirstName;
    private TextView textPhone;
    private TextView textEmail;
    private TextView textAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, because initUI looks up R.id.toolbar in it.
        setContentView(getLayoutRes());
        initUI(savedInstanceState);
    }

    // The returned layout must contain an EchoToolbar with id toolbar, since initUI assigns that
    // view to an EchoToolbar variable.
    protected abstract int getLayoutRes();

    // Builds the drawer on top of the given toolbar with an action-bar toggle, the header layout
    // and the items from getDrawerItems, and restores drawer state from savedInstanceState when
    // one is given.
    private Drawer buildDrawer(Bundle savedInstanceState, Toolbar toolbar) {
        DrawerBuilder result = new DrawerBuilder();
        //Initialize Drawer
        result.withActivity(this);
        result.withTranslucentStatusBar(false);
        result.withToolbar(toolbar);
        result.withActionBarDrawerToggle(true);
        result.withHeader(LayoutIds.v_nav_view_header);
        // -1 matches no item, so no entry starts highlighted; every item is also made
        // non-selectable in getDrawerItems.
        result.withSelectedItem(-1);
        result.withHeaderDivider(false);
        PrimaryDrawerItem[] items = getDrawerItems();
        result.addDrawerItems(items);
        result.withStickyFooterShadow(false);
        result.withSavedInstance(savedInstanceState);

        Drawer drawer = result.build();
        // The drawer layout stops fitting system windows itself; setupInsets pads the slider by
        // hand instead.
        drawer.getDrawerLayout().setFitsSystemWindows(false);

        return drawer;
    }

    // The header view exists only after buildDrawer has run, so this must follow it.
    private void findViews() {
        textLastName = (TextView) drawer.getHeader().findViewById(R.id.text_last_name);
        textFirstName = (TextView) drawer.getHeader().findViewById(R.id.text_first_name);
        textPhone = (TextView) drawer.getHeader().findViewById(R.id.text_phone);
        textEmail = (TextView) drawer.getHeader().findViewById(R.id.text_email);
        textAccount = (TextView) drawer.getHeader().findViewById(R.id.text_account);
    }

    // Setting the toolbar as the support action bar routes the home button to
    // onOptionsItemSelected, and the toggle's navigation click also opens the drawer.
    private void handleToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
        drawer.getActionBarDrawerToggle().setToolbarNavigationClickListener(v -> drawer.openDrawer());
    }

    private void initUI(Bundle savedInstanceState) {
        // Also stores the view in the inherited toolbar field, and the inner Toolbar is what the
        // drawer attaches to.
        EchoToolbar echoToolbar = this.toolbar = findViewById(R.id.toolbar);
        Toolbar toolbar = echoToolbar.getToolbar();

        // Both presenters read the inherited loginManager, so they get it here before updateInfo
        // calls into them.
        userDetailsPresenter.setLoginManager(loginManager);
        drawerPresenter.setDependencies(loginManager, notificator);

        // Order matters: updateInfo's callbacks write to the header text views and the drawer
        // footer, so buildDrawer and findViews must come first.
        drawer = buildDrawer(savedInstanceState, toolbar);
        findViews();

        handleToolbar(toolbar);
        updateInfo();
        setupInsets();
    }

    // Whenever insets arrive, pads the bottom of the slider by the system-bar bottom inset, so the
    // footer stays above the navigation bar. The insets are returned unconsumed, so child views
    // still receive them. Subclasses may override it.
    protected void setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(drawer.getDrawerLayout(), (v, insetsCompat) -> {
            ViewExtensionsKt.setPaddingBottom(drawer.getSlider(), insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insetsCompat;
        });
    }

    // Returns four items in fixed order: new booking, history, profile, about. Each one is
    // non-selectable. Each click handler returns false, so the click is left unconsumed and the
    // drawer does its default handling. Subclasses can override this to change the menu.
    protected PrimaryDrawerItem[] getDrawerItems() {
        PrimaryDrawerItem[] drawerItems = new PrimaryDrawerItem[4];
        BaseDrawerItem newBooking = new PrimaryDrawerItemLayout();
        newBooking.withName(StringResources.drawer_item_new_booking);
        newBooking.withTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_main_drawer_item_text));
        newBooking.withIcon(R.drawable.ic_plus_circle);
        // This cast works because PrimaryDrawerItemLayout is used as a PrimaryDrawerItem; the same
        // pattern repeats for each item.
        AbstractDrawerItem newBookingClickable = (PrimaryDrawerItem) newBooking;
        newBookingClickable.withSelectable(false);
        newBookingClickable.withOnDrawerItemClickListener((view, i, drawerItem) -> openPickupScreen());
        drawerItems[0] = (PrimaryDrawerItem) newBookingClickable;

        BaseDrawerItem history = new PrimaryDrawerItemLayout();
        history.withName(StringResources.history);
        // A transparent ColorDrawable fills the icon slot with nothing visible, so this label
        // lines up with the new-booking item, which has a real icon.
        history.withIcon(new ColorDrawable(Color.TRANSPARENT));
        AbstractDrawerItem historyClickable = (PrimaryDrawerItem) history;
        historyClickable.withSelectable(false);
        historyClickable.withOnDrawerItemClickListener((view, i, drawerItem) -> openHistoryScreen());
        drawerItems[1] = (PrimaryDrawerItem) historyClickable;

        BaseDrawerItem profile = new PrimaryDrawerItemLayout();
        profile.withName(StringResources.profile);
        AbstractDrawerItem profileClickable = (PrimaryDrawerItem) profile;
        profileClickable.withSelectable(false);
        profile.withIcon(new ColorDrawable(Color.TRANSPARENT));
        profileClickable.withOnDrawerItemClickListener((view, i, drawerItem) -> openProfileScreen());
        drawerItems[2] = (PrimaryDrawerItem) profileClickable;

        BaseDrawerItem about = new PrimaryDrawerItemLayout();
        // The label is formatted with the company name, so it uses withName with a string rather than
        // a resource id.
        about.withName(getString(StringResources.about_menu, getString(StringResources.company_name)));
        AbstractDrawerItem aboutClickable = (PrimaryDrawerItem) about;
        aboutClickable.withSelectable(false);
        about.withIcon(new ColorDrawable(Color.TRANSPARENT));
        aboutClickable.withOnDrawerItemClickListener((view, i, drawerItem) -> openAboutScreen());
        drawerItems[3] = (PrimaryDrawerItem) aboutClickable;

        return drawerItems;
    }

    // Always returns false, the value the drawer item click handlers pass back to the library.
    private boolean openActivity(Intent intent) {
        startActivity(intent);
        return false;
    }

    protected boolean openHistoryScreen() {
        // navigationManager is inherited; the intent it returns decides which screen opens.
        return openActivity(navigationManager.historyIntent(this));
    }

    protected void openDrawer() {
        drawer.openDrawer();
    }

    protected boolean openPickupScreen() {
        return openActivity(navigationManager.pickupIntent(this, true));
    }

    protected boolean openAboutScreen() {
        return openActivity(AboutActivity.intent(this));
    }

    // Started for a result so that onActivityResult can finish this activity when the profile
    // screen returns RESULT_OK.
    protected boolean openProfileScreen() {
        startActivityForResult(ProfileActivity.intent(this), REQUEST_CODE_PROFILE);
        return false;
    }

    // Reloads the header from the current user and rebuilds the footer; it runs at startup and
    // again on the switch_account broadcast.
    private void updateInfo() {
        userDetailsPresenter.loadUserDetails();
        drawerPresenter.updateFooter();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onReceiveUpdate(String action) {
        // The superclass sees every action first; actions other than the two below are ignored
        // here. action must not be null, because a switch on a null String throws
        // NullPointerException.
        super.onReceiveUpdate(action);
        switch (action) {
            case "com.magenta.booking.android.extra.switch_account":
                updateInfo();
                openDrawer();
                break;
            case "com.magenta.booking.android.extra.logout":
                startActivity(WelcomeActivity.intent(this));
                break;
        }
    }

    @Override
    public void showLoginScreen(boolean fromAccountSwitch) {
        startActivity(AuthActivity.createIntent(this, false, fromAccountSwitch));
    }

    @Override
    public void accountSwitched() {
        // Only the footer is rebuilt here; the header text is reloaded by updateInfo, for example
        // on the switch_account broadcast.
        drawerPresenter.updateFooter();
    }

    @Override
    public void showAddAccountDialog(boolean privateProfile) {
        startActivity(AddAccountActivity.intent(this, privateProfile));
    }

    @Override
    public void showSelectAccountType() {
        // The chosen type comes back through onActivityResult under REQUEST_CODE_ACCOUNT_TYPE.
        startActivityForResult(SelectAccountTypeActivity.intent(this), REQUEST_CODE_ACCOUNT_TYPE);
    }

    @Override
    public void showFooter(String text, boolean privateProfile) {
        // Replaces the sticky footer with a single secondary item. For example, showFooter(label,
        // true) shows label with ic_business_account. Its click returns true, consuming the event,
        // and calls drawerPresenter.toggleAccount. Removing all footer items before adding keeps
        // exactly one.
        BaseDrawerItem menu = new SecondaryDrawerItemLayout();
        menu.withName(text);
        AbstractDrawerItem footerClickable = (SecondaryDrawerItem) menu;
        footerClickable.withSelectable(false);
        footerClickable.withOnDrawerItemClickListener((v, i, drawerItem) -> {
            drawerPresenter.toggleAccount();
            return true;
        });
        ((SecondaryDrawerItem) footerClickable).withIcon(privateProfile ? R.drawable.ic_business_account : R.drawable.ic_personal_account);
        drawer.removeAllStickyFooterItems();
        drawer.addStickyFooterItem((SecondaryDrawerItem) footerClickable);
    }

    @Override
    public void showProgress() {
        showDialog(ProgressFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressFragment.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ACCOUNT_TYPE:
                // Result code 2 leads to the business login check. Any other code, including
                // RESULT_OK (-1) and RESULT_CANCELED (0), leads to the private check.
                if (result == 2) {
                    drawerPresenter.showLoginIfBusiness();
                } else {
                    drawerPresenter.showLoginIfPrivate();
                }
                break;
            case REQUEST_CODE_PROFILE:
                if (result == RESULT_OK) {
                    finish();
                }
                break;
            // Request codes not handled here go on to the superclass.
            default:
                super.onActivityResult(requestCode, result, data);
        }
    }

    @Override
    public void setBackgroundColor(int fromRes) {
        // fromRes is a color resource id, such as those UserDetailsPresenter passes, and it is
        // resolved to a color value here.
        drawer.getHeader().findViewById(R.id.v_header_container).setBackgroundColor(getResources().getColor(fromRes));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home reaches this method because handleToolbar set the toolbar as the
        // support action bar.
        if (item.getItemId() == android.R.id.home)
        {
            openDrawer();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showFirstName(String firstName) {
        textFirstName.setText(firstName);
    }

    @Override
    public void showLastName(String lastName) {
        // The last name goes through TextViewHelper.setTextOrHide, because UserDetailsPresenter
        // passes an empty string when the name has one word.
        TextViewHelper.setTextOrHide(textLastName, lastName);
    }

    @Override
    public void showPhone(String phone) {
        textPhone.setText(phone);
    }

    @Override
    public void showEmail(String email) {
        textEmail.setText(email);
    }

    @Override
    public void showAccountName(String accountName) {
        textAccount.setText(accountName);
    }

    @Override
    public void openBookingDetails(Long bookingId) {

    }

    @Override
    public void showBookings(List<Booking> upcomingBookings, List<Booking> pastBookings, boolean isCached) {

    }

    @Override
    public void showError(BookingException e) {

    }

    @Override
    public void showError(Throwable throwable) {

    }
}
