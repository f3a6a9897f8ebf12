/*
 * Gives Moxy a new ProfileEditorPresenter2 as the profile editor's view state on each getViewState
 * call.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class ProfileEditorDelegate extends com.arellomobile.mvp.ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProfileEditorPresenter2();
    }
}
