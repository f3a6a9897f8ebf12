/*
 * The calls the notes presenter makes on its screen: show the text, show the count, enable save,
 * and finish with the final text.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import com.arellomobile.mvp.MvpView;

public interface NotesView extends MvpView {
    void showText(String text);

    void finishWithNotes(String notes);

    void showCount(int count);

    void enableSave(boolean enabled);
}
