package com.valmelia.booking.lib.ui.activities.booking.references;

import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Reference;

import java.util.List;

/**
 * Calls the references presenter makes on its screen, covering loading, refresh, errors and the
 * empty state.
 */
public interface ReferencesView extends ProgressView {
    void finishWithReference(Reference reference);
    void setLoading(boolean loading);
    void selectReference(Reference reference);
    void showTitle(String title);
    void showEmptyState();
    void showMessage(String message);
    void showErrorDialog(BookingException e);
    void setItems(List<Reference> references, Reference current);
    void setRefreshing(boolean refreshing);
}
