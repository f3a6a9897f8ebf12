/*
 * Screen contract that RatingPresenter drives: price text and visibility, next and submit button
 * state, the question list with the driver's name, vehicle and photo, a sent confirmation, closing
 * and the keyboard. Progress and error calls come from ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.selection.ProgressView;

import java.util.List;

public interface RatingView extends ProgressView {
    void showPrice(String price);

    void setButtonSubmitVisibility(boolean isVisible);

    void onRatingSent();

    void setButtonNextEnabled(boolean isVisible);

    void showRatingWithReasons(List<RatingQuestionType> questions, String driverName, String vehicleDescription, byte[] driverPhoto);

    void setPriceVisible(boolean isVisible);

    void setButtonNextVisibility(boolean isVisible);

    void close();

    void setButtonSubmitEnabled(boolean isVisible);

    void setIndicatorVisibility(boolean isVisible);

    void hideKeyboard();
}
