package com.valmelia.booking.lib.ui.activities.profile.editor;

import app.presenters.g_2;
import d.a.a.l.a;

/**
 * Supplies ProfileEditorPresenter2 as the view state used by this delegate.
 */
public class ProfileEditorDelegate extends d.a.a.k {
    @Override
    public a<? extends g_2> getViewState() {
        return new ProfileEditorPresenter2();
    }
}
