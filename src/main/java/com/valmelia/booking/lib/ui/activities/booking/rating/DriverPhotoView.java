/*
 * Contract for showing a driver photo given as bytes, or disabling it.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.arellomobile.mvp.MvpView;

public interface DriverPhotoView extends MvpView {
				void showDriverPhoto(byte[] photo);
				void disableDriverPhoto();
}
