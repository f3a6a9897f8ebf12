/*
 * Hosts the profile editor fragment in a single-container layout, sets the toolbar title, and
 * returns RESULT_OK to its caller when the fragment reports a successful save.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;

public class ProfileEditorActivity extends CachedViewActivity {

    private static final String FRAGMENT_TAG = ProfileEditorFragment.class.getName();

    /**
     * Explicit intent with no extras; the editor fragment loads the profile data itself.
     */
    public static Intent intent(Context context) {
        return new Intent(context, ProfileEditorActivity.class);
    }

    ProfileEditorFragment editorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_simple_fragment_activity);
        // A new fragment is added only on first creation. After recreation the fragment manager
        // has already restored it, so it is found by the same tag instead of being added twice.
        if (savedInstanceState == null) {
            editorFragment = ProfileEditorFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, editorFragment, FRAGMENT_TAG);
            // commitNow applies the replace synchronously, before injectViews runs.
            transaction.commitNow();
        } else {
            editorFragment = (ProfileEditorFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
        injectViews();
    }

    @Override
    protected void injectViews() {
        configureToolbar();
        toolbar.setTitle(StringResources.edit_profile_title);
    }

    public void finishWithResult() {
        // RESULT_OK before finish tells a caller that used startActivityForResult that the save
        // succeeded. The fragment triggers this from profileUpdated.
        setResult(RESULT_OK);
        finish();
    }
}
