/*
 * Base fragment that injects RoboGuice members, drives an MvpDelegate parented to the host
 * activity's delegate, shows dialogs through its child fragment manager, pads views for window
 * insets and forwards data-updated broadcasts to onReceiveUpdate. onCreate builds the annotation
 * helper before the receiver and dialog helper, and creates the delegate last. onResume registers
 * the receiver and attaches the delegate. onPause unregisters the receiver, and onStop,
 * onSaveInstanceState and onDestroyView detach the delegate. The mIsStateSaved flag is set when
 * state is saved and cleared on resume, so onDestroy keeps the delegate across re-creation and
 * destroys it only on real removal.
 */
package com.valmelia.booking.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.ui.dialogs.DialogFragmentHelper;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.broadcast.LazyAnnotation;
import com.valmelia.booking.lib.utils.BroadcastActions.NameAliases;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ui.ViewExtensionsKt;

import roboguice.RoboGuice;

public abstract class BaseFragment extends Fragment {

    public static final String EXTRA_DATA = "data"; //argument extra

    private static final String TAG = StringHelper.classNameOf(BaseFragment.class);

    /**
     * Assigned by subclasses; when set, the inset listener applies insets to it only if hasToolbar
     * reports that the host activity has no toolbar of its own.
     */
    public EchoToolbar toolbar;
    /**
     * Receives the bottom system-bar inset as padding; onViewCreated falls back to the fragment's
     * root view only if a subclass has not assigned one before calling super.
     */
    public View bottomView;


    /**
     * Stays null when the class has no NameAliases annotation or its value list is empty, so the
     * lifecycle hooks skip registration entirely.
     */
    private FragmentUpdateReceiver updateReceiver;
    private LazyAnnotation<NameAliases> receiverAnnotationHelper;
    /**
     * True from onSaveInstanceState until the next onResume or onDestroy; onDestroy reads it to
     * tell a state-saving teardown from a real removal.
     */
    private boolean mIsStateSaved;

    protected com.arellomobile.mvp.MvpDelegate mvpDelegate;

    private DialogFragmentHelper fragmentShower;

    /**
     * Runs from onCreate after receiverAnnotationHelper is built; it reads the annotation of the
     * runtime subclass, not of BaseFragment itself.
     */
    private void configureReceiver() {
        NameAliases annotation = receiverAnnotationHelper.getAnnotation();
        if (annotation != null && !CollectionUtils.isEmpty(annotation.value())) {
            updateReceiver = new FragmentUpdateReceiver(this, getBaseActivity());
        }
    }

    /**
     * Does nothing while detached or while the host activity is finishing.
     */
    public void dismissDialog(Class<? extends androidx.fragment.app.DialogFragment> fragmentClass) {
        if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
            fragmentShower.removeFragment(fragmentClass);
        }
    }

    /**
     * Null before attach and after detach; throws ClassCastException if the host is not a
     * CachedViewActivity.
     */
    public CachedViewActivity getBaseActivity() {
        return (CachedViewActivity) getActivity();
    }

    /**
     * Created on first use and parented to the host activity's delegate under the subclass's
     * simple name, so a subclass called ProfileFragment registers as "ProfileFragment"; the first
     * call needs the activity attached.
     */
    public com.arellomobile.mvp.MvpDelegate getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new com.arellomobile.mvp.MvpDelegate<>(this);
            mvpDelegate.setParentDelegate(this.getBaseActivity().getMvpDelegate(), this.getClass().getSimpleName());
        }
        return mvpDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-view members are injected first so injected fields are set before the rest of
        // onCreate and subclass code read them.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);

        receiverAnnotationHelper = new LazyAnnotation<>(this.getClass(), NameAliases.class);
        configureReceiver();

        // Dialogs go to the child fragment manager, so they are owned by this fragment rather than
        // by the activity.
        fragmentShower = new DialogFragmentHelper(new DialogFragmentHelper.FragmentHost() {
            @Override
            public FragmentManager getFragmentManager() {
                return getChildFragmentManager();
            }
        });

        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //the delegate is destroyed only when this fragment or one of its parents is really going away
        if(mIsStateSaved){
            mIsStateSaved=false;
        }else{
            boolean anyParentIsRemoving;
            Fragment parent = getParentFragment();
            // Walks up the ancestors and stops at the first that is removing. Example: parent P1
            // not removing, its parent P2 removing; the first step yields false and moves to P2,
            // the second yields true and the loop ends.
            for (anyParentIsRemoving = false; !anyParentIsRemoving && parent!=null; anyParentIsRemoving = parent.isRemoving(), parent = parent.getParentFragment()){}

            // The delegate is destroyed when this fragment, any ancestor or the whole activity is
            // going away; getActivity() is expected to be non-null here.
            if (isRemoving() || anyParentIsRemoving || getActivity().isFinishing()) {
                getMvpDelegate().onDestroy();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMvpDelegate().onDetach();
        getMvpDelegate().onDestroyView();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, pairing with the register in onResume so updates
        // arrive only while the fragment is resumed.
        if (updateReceiver != null) {
            updateReceiver.unregister();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        final String lastOpenedFragment = this.getClass().getSimpleName();
        // Records the subclass's simple name under the last_opened_fragment log key, overwritten
        // on every resume.
        AppLog.setCustomKey("last_opened_fragment", lastOpenedFragment);

        if (updateReceiver != null) {
            updateReceiver.register();
        }

        // The fragment is live again, so a later onDestroy without a new save counts as real
        // removal.
        mIsStateSaved = false;

        // Attached after the receiver is registered; onStop, onSaveInstanceState and onDestroyView
        // detach it again.
        getMvpDelegate().onAttach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before saving so that an onDestroy following this save keeps the delegate.
        mIsStateSaved = true;
        getMvpDelegate().onSaveInstanceState(outState);
        getMvpDelegate().onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        getMvpDelegate().onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(bottomView==null) bottomView = view;
        setupInsets(view);
    }

    /**
     * Subclasses override this; it runs once per NameAliases entry found as an extra key in a
     * received broadcast.
     */
    public void onReceiveUpdate(String value) {
        //default implementation
    }

    /**
     * No-op when detached or when the activity has no support action bar.
     */
    protected void setDisplayHomeAsUpEnabled(boolean enabled) {
        final androidx.appcompat.app.AppCompatActivity activity = getBaseActivity();
        if (activity != null) {
            final androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(enabled);
            }
        }
    }

    protected void setTitle(int resId) {
        setTitle(getString(resId));
    }

    /**
     * bottomView gets the bottom system-bar inset as padding on every inset pass; insets are
     * returned unconsumed so child views still receive them.
     */
    protected void setupInsets(View view){
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            if(toolbar!=null && !ViewExtensionsKt.hasToolbar(this.getActivity())) {
                toolbar.applyWindowInsets(insets,v);
            }
            ViewExtensionsKt.setPaddingBottom(bottomView,insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insets;
        });
    }

    /**
     * Silently skipped while detached or while the activity is finishing.
     */
    public void showDialog(androidx.fragment.app.DialogFragment dialog, final String tag) {
        if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
            fragmentShower.addFragmentWithTag(dialog, tag);
        }
    }

    protected void setTitle(CharSequence title) {
        final androidx.appcompat.app.AppCompatActivity activity = getBaseActivity();
        if (activity != null) {
            final androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
            if(actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    public void showDialog(Fragment fragment) {
        if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
            fragmentShower.addFragment(fragment);
        }
    }

    /**
     * Inner class, so onReceive reads the outer receiverAnnotationHelper; an instance lives from
     * onCreate and is registered only between onResume and onPause.
     */
    private class FragmentUpdateReceiver extends BroadcastReceiver {

        private IntentFilter filter;
        private CachedViewActivity activity;
        private BaseFragment fragment;
        private boolean registered;

        /**
         * Built once on first registration and matches a single data-updated action.
         */
        private IntentFilter getFilter() {
            if (filter == null) {
                filter = new IntentFilter("com.magenta.booking.android.action.data_updated");
            }
            return filter;
        }

        /**
         * Synchronized together with the registered flag so repeated calls register at most once;
         * the flag is set after the attempt even when registration threw and was logged.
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
         * Only unregisters after a register call; a second call is a no-op.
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
            // Example: aliases {"bookings", "profile"} and a broadcast carrying only a "profile"
            // extra give one call, onReceiveUpdate("profile"); extras under other keys are
            // ignored.
            NameAliases annotation = receiverAnnotationHelper.getAnnotation();
            if (annotation != null) {
                String[] extras = annotation.value();
                if (!CollectionUtils.isEmpty(extras)) {
                    for (String extra : extras) {
                        if (intent.hasExtra(extra)) {
                            fragment.onReceiveUpdate(extra);
                        }
                    }
                }
            }
        }

        /**
         * registered starts false so the first register call actually registers.
         */
        private FragmentUpdateReceiver(BaseFragment fragment, CachedViewActivity activity) {
            this.activity = activity;
            this.fragment = fragment;
            registered = false;
        }
    }
}
