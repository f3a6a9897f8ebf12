/*
 * Splash screen logic: on each resume it asks the presenter to check the feature flag, then checks
 * Google Play Services and, when they are available, hands control to WelcomePresenter to decide
 * where to go. The presenter then opens home, opens a notification target, or asks for the login
 * and register buttons, whose taps go back into the presenter. A notification target is opened as
 * a back stack that starts at home, and it can be placed behind PushSwitchAccountActivity.
 * WelcomePresenterProvider assigns the presenter field from outside, and it must be set before
 * onCreate calls init.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.BaseApplication;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.widgets.Tagged;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.ConfigActivity;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.account.auth.ChooseAccountActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountActivity;
import com.valmelia.booking.lib.utils.FeatureFlag;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class WelcomeActivity extends CachedViewActivity implements WelcomeView, Tagged, UnauthorizedActivityMarker {

    /**
     * NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP removes any activities
     * above an existing instance of it in the task.
     */
    public static Intent intent(Context context) {
        return new Intent(context, WelcomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * These are injected with Guice and passed to the presenter in onCreate. The result of
     * appHelper's isEnabled decides whether the finish dialog appears.
     */
    @Inject
    SyncProcessor       syncProcessor;
    @Inject
    WsClient            wsClient;
    @Inject
    FeatureFlag         appHelper;
    /**
     * Package-private so WelcomePresenterBinding can assign it. It stays null until that binding
     * runs.
     */
    WelcomePresenter    presenter;

    /**
     * Set in checkPlayServices and read by showPlayServicesError, so the error dialog can only
     * follow a completed check.
     */
    private GoogleApiAvailability googleApi;

    private Button loginButton;
    private Button registerButton;


    @Override
    public void openAccountChooser() {
        Intent intent = ChooseAccountActivity.intent(this);
        startActivity(intent);
    }

    @Override
    public void openProfileScreen(boolean withBackStack, String invalidCardId) {

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(navigationManager.createHomeIntent(this));
        stackBuilder.addNextIntent(ProfileActivity.createInvalidCardIntent(this, invalidCardId));
        // Request code 1 keeps this pending intent apart from the details (2) and rating (3) ones,
        // so FLAG_UPDATE_CURRENT only overwrites the extras of an earlier profile pending intent.
        navigateWithOptionalSwitch(stackBuilder, withBackStack, 1);
    }

    public void onLoginClicked() {
        presenter.onLoginRequested();
    }

    @Override
    public void showButtons() {
        loginButton.setVisibility(View.VISIBLE);
        registerButton.setVisibility(View.VISIBLE);

        // Listeners are bound here rather than in onCreate, so the buttons respond only once the
        // presenter has found the auth info unusable.
        bindClickListeners();
    }

    public void bindClickListeners() {

        RxView.clicks(loginButton)
            .compose(ViewRxTransformers.throttleClicks())
            .subscribe(avoid -> onLoginClicked());

        RxView.clicks(registerButton)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(avoid -> presenter.onRegisterRequested());

        // The long-click source always consumes the event; the filter lets only non-production builds
        // reach the config screen.
        RxView.longClicks(loginButton, () -> Boolean.TRUE)
                .filter(avoid -> !((BaseApplication) getApplication()).isProduction())
                .subscribe(avoid -> presenter.onConfigRequested());
    }

    @Override
    public void showFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(StringResources.root_dialog));
        builder.setPositiveButton(StringResources.ok, (dialog, id) -> finish());
        builder.create().show();
    }

    @Override
    public void openBookingRatingScreen(Long bookingId, boolean withBackStack) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(navigationManager.createHomeIntent(this));
        stackBuilder.addNextIntent(RateActivity.createIntent(this, bookingId));
        navigateWithOptionalSwitch(stackBuilder, withBackStack, 3);
    }

    @Override
    public void openHomeScreen() {
        startActivity(navigationManager.createHomeIntent(this));
        // finish removes the splash so that Back from home does not return to it.
        finish();
    }

    @Override
    public void openConfigScreen() {
        startActivity(ConfigActivity.createIntent(this));
    }

    private void navigateWithOptionalSwitch(TaskStackBuilder stackBuilder, boolean withBackStack, int requestCode) {
        // Example: a booking details push for another account gives a task of Home then
        // PushSwitchAccountActivity, which holds a pending intent for Home, Bookings and
        // BookingDetails. Without the switch, those three screens start directly.
        if (withBackStack) {
            // Put push switcher into stack; it receives the target stack as a pending intent
            TaskStackBuilder switcherStack = TaskStackBuilder.create(this);
            switcherStack.addNextIntent(navigationManager.createHomeIntent(this));
            switcherStack.addNextIntent(PushSwitchAccountActivity.createIntent(this, stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT)));
            switcherStack.startActivities();
        } else {
            stackBuilder.startActivities();
        }
    }

    @Override
    protected void injectViews() {
        // Must run after setContentView, because findViewById searches the current layout.
        loginButton = (Button) findViewById(R.id.login_button);
        registerButton = (Button) findViewById(R.id.register_button);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 matches the one passed to getErrorDialog, so this catches the return from
        // the Play Services resolution. RESULT_OK runs the check again, and any other result
        // leaves the screen waiting.
        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                checkPlayServices();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_splash);

        injectViews();

        // Missing extras arrive as null, and init turns them into no job, no notification and an
        // empty contact id.
        presenter.init(syncProcessor,
                loginManager,
                wsClient,
                getIntent().getStringExtra("jobId"),
                getIntent().getStringExtra("contactId"),
                getIntent().getStringExtra("notificationType"),
                getIntent().getStringExtra("message_id"),
                getIntent().getStringExtra("creditCardId"),
                appHelper
        );
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the Play Services dialog or from another screen
        // repeats the feature check and can route again.
        if (shouldCheckPlayServices()) {
            presenter.checkDeviceIntegrity();

            checkPlayServices();
        }
    }

    @Override
    public void openLoginScreen(boolean withBackStack) {
        Intent gotoAuthActivity = AuthActivity.createIntent(this, true, withBackStack);

        startActivity(gotoAuthActivity);
    }

    @Override
    public void openBookingDetailsScreen(Long bookingId, boolean withBackStack) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(navigationManager.createHomeIntent(this));
        stackBuilder.addNextIntent(navigationManager.createBookingsIntent(this));
        stackBuilder.addNextIntent(BookingDetailsActivity.createIntentForBookingId(this, bookingId));
        navigateWithOptionalSwitch(stackBuilder, withBackStack, 2);
    }

    /**
     * Hook for subclasses: returning false skips both the feature check and the Play Services
     * check in onResume, so routing never starts from there.
     */
    protected boolean shouldCheckPlayServices() {
        return true;
    }

    protected void checkPlayServices() {
        googleApi = GoogleApiAvailability.getInstance();
        int result = googleApi.isGooglePlayServicesAvailable(this);
        // Three outcomes: SUCCESS hands over to the presenter, a resolvable error shows the system
        // dialog, and any other error does nothing, which leaves the splash showing without
        // buttons.
        if (result == ConnectionResult.SUCCESS) {
            presenter.checkAuthAndStart();
        } else if(googleApi.isUserResolvableError(result)){
            showPlayServicesError(result);
        }
    }

    private void showPlayServicesError(int code) {

        Dialog dialog = googleApi.getErrorDialog(this, code, 0);
        // Not cancelable, so the user has to act on it. Its result comes back through
        // onActivityResult with code 0.
        dialog.setCancelable(false);
        dialog.show();
    }
}
