/*
 * Hosts the reference picker for one Reference passed in the launch intent. onCreate adds a
 * ReferencesFragment on a fresh start and titles the toolbar with the reference type's name.
 * Results go back through finishWithReference, which hides the keyboard and returns the chosen
 * reference under "data" with RESULT_OK. showError lays a CommunicationErrorDialog over the whole
 * content.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.CollectionUtils;

import org.apache.commons.lang3.StringUtils;

public class ReferencesActivity extends CachedViewActivity {
    public static Intent createIntent(Context context, Reference reference) {
        // The cast selects the Parcelable overload of putExtra, so Reference has to implement
        // Parcelable or the cast fails at runtime.
        return new Intent(context, ReferencesActivity.class).putExtra("reference", (Parcelable) reference);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String tag = "dialog_";
        // Replaces android.R.id.content rather than the layout container. The back-stack entry
        // lets the back button remove the fragment again, and every fragment shown here gets the
        // same tag.
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    private void setupToolbar(String title) {
        toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(StringUtils.capitalize(title));
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The action bar's own title is turned off; the visible title is the one set on
            // EchoToolbar above.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void finishWithReference(Reference reference) {
        CollectionUtils.hideKeyboard(this);
        setResult(RESULT_OK, new Intent().putExtra("data", (Parcelable) reference));
        finish();
    }

    public void showError(BookingException error) {
        CommunicationErrorDialog dialog = CommunicationErrorDialog.newInstance(DialogOptions.create().setException(error), null);
        showFragment(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_references);
        Reference reference = (Reference) getIntent().getParcelableExtra("reference");
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            String tag = ReferencesFragment.class.getName();
            transaction.add(R.id.container, ReferencesFragment.newInstance(reference), tag);
            transaction.commitNow();
        }
        // Runs on every onCreate, restored or not, because the toolbar belongs to the new view
        // hierarchy; it needs the intent to carry a non-null reference.
        setupToolbar(reference.getReferenceType().getName());
    }
}
