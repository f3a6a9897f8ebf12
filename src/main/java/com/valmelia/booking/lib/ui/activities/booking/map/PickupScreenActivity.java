/*
 * Hosts PickupScreenFragment inside the drawer layout of DrawerActivity and lets the fragment
 * handle back first. The fragment is added on the first creation and looked up by tag after a
 * recreation, so the field points at the live instance. showDialog_ swaps fragments in a second
 * container over the map.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.activities.navdrawer.DrawerActivity;
import com.valmelia.booking.resources.LayoutIds;

/**
 * The home screen: the navigation drawer around the pickup map (PickupScreenFragment), where a new
 * booking starts.
 */
public class PickupScreenActivity extends DrawerActivity {

    /**
     * Boolean extra written by intent(); when absent, the drawer stays closed.
     */
    private static final String EXTRA_OPEN_DRAWER = "extra_open_drawer";

    private PickupScreenFragment fragment;

    /**
     * openDrawer starts the screen with its drawer open.
     */
    public static Intent intent(Context context, boolean openDrawer) {
        return new Intent(context, PickupScreenActivity.class)
                .putExtra(EXTRA_OPEN_DRAWER, openDrawer);
    }

    @Override
    protected int getLayoutRes() {
        return LayoutIds.activity_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first creation adds the fragment; after a recreation the fragment manager has
        // already restored it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            fragment = PickupScreenFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment, PickupScreenFragment.TAG);
            // commitNow runs the transaction at once, so the fragment is in the manager before
            // onCreate returns.
            transaction.commitNow();
        } else {
            fragment = (PickupScreenFragment) getSupportFragmentManager().findFragmentByTag(PickupScreenFragment.TAG);
        }
        // The extra is read on every creation, recreations included, because the activity keeps
        // its intent.
        if (getIntent().getBooleanExtra(EXTRA_OPEN_DRAWER, false)) {
            openDrawer();
        }
    }

    /**
     * An expanded list of cars collapses first; only then does back leave the screen.
     */
    @Override
    public void onBackPressed() {
        // The fragment returns true when it has used the back press itself.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Shows the fragment over the map in the dialog container, replacing the one shown before.
     */
    public void showDialog_(Fragment dialog) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.dialog_container, dialog, TAG_DIALOG_FRAGMENT);
        // commit runs later and throws if the activity has already saved its state, so call this
        // only while the activity is active.
        transaction.commit();
    }
}
