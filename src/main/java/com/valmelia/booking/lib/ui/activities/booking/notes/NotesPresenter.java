/*
 * Keeps the notes text, works out the remaining character count and whether saving is allowed, and
 * sends the text to the view on save.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import com.arellomobile.mvp.MvpPresenter;

public class NotesPresenter extends MvpPresenter<NotesView> {

    private String initialNotes;
    /**
     * Last trimmed text from onNotesChanged. It is null until that method first runs, and
     * saveNotes sends whatever it holds.
     */
    private String currentNotes;

    public void saveNotes() {
        getViewState().finishWithNotes(currentNotes);
    }

    public void onNotesChanged(String notes) {

        currentNotes = notes.trim();
        int maxLength = 512 - currentNotes.length();
        getViewState().showCount(maxLength);

        // Save is allowed for empty text, or for non-blank text of at most 512 characters. For
        // example, 300 characters leaves 212 and enables it, while 600 leaves -88 and disables it.
        final boolean saveEnabled = org.apache.commons.lang3.StringUtils.isEmpty(currentNotes)
                                      || (org.apache.commons.lang3.StringUtils.isNotBlank(currentNotes) && maxLength >= 0);
        getViewState().enableSave(saveEnabled);
    }

    public void setInitialNotes(String text) {
        this.initialNotes = text;
    }

    // lifecycle

    @Override
    protected void onFirstViewAttach() {
        getViewState().showText(initialNotes);
        getViewState().enableSave(true);
    }
}
