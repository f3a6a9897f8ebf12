/*
 * Gives the library the view state used by the booker presenter, which holds its recorded view
 * calls.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies the view state of BookerEditorPresenter (the BookerPresenter class), a new instance on
 * each call.
 */
public class BookerViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BookerPresenter();
    }
}
