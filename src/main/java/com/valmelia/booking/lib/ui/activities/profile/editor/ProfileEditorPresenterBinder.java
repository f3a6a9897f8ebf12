/*
 * Tells Moxy how to fill ProfileEditorFragment's presenter field: one LOCAL presenter with a null
 * tag, created as a new ProfileEditorPresenter and assigned straight to the fragment's field.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.List;

public class ProfileEditorPresenterBinder extends PresenterBinder<ProfileEditorFragment> {

    public class ProfilePresenterField extends com.arellomobile.mvp.presenter.PresenterField<ProfileEditorFragment> {
        public ProfilePresenterField() {
            super("presenter", PresenterType.LOCAL, null, ProfileEditorPresenter.class);
        }

        @Override
        public void bind(ProfileEditorFragment delegated, MvpPresenter presenter) {
            // This direct field write requires presenter to stay package-visible in the fragment.
            delegated.presenter = (ProfileEditorPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileEditorFragment delegated) {
            return new ProfileEditorPresenter();
        }
    }

    @Override
    public List<com.arellomobile.mvp.presenter.PresenterField<ProfileEditorFragment>> getPresenterFields() {
        // Each call builds a new list holding a single field description.
        List<com.arellomobile.mvp.presenter.PresenterField<ProfileEditorFragment>> presenterFields = new java.util.ArrayList();
        presenterFields.add(new ProfilePresenterField());
        return presenterFields;
    }
}
