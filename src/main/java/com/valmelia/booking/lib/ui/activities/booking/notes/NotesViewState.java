/*
 * Stands between NotesPresenter and the attached views. Each NotesView call becomes a command
 * object that is given to the base class's command queue and then applied to every attached view.
 * When no view is attached, a method returns right after queuing, so the command reaches views
 * only when the base class replays its queue to them. Each nested command class wraps one view
 * method with its argument and calls that method again in apply.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class NotesViewState extends MvpViewState<NotesView> implements NotesView {

    @Override
    public void showText(String text) {
        SetTextCommand command = new SetTextCommand(text);
        // Queued before the view check, so the call is kept even when no view is attached.
        mViewCommands.beforeApply(command);


        // With no view, the loop and afterApply are skipped and the command simply stays queued.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (NotesView notesView : mViews) {
            notesView.showText(text);
        }

        // afterApply runs only after every attached view has received the call.
        mViewCommands.afterApply(command);
    }

    @Override
    public void finishWithNotes(String notes) {
        NotesCompleteCommand command = new NotesCompleteCommand(notes);
        mViewCommands.beforeApply(command);


        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (NotesView notesView : mViews) {
            notesView.finishWithNotes(notes);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showCount(int count) {
        ShowAvailableSignCountCommand command = new ShowAvailableSignCountCommand(count);
        mViewCommands.beforeApply(command);


        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (NotesView notesView : mViews) {
            notesView.showCount(count);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void enableSave(boolean enabled) {
        SetSaveEnabledCommand command = new SetSaveEnabledCommand(enabled);
        mViewCommands.beforeApply(command);


        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (NotesView notesView : mViews) {
            notesView.enableSave(enabled);
        }

        mViewCommands.afterApply(command);
    }

    public class SetTextCommand extends ViewCommand<NotesView> {
        public final String text;

        SetTextCommand(String text) {
            // Every command here uses AddToEndStrategy, which appends it to the end of the queue
            // so replay follows call order.
            super("setText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(NotesView mvpView) {
            mvpView.showText(text);
        }
    }

    public class NotesCompleteCommand extends ViewCommand<NotesView> {
        public final String notes;

        NotesCompleteCommand(String notes) {
            super("complete", AddToEndStrategy.class);
            this.notes = notes;
        }

        @Override
        public void apply(NotesView mvpView) {
            mvpView.finishWithNotes(notes);
        }
    }

    public class ShowAvailableSignCountCommand extends ViewCommand<NotesView> {
        public final int count;

        ShowAvailableSignCountCommand(int count) {
            // Each count sent is queued as its own command, so a replay applies the earlier counts
            // again in order.
            super("showAvailableSignCount", AddToEndStrategy.class);
            this.count = count;
        }

        @Override
        public void apply(NotesView mvpView) {
            mvpView.showCount(count);
        }
    }

    public class SetSaveEnabledCommand extends ViewCommand<NotesView> {
        public final boolean enabled;

        SetSaveEnabledCommand(boolean enabled) {
            super("setSaveEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(NotesView mvpView) {
            mvpView.enableSave(enabled);
        }
    }
}
