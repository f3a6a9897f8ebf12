/*
 * Hosts a screen that asks the user to pick a business or personal profile and then fires the
 * PendingIntent it was launched with. onCreate inflates the layout, looks up views, hands the
 * injected login and sync services to the presenter, and sends throttled button clicks, along with
 * the userId extra, to the presenter. The presenter answers through the view methods to toggle the
 * progress view, set the message text, fire the stored PendingIntent or close the screen. The
 * static factories build the launching Intent that carries the extras these methods read back.
 */
package com.valmelia.booking.lib.ui.activities.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class PushSwitchAccountActivity extends CachedViewActivity implements PushSwitchAccountView {

    private static final String TAG = PushSwitchAccountActivity.class.getSimpleName();

    /**
     * Set by PushSwitchAccountPresenterBinder's bind rather than by injection; package-private so
     * the binder can assign it.
     */
    PushSwitchAccountPresenter presenter;

    private View personalButton;

    private View businessButton;

    private View progressView;

    private TextView longMessageView;

    @Inject
    LoginManager loginManager;

    @Inject
    SyncProcessor.SyncNotificator syncNotificator;

    private void findViews() {
        personalButton = findViewById(R.id.button_personal);
        businessButton = findViewById(R.id.button_business);
        longMessageView = (TextView) findViewById(R.id.text_long_message);
        progressView = findViewById(R.id.progress_view);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showLongMessage(String message) {
        longMessageView.setText(message);
    }

    @Override
    public void showError(BookingException error) {

    }

    @Override
    public void closeScreen() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.a_push_switch_account);
        // findViews must follow setContentView, since the lookups run against the inflated layout.
        findViews();
        configureToolbar(false, getString(StringResources.company_name));

        injectViews();
        // init stores loginManager and syncNotificator and at once builds the message through
        // them, so both must already be set here.
        presenter.init(loginManager, syncNotificator);

        // userId is read from the launching Intent at click time; a missing extra gives null,
        // which the presenter treats like a blank id.
        RxView.clicks(businessButton).compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> presenter.onBusinessClicked(getIntent().getStringExtra("userId")));

        RxView.clicks(personalButton).compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> presenter.onPersonalClicked(getIntent().getStringExtra("userId")));
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openNotificationScreen() {
        // Fires the PendingIntent stored under the intent extra; a cancelled one is only logged
        // and the screen stays open.
        PendingIntent pendingIntent = getIntent().getParcelableExtra("intent");
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.d(TAG, "openNotificationScreen: " + e.getLocalizedMessage());
        }
    }

    /**
     * Both extra names must match the ones read in onCreate's click handlers and in
     * openNotificationScreen.
     */
    public static Intent createIntentWithUser(Context context, PendingIntent pendingIntent, String userId) {
        Intent intent = new Intent(context, PushSwitchAccountActivity.class)
                .putExtra("intent", pendingIntent)
                .putExtra("userId", userId);

        return intent;
    }

    public static Intent createIntent(Context context, PendingIntent pendingIntent) {
        String userId = "";

        return createIntentWithUser(context, pendingIntent, userId);
    }

}
