/*
 * Records each ExtrasView call as a command before forwarding it to every attached view, so the
 * view state can replay it later. Every method builds its command, passes it to
 * mViewCommands.beforeApply, and returns early when no view is attached. Otherwise it calls the
 * same method on each view and then afterApply. All four commands use AddToEndStrategy, so each
 * call is appended to the queue rather than replacing earlier ones.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import com.valmelia.booking.lib.model.BookingExtra;

public class ExtrasViewState extends com.arellomobile.mvp.viewstate.MvpViewState<ExtrasView> implements ExtrasView {
    @Override
    public void openCountDialog(BookingExtra extra) {
        OpenCountDialogCommand viewCommand = new OpenCountDialogCommand(extra);
        mViewCommands.beforeApply(viewCommand);

        // With no view attached, the command has already been queued by beforeApply, so it reaches
        // the next view to attach.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ExtrasView view : mViews) {
            view.openCountDialog(extra);
        }

        // Runs only after the views have been called, and is skipped on the early return.
        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void showData(java.util.List<BookingExtra> extras, java.util.List<BookingExtra> selectedExtras) {
        ShowDataCommand viewCommand = new ShowDataCommand(extras, selectedExtras);
        mViewCommands.beforeApply(viewCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ExtrasView view : mViews) {
            view.showData(extras, selectedExtras);
        }

        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void complete(java.util.List<BookingExtra> selectedExtras) {
        CompleteCommand viewCommand = new CompleteCommand(selectedExtras);
        mViewCommands.beforeApply(viewCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ExtrasView view : mViews) {
            view.complete(selectedExtras);
        }

        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void update(BookingExtra extra, boolean selected) {
        UpdateCommand viewCommand = new UpdateCommand(extra, selected);
        mViewCommands.beforeApply(viewCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ExtrasView view : mViews) {
            view.update(extra, selected);
        }

        mViewCommands.afterApply(viewCommand);
    }

    /**
     * Holds the extra so apply can repeat openCountDialog on a view attached later.
     */
    public class OpenCountDialogCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ExtrasView> {
        public final BookingExtra extra;

        OpenCountDialogCommand(BookingExtra extra) {
            // The tag and strategy class passed to ViewCommand identify the command and decide how
            // it is queued.
            super("openChooserCountDialog", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.extra = extra;
        }

        @Override
        public void apply(ExtrasView mvpView) {
            mvpView.openCountDialog(extra);
        }
    }

    /**
     * Holds the list references as passed rather than copies, so a replay shows whatever the lists
     * contain at replay time, including later changes to the selection.
     */
    public class ShowDataCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ExtrasView> {
        public final java.util.List<BookingExtra> extras;
        public final java.util.List<BookingExtra> selectedExtras;

        ShowDataCommand(java.util.List<BookingExtra> extras, java.util.List<BookingExtra> selectedExtras) {
            super("showData", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.extras = extras;
            this.selectedExtras = selectedExtras;
        }

        @Override
        public void apply(ExtrasView mvpView) {
            mvpView.showData(extras, selectedExtras);
        }
    }

    /**
     * Holds the selected list for replaying complete on a later view.
     */
    public class CompleteCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ExtrasView> {
        public final java.util.List<BookingExtra> selectedExtras;

        CompleteCommand(java.util.List<BookingExtra> selectedExtras) {
            super("complete", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.selectedExtras = selectedExtras;
        }

        @Override
        public void apply(ExtrasView mvpView) {
            mvpView.complete(selectedExtras);
        }
    }

    /**
     * Holds one extra and its selected flag; every update call adds another command because the
     * strategy appends.
     */
    public class UpdateCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ExtrasView> {
        public final BookingExtra extra;
        public final boolean selected;

        UpdateCommand(BookingExtra extra, boolean selected) {
            super("update", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.extra = extra;
            this.selected = selected;
        }

        @Override
        public void apply(ExtrasView mvpView) {
            mvpView.update(extra, selected);
        }
    }
}
