/*
 * Presenter over a plain MvpView that adds no members to MvpPresenter.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.extratime;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.MvpView;

public class ExtraTimePickerPresenterBase extends MvpPresenter<MvpView> {
}
