/*
 * Stands in for ReferencesView between the presenter and the fragment. It turns each call into a
 * command that is first recorded in mViewCommands and then forwarded to every attached view. The
 * recorded commands let Moxy replay the calls to a view that attaches later. Every command here
 * uses AddToEndStrategy, so calls are queued in order instead of replacing earlier ones. When no
 * view is attached, the method returns right after recording, and afterApply runs only when at
 * least one view received the call.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Reference;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.List;

public class ReferencesViewState extends MvpViewState<ReferencesView> implements ReferencesView {
    /**
     * Records the final selection before forwarding it; because the command stays queued, a view
     * that attaches later receives it as well.
     */
    @Override
    public void onReferenceSelected(Reference reference) {
        OnReferenceSelectedCommand command = new OnReferenceSelectedCommand(reference);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.onReferenceSelected(reference);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Holds the reference passed to onReferenceSelected. The same object is kept, so later changes
     * to it show on replay.
     */
    public class OnReferenceSelectedCommand extends ViewCommand<ReferencesView> {
        public final Reference reference;

        OnReferenceSelectedCommand(Reference reference) {
            super("onReferenceSelected", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.reference = reference;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.onReferenceSelected(reference);
        }
    }

    /**
     * Queues the list visibility that the presenter sets from onReferenceFocused and
     * onSearchFocusLost.
     */
    @Override
    public void setReferencesListVisible(boolean visible) {
        SetReferencesListVisibleCommand command = new SetReferencesListVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.setReferencesListVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * In the fragment, visible true maps to VISIBLE and false maps to INVISIBLE.
     */
    public class SetReferencesListVisibleCommand extends ViewCommand<ReferencesView> {
        public final boolean visible;

        SetReferencesListVisibleCommand(boolean visible) {
            super("setReferencesListVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.setReferencesListVisible(visible);
        }
    }

    /**
     * Called after each list click with the presenter's reference, whose value may just have been
     * cleared to null.
     */
    @Override
    public void updateSelectedReference(Reference selectedReference) {
        UpdateSelectedReferenceCommand command = new UpdateSelectedReferenceCommand(selectedReference);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.updateSelectedReference(selectedReference);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Keeps the reference object itself, not its value, so a replay highlights whatever value the
     * object holds at that time.
     */
    public class UpdateSelectedReferenceCommand extends ViewCommand<ReferencesView> {
        public final Reference reference;

        UpdateSelectedReferenceCommand(Reference reference) {
            super("updateSelectedReference", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.reference = reference;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.updateSelectedReference(reference);
        }
    }

    /**
     * Queues the text for the reference field; the presenter sends it once in bind and again after
     * each click.
     */
    @Override
    public void showSelectedReference(String selectedReference) {
        ShowSelectedReferenceCommand command = new ShowSelectedReferenceCommand(selectedReference);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showSelectedReference(selectedReference);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * referenceValue may be null when a click has cleared the selection.
     */
    public class ShowSelectedReferenceCommand extends ViewCommand<ReferencesView> {
        public final String referenceValue;

        ShowSelectedReferenceCommand(String referenceValue) {
            super("showSelectedReference", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.referenceValue = referenceValue;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showSelectedReference(referenceValue);
        }
    }

    /**
     * Sent on each adapter count emission through onSearchFocusLost, so under AddToEndStrategy
     * every emission adds another command.
     */
    @Override
    public void hideError() {
        HideErrorCommand command = new HideErrorCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.hideError();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Carries no data; applying it resets the panels and the button state.
     */
    public class HideErrorCommand extends ViewCommand<ReferencesView> {

        HideErrorCommand() {
            super("hideError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.hideError();
        }
    }

    /**
     * Carries the mandatory-reference warning text from confirmSelection.
     */
    @Override
    public void showWarning(String message) {
        ShowWarningCommand command = new ShowWarningCommand(message);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showWarning(message);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * message is the already formatted string, not a resource id.
     */
    public class ShowWarningCommand extends ViewCommand<ReferencesView> {
        public final String message;

        ShowWarningCommand(String message) {
            super("showWarning", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showWarning(message);
        }
    }

    /**
     * Used for failed reference loads; the fragment passes the exception on to ReferencesActivity.
     */
    @Override
    public void showModalError(BookingException exception) {
        ShowModalErrorCommand command = new ShowModalErrorCommand(exception);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showModalError(exception);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * error is the load failure, cast to BookingException by the presenter.
     */
    public class ShowModalErrorCommand extends ViewCommand<ReferencesView> {
        public final BookingException error;

        ShowModalErrorCommand(BookingException error) {
            super("showModalError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showModalError(error);
        }
    }

    /**
     * Sent once per successful load, with the converted list and the bound reference as the
     * selection.
     */
    @Override
    public void showReferences(List<Reference> references, Reference selectedReference) {
        ShowReferencesCommand command = new ShowReferencesCommand(references, selectedReference);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showReferences(references, selectedReference);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Both fields keep the objects passed in, so neither the list nor the selection is copied.
     */
    public class ShowReferencesCommand extends ViewCommand<ReferencesView> {
        public final List<Reference> references;
        public final Reference selectedReference;

        ShowReferencesCommand(List<Reference> references, Reference selectedReference) {
            super("showReferences", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.references = references;
            this.selectedReference = selectedReference;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showReferences(references, selectedReference);
        }
    }

    /**
     * On success this follows showReferences, and on failure it comes before showModalError.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<ReferencesView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.hideProgress();
        }
    }

    /**
     * Sent by checkMustBeInList with a BookingException built with code 1056.
     */
    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The fragment turns error into text through ErrorMessageResolver.
     */
    public class ShowErrorCommand extends ViewCommand<ReferencesView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showError(error);
        }
    }

    /**
     * Sent at the start of every load, before the request is made.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<ReferencesView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showProgress();
        }
    }

    /**
     * Sent once from bind with the reference type's mustBeInList flag.
     */
    @Override
    public void showReferenceInput(boolean mustBeInList) {
        ShowReferenceInputCommand command = new ShowReferenceInputCommand(mustBeInList);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReferencesView view : mViews) {
            view.showReferenceInput(mustBeInList);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * visible holds that mustBeInList flag as passed: true shows the search container and hides
     * the free-text field.
     */
    public class ShowReferenceInputCommand extends ViewCommand<ReferencesView> {
        public final boolean visible;

        ShowReferenceInputCommand(boolean visible) {
            super("showReferenceInput", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ReferencesView mViewCommand) {
            mViewCommand.showReferenceInput(visible);
        }
    }
}
