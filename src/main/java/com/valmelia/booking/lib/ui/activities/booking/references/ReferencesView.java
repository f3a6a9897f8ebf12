/*
 * Declares what a references screen must do beyond ProgressView: show the list and its selection,
 * toggle the list, show a selected value as text, offer manual input, report the chosen reference,
 * and show or clear warnings and errors, inline or modal.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Reference;

import java.util.List;

public interface ReferencesView extends ProgressView {
    void onReferenceSelected(Reference reference);
    void setReferencesListVisible(boolean visible);
    void updateSelectedReference(Reference selectedReference);
    void showSelectedReference(String selectedReference);
    void hideError();
    void showWarning(String message);
    void showModalError(BookingException exception);
    void showReferences(List<Reference> references, Reference selectedReference);
    void showReferenceInput(boolean mustBeInList);
}
