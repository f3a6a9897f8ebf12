/*
 * Base activity that adds several pieces to RoboEventActivity: a ViewPump-wrapped context, status
 * bar styling, an activity-level MvpDelegate, a dialog helper on the support fragment manager, a
 * data-updated broadcast receiver, an auth check and a resync on return to the foreground.
 * onCreate styles the status bar, then builds the annotation helper before the receiver, then the
 * dialog helper, then the delegate. onResume registers the receiver and attaches the delegate. It
 * sends the user to the auth screen when credentials are invalid and resyncs when the application
 * reports it was in the background; onPause reports the move to the background. The receiver stays
 * registered until onDestroy, which destroys the delegate only when finishing.
 */
package com.valmelia.booking.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.inject.Inject;
import com.valmelia.booking.resources.BaseApplication;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.IntentFactory;
import com.valmelia.booking.R;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.push.PushTokenManager;
import com.valmelia.booking.lib.ui.dialogs.DialogFragmentHelper;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.broadcast.LazyAnnotation;
import com.valmelia.booking.lib.utils.BroadcastActions.NameAliases;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ui.ViewExtensionsKt;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class NavigationActivity extends RoboEventActivity {

    public static final String EXTRA_DATA = "data";

	public static final String EXTRA_BOOKING = "com.magenta.booking.android.extra.booking";

    public static final String TAG_DIALOG_FRAGMENT = "dialog_fragment";

    private static final String TAG = StringHelper.classNameOf(CachedViewActivity.class);

    /**
     * Set by configureToolbar; the inset listener from setupNavigationAndToolbar applies insets to
     * it when present.
     */
    public EchoToolbar toolbar;

    /**
     * Null unless a subclass assigns it; when set, it gets the bottom system-bar inset as padding.
     */
    protected View bottomView;

    /**
     * Null when the subclass carries no NameAliases values; otherwise registered on resume and
     * unregistered only in onDestroy.
     */
    private ActivityUpdateReceiver updateReceiver;
    private LazyAnnotation<NameAliases> receiverAnnotationHelper;

    /**
     * Supplies the intent for the auth screen opened from onResume.
     */
    @Inject
    protected IntentFactory navigationManager;

    @Inject
    protected LoginManager loginManager;

    @Inject
    protected PushTokenManager pushTokenManager;

    /**
     * Created on first use and, unlike the fragment delegates, given no parent.
     */
    private com.arellomobile.mvp.MvpDelegate mvpDelegate;

    private DialogFragmentHelper fragmentShower;

    private void configureReceiver() {
        NameAliases annotation = receiverAnnotationHelper.getAnnotation();
        if (annotation != null && !CollectionUtils.isEmpty(annotation.value())) {
            updateReceiver = new ActivityUpdateReceiver(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Defaults to showing the up and home buttons and keeps the toolbar's current title.
     */
    protected void configureToolbar(){
        configureToolbar(true);
    }

    /**
     * Has no finishing check; the call goes straight to the dialog helper.
     */
    public void dismissDialog(Class<? extends androidx.fragment.app.DialogFragment> fragmentClass) {
        fragmentShower.removeFragment(fragmentClass);
    }

    public com.arellomobile.mvp.MvpDelegate getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new com.arellomobile.mvp.MvpDelegate<>(this);
        }
        return mvpDelegate;
    }

    /**
     * Only installs the inset listener; no views are looked up here.
     */
    protected void injectViews() {
        setupNavigationAndToolbar();
    }

    @Override
    public void onBackPressed() {
        // When state is already saved, popBackStackImmediate is never reached, since it throws
        // after state saving, and the press is ignored. Otherwise a popped entry keeps the
        // activity open and an empty back stack finishes it: one entry gives a pop and no finish,
        // none gives finish().
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final boolean skipBackPress =
                fragmentManager.isStateSaved() || fragmentManager.popBackStackImmediate();

        if(!skipBackPress) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overridable hook that runs before any receiver, dialog helper or delegate setup.
        setupStatusBar();
        receiverAnnotationHelper = new LazyAnnotation<>(this.getClass(), NameAliases.class);
        configureReceiver();
        // This host also names android.R.id.content as the container the dialog helper may add
        // fragments into.
        fragmentShower = new DialogFragmentHelper(new DialogFragmentHelper.FragmentHost() {
            @Override
            public Integer getContainerId() {
                return android.R.id.content;
            }

            @Override
            public FragmentManager getFragmentManager() {
                return getSupportFragmentManager();
            }
        });
        getMvpDelegate().onCreate(savedInstanceState);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released here rather than in onPause, so broadcasts still reach onReceiveUpdate while
        // the activity is paused or stopped.
        if (updateReceiver != null) {
            updateReceiver.unregister();
        }
        // Destroying only when finishing keeps presenters across a configuration-change
        // re-creation.
        if (isFinishing()) {
            getMvpDelegate().onDestroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button behaves like back; any other item returns false and stays
        // unhandled here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // After super.onPause the application is told it is entering the background; onResume
        // later reads isInBackground and cancels the background timer.
        super.onPause();
        ((BaseApplication) getApplication()).onEnterBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final String lastOpenedActivity = this.getClass().getSimpleName();
        AppLog.setCustomKey("last_opened_activity", lastOpenedActivity);

        if (updateReceiver != null) {
            updateReceiver.register();
        }
        getMvpDelegate().onAttach();

        // Activities marked UnauthorizedActivityMarker are exempt. For others, sync is stopped,
        // the auth screen opened and this activity finished. finish() does not return early, so
        // the background check below still runs.
        if(!loginManager.hasCorrectAuthInfo()) {
            if (!(this instanceof UnauthorizedActivityMarker)) {
                ((BaseApplication) getApplication()).getSyncProcessor().postStop();
                startActivity(navigationManager.authIntent(this,true, false));

                finish();
            }
        }
        BaseApplication app = (BaseApplication) getApplication();

        // When the application reports it was in the background, coming back triggers a sync and a
        // push token update if one is needed.
        if (app.isInBackground) {
            Log.d(TAG, "Returned from background");
            ((BaseApplication) getApplication()).getSyncProcessor().synchronize();
            pushTokenManager.updateTokenIfNeeded();
        }

        // Runs on every resume, whether or not the app was in the background.
        app.cancelBackgroundTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        getMvpDelegate().onDetach();
        super.onStop();
    }

    protected void setupNavigationAndToolbar() {
        View decorView = getWindow().getDecorView();
        // Installed on the decor view so it sees the whole window's insets; insets are returned
        // unconsumed for the child views.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
            if(toolbar!=null) {
               toolbar.applyWindowInsets(insets,v);
            }

            if(bottomView!=null) {
                ViewExtensionsKt.setPaddingBottom(bottomView,insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            }

            return insets;
        });
    }

    protected void setupStatusBar() {
        final Window window = this.getWindow();
        // Stable layout plus a light status bar, which draws dark status icons; the translucent
        // and fullscreen flags are cleared so the solid color set below applies.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_status_bar));
    }

    public void showDialog(Fragment fragment, final String tag) {
        fragmentShower.addFragmentWithTag(fragment, tag);
    }

    /**
     * A null title leaves the toolbar's current title unchanged.
     */
    protected void configureToolbar(boolean isLogEnabled) {
        configureToolbar(isLogEnabled,null);
    }

    public void showDialog(Fragment fragment) {
        fragmentShower.addFragment(fragment);
    }

    protected void configureToolbar(boolean isLogEnabled, String title) {
        // Requires a R.id.toolbar view of type EchoToolbar in the layout; otherwise the cast
        // throws or a null dereference follows.
        toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        if(title!=null) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar.getToolbar());

        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // isLogEnabled drives both the up arrow and the home icon; the action bar title is
            // hidden, so titles are shown only through EchoToolbar.setTitle.
            actionBar.setDisplayHomeAsUpEnabled(isLogEnabled);
            actionBar.setDisplayShowHomeEnabled(isLogEnabled);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Subclasses override this; it runs once per NameAliases entry found as an extra key in a
     * received broadcast.
     */
    public void onReceiveUpdate(String value) {
        //default implementation
    }

    /**
     * Static nested class that holds the activity explicitly; it can still read the activity's
     * private receiverAnnotationHelper.
     */
    private static class ActivityUpdateReceiver extends BroadcastReceiver {

        private IntentFilter filter;
        private NavigationActivity activity;
        private boolean registered;

        private IntentFilter getFilter() {
            if (filter == null) {
                filter = new IntentFilter("com.magenta.booking.android.action.data_updated");
            }
            return filter;
        }

        /**
         * Synchronized with the registered flag so repeated onResume calls register only once; the
         * flag is set even when registration threw and was logged.
         */
        public synchronized void register() {
            if (!registered) {
                try {
                    activity.registerReceiver(this, getFilter());
                } catch (IllegalArgumentException e) {
                    AppLog.logTraceException(TAG, "exception during register receiver", e);
                }
                registered = true;
            }
        }

        /**
         * Skips when nothing was registered, so onDestroy without an earlier onResume does nothing
         * here.
         */
        public synchronized void unregister() {
            if (registered) {
                try {
                    activity.unregisterReceiver(this);
                } catch (IllegalArgumentException e) {
                    AppLog.logTraceException(TAG, "exception during unregister receiver", e);
                }
                registered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // configureReceiver creates this receiver only when the annotation had values, so the
            // annotation is expected to be present here.
            NameAliases annotation = activity.receiverAnnotationHelper.getAnnotation();
            String[] extras = annotation.value();
            // Each alias found as an extra key in the intent gives one onReceiveUpdate call with
            // that key.
            if (!CollectionUtils.isEmpty(extras)) {
                for (String extra : extras) {
                    if (intent.hasExtra(extra)) {
                        activity.onReceiveUpdate(extra);
                    }
                }
            }
        }

        private ActivityUpdateReceiver(NavigationActivity activity) {
            this.activity = activity;
            registered = false;
        }
    }
}
