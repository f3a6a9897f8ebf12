/*
 * Hosts the new-password form. On first creation it places a NewPasswordFragment in the container;
 * on recreation it takes back the one the fragment manager restored, then sets up the toolbar. The
 * fragment calls finishWithSuccess once the change succeeds, which hands RESULT_OK to the caller
 * and closes the screen.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;

public class NewPasswordActivity extends CachedViewActivity {

    private static final String FRAGMENT_TAG = NewPasswordFragment.class.getName();

    NewPasswordFragment fragment;

    /**
     * Callers that start this activity for a result get RESULT_OK from finishWithSuccess.
     */
    public static Intent intent(Context context) {
        return new Intent(context, NewPasswordActivity.class);
    }

    @Override
    protected void injectViews() {
        configureToolbar();
        toolbar.setTitle(StringResources.pswd_new);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_simple_fragment_activity);
        if (savedInstanceState == null) {
            fragment = NewPasswordFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment, FRAGMENT_TAG);
            // commitNow attaches the fragment before onCreate returns rather than on a later pass.
            transaction.commitNow();
        } else {
            // Reusing the restored fragment by tag avoids stacking a second copy on top of it
            // after recreation.
            fragment = (NewPasswordFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }

        injectViews();
    }

    public void finishWithSuccess() {
        Toast.makeText(this, StringResources.pswd_success, Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_OK);
        finish();
    }
}
