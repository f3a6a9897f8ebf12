/*
 * Hosts one NotesFragment that edits a text and returns the edited text to its caller as an
 * activity result. The screen title and the initial text both come from the starting intent. The
 * caller builds that intent with createIntent, and the fragment ends the screen through
 * returnNotes.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.utils.CollectionUtils;

public class InputActivity extends CachedViewActivity {

    /**
     * Title and text travel as extras that onCreate reads back under the same keys.
     */
    public static Intent createIntent(Context context, String title, String text) {

        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_notes", text);
        return intent;
    }

    public void returnNotes(String notes) {
        CollectionUtils.hideKeyboard(this);

        // The caller finds the text under the "data" extra of the result intent.
        setResult(RESULT_OK, new Intent().putExtra("data", notes));
        finish();
    }

    // lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_simple_fragment_activity);

        // Only on first creation: after recreation the fragment manager restores the fragment
        // under the same tag, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            NotesFragment notesFragment = NotesFragment.newInstance(getIntent().getStringExtra("extra_notes"));
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.container, notesFragment, NotesFragment.class.getName());
            tx.commit();
        }
        configureToolbar(true, getIntent().getStringExtra("extra_title"));
    }
}
