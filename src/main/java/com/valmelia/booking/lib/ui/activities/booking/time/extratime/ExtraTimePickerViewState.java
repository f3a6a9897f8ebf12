/*
 * Command-recording view state for a plain MvpView that declares no commands of its own.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.extratime;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class ExtraTimePickerViewState extends MvpViewState<MvpView> implements MvpView {

}
