package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.RatingQuestionType;

import java.util.List;

public class RatingViewStateImpl extends d.a.a.l.a<RatingView> implements RatingView {
    @Override
    public void showPrice(String price) {
        ShowPriceCommand showPriceCommand = new ShowPriceCommand(price);
        mViewCommands.b(showPriceCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.showPrice(price);

        mViewCommands.a(showPriceCommand);
    }

    public class ShowPriceCommand extends d.a.a.l.b_2<RatingView> {
        public final String price;

        ShowPriceCommand(String price) {
            super("showPrice", d.a.a.l.d.b_2.class);
            this.price = price;
        }

        @Override
        public void apply(RatingView view) {
            view.showPrice(price);
        }
    }

    @Override
    public void setButtonSubmitVisibility(boolean isVisible) {
        SetButtonSubmitVisibilityCommand setButtonSubmitVisibilityCommand = new SetButtonSubmitVisibilityCommand(isVisible);
        mViewCommands.b(setButtonSubmitVisibilityCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setButtonSubmitVisibility(isVisible);

        mViewCommands.a(setButtonSubmitVisibilityCommand);
    }

    public class SetButtonSubmitVisibilityCommand extends d.a.a.l.b_2<RatingView> {
        public final boolean isVisible;

        SetButtonSubmitVisibilityCommand(boolean isVisible) {
            super("setButtonSubmitVisibility", d.a.a.l.d.b_2.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setButtonSubmitVisibility(isVisible);
        }
    }

    @Override
    public void onRatingSent() {
        RatingSentCommand ratingSentCommand = new RatingSentCommand();
        mViewCommands.b(ratingSentCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.onRatingSent();

        mViewCommands.a(ratingSentCommand);
    }

    public class RatingSentCommand extends d.a.a.l.b_2<RatingView> {
        RatingSentCommand() {
            super("ratingSent", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RatingView view) {
            view.onRatingSent();
        }
    }

    @Override
    public void setButtonNextEnabled(boolean isVisible) {
        SetButtonNextEnabledCommand setButtonNextEnabledCommand = new SetButtonNextEnabledCommand(isVisible);
        mViewCommands.b(setButtonNextEnabledCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setButtonNextEnabled(isVisible);

        mViewCommands.a(setButtonNextEnabledCommand);
    }

    public class SetButtonNextEnabledCommand extends d.a.a.l.b_2<RatingView> {
        public final boolean isVisible;

        SetButtonNextEnabledCommand(boolean isVisible) {
            super("setButtonNextEnabled", d.a.a.l.d.b_2.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setButtonNextEnabled(isVisible);
        }
    }

    @Override
    public void showRatingWithReasons(List<RatingQuestionType> questions, String driverName, String vehicleDescription, byte[] driverPhoto) {
        ShowRatingWithReasonsCommand showRatingWithReasonsCommand = new ShowRatingWithReasonsCommand(questions, driverName, vehicleDescription, driverPhoto);
        mViewCommands.b(showRatingWithReasonsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.showRatingWithReasons(questions, driverName, vehicleDescription, driverPhoto);

        mViewCommands.a(showRatingWithReasonsCommand);
    }

    public class ShowRatingWithReasonsCommand extends d.a.a.l.b_2<RatingView> {
        public final List<RatingQuestionType> questions;
        public final String driverName;
        public final String vehicleDescription;
        public final byte[] driverPhoto;

        ShowRatingWithReasonsCommand(List<RatingQuestionType> questions, String driverName, String vehicleDescription, byte[] driverPhoto) {
            super("showRatingWithReasons", d.a.a.l.d.b_2.class);
            this.questions = questions;
            this.driverName = driverName;
            this.vehicleDescription = vehicleDescription;
            this.driverPhoto = driverPhoto;
        }

        @Override
        public void apply(RatingView view) {
            view.showRatingWithReasons(questions, driverName, vehicleDescription, driverPhoto);
        }
    }

    @Override
    public void setPriceVisible(boolean isVisible) {
        SetPriceVisibleCommand setPriceVisibleCommand = new SetPriceVisibleCommand(isVisible);
        mViewCommands.b(setPriceVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setPriceVisible(isVisible);

        mViewCommands.a(setPriceVisibleCommand);
    }

    public class SetPriceVisibleCommand extends d.a.a.l.b_2<RatingView> {
        public final boolean isVisible;

        SetPriceVisibleCommand(boolean isVisible) {
            super("setPriceVisible", d.a.a.l.d.b_2.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setPriceVisible(isVisible);
        }
    }

    @Override
    public void setButtonNextVisibility(boolean isVisible) {
        SetButtonNextVisibilityCommand setButtonNextVisibilityCommand = new SetButtonNextVisibilityCommand(isVisible);
        mViewCommands.b(setButtonNextVisibilityCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setButtonNextVisibility(isVisible);

        mViewCommands.a(setButtonNextVisibilityCommand);
    }

    public class SetButtonNextVisibilityCommand extends d.a.a.l.b_2<RatingView> {
        public final boolean isVisible;

        SetButtonNextVisibilityCommand(boolean isVisible) {
            super("setButtonNextVisibility", d.a.a.l.d.b_2.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setButtonNextVisibility(isVisible);
        }
    }

    @Override
    public void close() {
        CloseCommand closeCommand = new CloseCommand();
        mViewCommands.b(closeCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.close();

        mViewCommands.a(closeCommand);
    }

    public class CloseCommand extends d.a.a.l.b_2<RatingView> {
        CloseCommand() {
            super("close", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RatingView view) {
            view.close();
        }
    }

    @Override
    public void setButtonSubmitEnabled(boolean isVisible) {
        SetButtonSubmitEnabledCommand setButtonSubmitEnabledCommand = new SetButtonSubmitEnabledCommand(isVisible);
        mViewCommands.b(setButtonSubmitEnabledCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setButtonSubmitEnabled(isVisible);

        mViewCommands.a(setButtonSubmitEnabledCommand);
    }

    public class SetButtonSubmitEnabledCommand extends d.a.a.l.b_2<RatingView> {
        public final boolean isVisible;

        SetButtonSubmitEnabledCommand(boolean isVisible) {
            super("setButtonSubmitEnabled", d.a.a.l.d.b_2.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setButtonSubmitEnabled(isVisible);
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.b(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.hideProgress();

        mViewCommands.a(hideProgressCommand);
    }

    public class HideProgressCommand extends d.a.a.l.b_2<RatingView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RatingView view) {
            view.hideProgress();
        }
    }

    @Override
    public void setIndicatorVisibility(boolean isVisible) {
        SetIndicatorVisibilityCommand setIndicatorVisibilityCommand = new SetIndicatorVisibilityCommand(isVisible);
        mViewCommands.b(setIndicatorVisibilityCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setIndicatorVisibility(isVisible);

        mViewCommands.a(setIndicatorVisibilityCommand);
    }

    public class SetIndicatorVisibilityCommand extends d.a.a.l.b_2<RatingView> {
        public final boolean isVisible;

        SetIndicatorVisibilityCommand(boolean isVisible) {
            super("setIndicatorVisibility", d.a.a.l.d.b_2.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setIndicatorVisibility(isVisible);
        }
    }

    @Override
    public void hideKeyboard() {
        HideKeyboardCommand hideKeyboardCommand = new HideKeyboardCommand();
        mViewCommands.b(hideKeyboardCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.hideKeyboard();

        mViewCommands.a(hideKeyboardCommand);
    }

    public class HideKeyboardCommand extends d.a.a.l.b_2<RatingView> {
        HideKeyboardCommand() {
            super("hideKeyboard", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RatingView view) {
            view.hideKeyboard();
        }
    }

    @Override
    public void showError(BookingException e) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(e);
        mViewCommands.b(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.showError(e);

        mViewCommands.a(showErrorCommand);
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<RatingView> {
        public final BookingException e;

        ShowErrorCommand(BookingException e) {
            super("showError", d.a.a.l.d.b_2.class);
            this.e = e;
        }

        @Override
        public void apply(RatingView view) {
            view.showError(e);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.b(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.showProgress();

        mViewCommands.a(showProgressCommand);
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<RatingView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RatingView view) {
            view.showProgress();
        }
    }
}
