/*
 * The edit part of the notes screen: an edit field, a save button and a count shown in the menu.
 * Each text change goes to NotesPresenter, and throttled save clicks ask the presenter to save.
 * The presenter answers through the NotesView methods, which set the text, toggle the save button,
 * show the count and hand the final text to InputActivity. The presenter field is filled by
 * NotesPresenterFields and must be set before onCreate reads it.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class NotesFragment extends BaseFragment implements NotesView {

    /**
     * Package-private so that NotesPresenterFields, in the same package, can assign it.
     */
    NotesPresenter presenter;
    private EditText editText;
    private Button saveButton;
    private TextView countView;

    public static NotesFragment newInstance(String initialText) {

        Bundle args = new Bundle();
        args.putString("arg_notes", initialText);
        NotesFragment fragment = new NotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void injectViews(View view) {
        // initialize views
        editText = (EditText) view.findViewById(R.id.edit_text);
        // set listeners
        RxView.clicks(saveButton = (Button) view.findViewById(R.id.action_save))
          .compose(ViewRxTransformers.throttleClicks())
          .subscribe(clicked -> presenter.saveNotes());
        // Each change sends the whole current text to onNotesChanged, including the change caused
        // by showText.
        com.jakewharton.rxbinding.widget.RxTextView.afterTextChangeEvents(editText).map(editTextAfterTextChangeEvent -> editTextAfterTextChangeEvent.editable().toString())
          .subscribe(text -> presenter.onNotesChanged(text));
    }

    // notesView

    @Override
    public void showText(String text) {
        // setText fires the text-change listener, so the presenter also receives the initial text
        // through onNotesChanged.
        editText.setText(text);
        editText.requestFocus();
    }

    /**
     * Assumes the host is InputActivity; any other host makes the cast throw ClassCastException.
     */
    @Override
    public void finishWithNotes(String notes) {
        ((InputActivity) getActivity()).returnNotes(notes);
    }

    @Override
    public void showCount(int count) {
        // countView stays null until the options menu is prepared, so counts sent earlier are
        // dropped. The number is shown only when it is negative, meaning the trimmed text is over
        // the limit. For example, 520 characters gives 512 - 520 = -8, shown as "-8", while zero
        // or more clears the label.
        if (countView != null) {
            countView.setText(count < 0 ? String.valueOf(count) : null);
        }
    }

    @Override
    public void enableSave(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    // lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks never run, countView stays null and no count is ever
        // shown.
        setHasOptionsMenu(true);

        // The presenter must already be bound by this point, or this call throws
        // NullPointerException.
        presenter.setInitialNotes(getArguments().getString("arg_notes"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notes, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_booking_notes, container, false);
        injectViews(view);
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The count label is the action view of the count menu item, looked up again on each
        // prepare.
        MenuItem item = menu.findItem(R.id.count);
        if (item != null) {
            countView = ((TextView) item.getActionView());
        }
    }
}
