/*
 * Loads stored extras, marks those matching saved values as selected and shows both lists.
 * selectExtra and refreshExtra then keep selectedExtras in step with view updates, and
 * completeSelection returns that list. setDatabase must run before restoreSelection.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

import com.arellomobile.mvp.MvpPresenter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ExtrasPresenter extends MvpPresenter<ExtrasView> {
    private BookingDatabaseHelper database;

    private List<BookingExtra> selectedExtras = new ArrayList<>();

    private BookingExtraValue findValue(BookingExtra extra, List<BookingExtraValue> list) {
        // Returns null when no value in the list has the extra's remote id.
        return CollectionUtils.find(list, value -> value.getExtraId() == extra.getRemoteId().longValue());
    }

    private List<BookingExtra> loadExtras() {
        try {
            List<BookingExtra> list = database.getDao(BookingExtra.class).queryForAll();
            Collections.sort(list);
            return list;
        } catch (SQLException e) {
            // A failed query shows an empty, immutable list instead of failing.
            return Collections.emptyList();
        }
    }

    /**
     * Works by equals: deselecting removes the first equal element, and selecting adds the extra
     * only if no equal one is already present.
     */
    private void updateSelection(BookingExtra extra, boolean selected) {
        if (!selected) {
            selectedExtras.remove(extra);
        } else {
            if (selectedExtras.indexOf(extra) >= 0) {
                // Swaps in the given instance so the list holds its current count.
                selectedExtras.set(selectedExtras.indexOf(extra), extra);
            } else {
                selectedExtras.add(extra);
            }
        }
    }

    public void completeSelection() {
        getViewState().complete(selectedExtras);
    }

    public void setDatabase(BookingDatabaseHelper database) {
        this.database = database;
    }

    public void selectExtra(BookingExtra extra, boolean selected) {
        // Selecting an extra that can be taken several times opens the count dialog and changes
        // nothing here; refreshExtra sets the selection from a count instead.
        if (extra.isNumerous() && selected) {
            getViewState().openCountDialog(extra);
        } else {
            extra.setCount(selected ? 1 : 0);
            updateSelection(extra, selected);
            getViewState().update(extra, selected);
        }
    }

    public void refreshExtra(BookingExtra extra) {
        // Mandatory extras stay selected even at count zero, while a non-mandatory extra at count
        // 0 is deselected and removed.
        boolean selected = extra.isMandatory() || extra.getCount() > 0;
        getViewState().update(extra, selected);
        updateSelection(extra, selected);
    }

    public void restoreSelection(List<BookingExtraValue> list) {
        List<BookingExtra> extras = loadExtras();
        if (CollectionUtils.isNotEmpty(list)) {
            for (BookingExtra extra : extras) {
                BookingExtraValue value = findValue(extra, list);
                if (value != null) {
                    extra.setCount(value.getCount());
                    selectedExtras.add(extra);
                }
            }
        }
        getViewState().showData(extras, selectedExtras);
    }
}
