package com.valmelia.booking.lib.ui.activities.booking.references;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Reference;

import d.a.a.l.a;
import d.a.a.l.b_2;

import java.util.List;

/**
 * Wraps each view call in a command: the command is stored before delivery, so a view that
 * attaches later gets it replayed, and it is handed back after delivery to the views attached now.
 */
public class ReferencesViewState extends a<ReferencesView> implements ReferencesView {
    @Override
    public void onReferenceSelected(Reference reference) {
        OnReferenceSelectedCommand command = new OnReferenceSelectedCommand(reference);
        mViewCommands.b(command);

        // With no view attached the command stays stored and is only replayed when a view
        // attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.onReferenceSelected(reference);
        }

        mViewCommands.a(command);
    }

    /**
     * Every command is built with the same strategy class as its second argument, which controls
     * how the command store keeps and replays it.
     */
    public class OnReferenceSelectedCommand extends b_2<ReferencesView> {
        public final Reference reference;

        OnReferenceSelectedCommand(Reference reference) {
            super("onReferenceSelected", d.a.a.l.d.b_2.class);
            this.reference = reference;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.onReferenceSelected(reference);
        }
    }

    @Override
    public void setReferencesListVisible(boolean visible) {
        SetReferencesListVisibleCommand command = new SetReferencesListVisibleCommand(visible);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.setReferencesListVisible(visible);
        }

        mViewCommands.a(command);
    }

    public class SetReferencesListVisibleCommand extends b_2<ReferencesView> {
        public final boolean visible;

        SetReferencesListVisibleCommand(boolean visible) {
            super("setReferencesListVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.setReferencesListVisible(visible);
        }
    }

    @Override
    public void updateSelectedReference(Reference selectedReference) {
        UpdateSelectedReferenceCommand command = new UpdateSelectedReferenceCommand(selectedReference);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.updateSelectedReference(selectedReference);
        }

        mViewCommands.a(command);
    }

    public class UpdateSelectedReferenceCommand extends b_2<ReferencesView> {
        public final Reference reference;

        UpdateSelectedReferenceCommand(Reference reference) {
            super("updateSelectedReference", d.a.a.l.d.b_2.class);
            this.reference = reference;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.updateSelectedReference(reference);
        }
    }

    @Override
    public void showSelectedReference(String selectedReference) {
        ShowSelectedReferenceCommand command = new ShowSelectedReferenceCommand(selectedReference);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showSelectedReference(selectedReference);
        }

        mViewCommands.a(command);
    }

    public class ShowSelectedReferenceCommand extends b_2<ReferencesView> {
        public final String referenceValue;

        ShowSelectedReferenceCommand(String referenceValue) {
            super("showSelectedReference", d.a.a.l.d.b_2.class);
            this.referenceValue = referenceValue;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showSelectedReference(referenceValue);
        }
    }

    @Override
    public void hideError() {
        HideErrorCommand command = new HideErrorCommand();

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.hideError();
        }

        mViewCommands.a(command);
    }

    public class HideErrorCommand extends b_2<ReferencesView> {

        HideErrorCommand() {
            super("hideError", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.hideError();
        }
    }

    @Override
    public void showWarning(String message) {
        ShowWarningCommand command = new ShowWarningCommand(message);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showWarning(message);
        }

        mViewCommands.a(command);
    }

    public class ShowWarningCommand extends b_2<ReferencesView> {
        public final String message;

        ShowWarningCommand(String message) {
            super("showWarning", d.a.a.l.d.b_2.class);
            this.message = message;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showWarning(message);
        }
    }

    @Override
    public void showModalError(BookingException exception) {
        ShowModalErrorCommand command = new ShowModalErrorCommand(exception);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showModalError(exception);
        }

        mViewCommands.a(command);
    }

    public class ShowModalErrorCommand extends b_2<ReferencesView> {
        public final BookingException error;

        ShowModalErrorCommand(BookingException error) {
            super("showModalError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showModalError(error);
        }
    }

    @Override
    public void showReferences(List<Reference> references, Reference selectedReference) {
        ShowReferencesCommand command = new ShowReferencesCommand(references, selectedReference);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showReferences(references, selectedReference);
        }

        mViewCommands.a(command);
    }

    public class ShowReferencesCommand extends b_2<ReferencesView> {
        /**
         * The list is held by reference, so later changes to it also show up when the command is
         * replayed.
         */
        public final List<Reference> references;
        public final Reference selectedReference;

        ShowReferencesCommand(List<Reference> references, Reference selectedReference) {
            super("showReferences", d.a.a.l.d.b_2.class);
            this.references = references;
            this.selectedReference = selectedReference;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showReferences(references, selectedReference);
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(command);
    }

    public class HideProgressCommand extends b_2<ReferencesView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.hideProgress();
        }
    }

    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.a(command);
    }

    public class ShowErrorCommand extends b_2<ReferencesView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showError(error);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(command);
    }

    public class ShowProgressCommand extends b_2<ReferencesView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showProgress();
        }
    }

    @Override
    public void showReferenceInput(boolean mustBeInList) {
        ShowReferenceInputCommand command = new ShowReferenceInputCommand(mustBeInList);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showReferenceInput(mustBeInList);
        }

        mViewCommands.a(command);
    }

    public class ShowReferenceInputCommand extends b_2<ReferencesView> {
        /**
         * The stored flag is mustBeInList even though the field is named visible; true shows the
         * search box and hides free-text input.
         */
        public final boolean visible;

        ShowReferenceInputCommand(boolean visible) {
            super("showReferenceInput", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showReferenceInput(visible);
        }
    }
}
