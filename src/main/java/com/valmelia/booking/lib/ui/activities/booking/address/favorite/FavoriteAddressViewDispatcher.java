/*
 * Acts as a Moxy view state for FavoriteAddressView, including the showProgress, hideProgress and
 * showError methods that come through ProgressView. Each method wraps its arguments in a matching
 * nested command and hands it to the inherited mViewCommands queue through beforeApply. It then
 * forwards the call to each view in the inherited mViews collection and calls afterApply. Every
 * command uses AddToEndStrategy, so the queue keeps each command in call order. A view attached
 * later has that whole history replayed through each command's apply, in the order the calls were
 * made.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.Iterator;

// Forwards each call to the attached views and records it as a command for views attached later.
public class FavoriteAddressViewDispatcher extends MvpViewState<FavoriteAddressView>
        implements FavoriteAddressView {
    /**
     * Example: with two views attached, showAddress(s) queues one ShowAddressCommand, calls
     * showAddress(s) on both views in iteration order, then calls afterApply. With no view
     * attached it only queues the command, and the next view to attach receives s on replay.
     */
    @Override
    public void showAddress(String address) {
        final ShowAddressCommand showAddressCommand = new ShowAddressCommand(address);
        // Queuing comes before the view check so the call is kept even when nothing is attached;
        // moving it below the early return would drop every call made while the screen is
        // detached.
        mViewCommands.beforeApply(showAddressCommand);

        // mViews may be null or empty while no view is attached; returning here skips afterApply,
        // but the command stays queued because AddToEndStrategy stored it in beforeApply.
        if (mViews == null || mViews.isEmpty()) return;

        // Attached views get the call directly rather than through the queued command, so each of
        // them sees it once.
        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().showAddress(address);
        }

        // Gives the strategy its after-delivery step; under AddToEndStrategy the queued command
        // stays in place for later replay.
        mViewCommands.afterApply(showAddressCommand);
    }

    @Override
    public void onFavoriteCreated(SpecialAddress address) {
        // The command keeps the created address, and because AddToEndStrategy keeps the command, a
        // view attached later receives onFavoriteCreated again on replay, once per earlier call.
        final FavoriteCreatedCommand favoriteCreatedCommand = new FavoriteCreatedCommand(address);
        mViewCommands.beforeApply(favoriteCreatedCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().onFavoriteCreated(address);
        }

        mViewCommands.afterApply(favoriteCreatedCommand);
    }

    @Override
    public void setNameEnabled(boolean enabled) {
        // Recorded under the tag setNameEnabled, separate from commands tagged setEnabledName;
        // replay applies commands of both tags in their original call order.
        final SetNameEnabledCommand setNameEnabledCommand = new SetNameEnabledCommand(enabled);
        mViewCommands.beforeApply(setNameEnabledCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().setNameEnabled(enabled);
        }

        mViewCommands.afterApply(setNameEnabledCommand);
    }

    @Override
    public void openNewFavoriteFlow() {
        // Takes no arguments, so the command carries only its tag; a view attached later still
        // receives openNewFavoriteFlow on replay for each earlier call.
        final OpenNewFavoriteFlowCommand openNewFavoriteFlowCommand = new OpenNewFavoriteFlowCommand();
        mViewCommands.beforeApply(openNewFavoriteFlowCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().openNewFavoriteFlow();
        }

        mViewCommands.afterApply(openNewFavoriteFlowCommand);
    }

    @Override
    public void showAddNotes() {
        final ShowAddNotesCommand showAddNotesCommand = new ShowAddNotesCommand();
        mViewCommands.beforeApply(showAddNotesCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().showAddNotes();
        }

        mViewCommands.afterApply(showAddNotesCommand);
    }

    @Override
    public void openEditFavoriteFlow(LatLng latLng) {
        // The command keeps the LatLng it receives, so replay opens the edit flow with the same
        // position the attached views were given.
        final OpenEditFavoriteFlowCommand openEditFavoriteFlowCommand = new OpenEditFavoriteFlowCommand(latLng);
        mViewCommands.beforeApply(openEditFavoriteFlowCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().openEditFavoriteFlow(latLng);
        }

        mViewCommands.afterApply(openEditFavoriteFlowCommand);
    }

    @Override
    public void showNotes(String notes) {
        // Example: showNotes(a) then showNotes(b) while detached queues two commands; an attaching
        // view gets showNotes(a) and then showNotes(b), so b is the last value it receives.
        final ShowNotesCommand showNotesCommand = new ShowNotesCommand(notes);
        mViewCommands.beforeApply(showNotesCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().showNotes(notes);
        }

        mViewCommands.afterApply(showNotesCommand);
    }

    @Override
    public void hideError() {
        // Queued like every other command, so on replay hideError arrives after any showError or
        // showModalError calls made before it, matching the original sequence.
        final HideErrorCommand hideErrorCommand = new HideErrorCommand();
        mViewCommands.beforeApply(hideErrorCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().hideError();
        }

        mViewCommands.afterApply(hideErrorCommand);
    }

    @Override
    public void cancel() {
        // Because the command stays queued, a view attached after this call also receives cancel
        // on replay.
        final CancelCommand cancelCommand = new CancelCommand();
        mViewCommands.beforeApply(cancelCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().cancel();
        }

        mViewCommands.afterApply(cancelCommand);
    }

    @Override
    public void showModalError(BookingException e) {
        // The exception object is stored in the command and handed unchanged to each view, both
        // now and on replay.
        final ShowModalErrorCommand showModalErrorCommand = new ShowModalErrorCommand(e);
        mViewCommands.beforeApply(showModalErrorCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().showModalError(e);
        }

        mViewCommands.afterApply(showModalErrorCommand);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Example: setSaveEnabled(false) then setSaveEnabled(true) with no view attached queues
        // both commands; a view attaching later receives false and then true, so true is the last
        // state it is given.
        final SetSaveEnabledCommand setSaveEnabledCommand = new SetSaveEnabledCommand(enabled);
        mViewCommands.beforeApply(setSaveEnabledCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().setSaveEnabled(enabled);
        }

        mViewCommands.afterApply(setSaveEnabledCommand);
    }

    @Override
    public void setEnabledName(boolean enabled) {
        // Has its own command type and tag, setEnabledName, distinct from setNameEnabled; each is
        // replayed only through its own method.
        final SetEnabledNameCommand setEnabledNameCommand = new SetEnabledNameCommand(enabled);
        mViewCommands.beforeApply(setEnabledNameCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().setEnabledName(enabled);
        }

        mViewCommands.afterApply(setEnabledNameCommand);
    }

    /**
     * Inherited through ProgressView. Example: showProgress followed by hideProgress queues both
     * commands, so a later view receives both in that order and hideProgress is the last call it
     * gets.
     */
    @Override
    public void hideProgress() {
        final HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().hideProgress();
        }

        mViewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showName(String name) {
        // The name string is stored in the command; repeated calls queue one command each, and the
        // last one queued is the last name a replayed view receives.
        final ShowNameCommand showNameCommand = new ShowNameCommand(name);
        mViewCommands.beforeApply(showNameCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().showName(name);
        }

        mViewCommands.afterApply(showNameCommand);
    }

    @Override
    public void showEditWarning() {
        // No arguments; each call adds one more ShowEditWarningCommand, so a later view gets the
        // warning once per earlier call.
        final ShowEditWarningCommand showEditWarningCommand = new ShowEditWarningCommand();
        mViewCommands.beforeApply(showEditWarningCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().showEditWarning();
        }

        mViewCommands.afterApply(showEditWarningCommand);
    }

    @Override
    public void openChangeNotes(String notes) {
        // The command keeps the notes string, so replay opens the notes flow with the same text
        // the attached views were given.
        final OpenChangeNotesCommand openChangeNotesCommand = new OpenChangeNotesCommand(notes);
        mViewCommands.beforeApply(openChangeNotesCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().openChangeNotes(notes);
        }

        mViewCommands.afterApply(openChangeNotesCommand);
    }

    /**
     * Inherited through ProgressView and recorded as ShowErrorCommand, separate from
     * ShowModalErrorCommand, so each kind replays through its own method.
     */
    @Override
    public void showError(BookingException e) {
        final ShowErrorCommand showErrorCommand = new ShowErrorCommand(e);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().showError(e);
        }

        mViewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showProgress() {
        // Inherited through ProgressView; queued first and forwarded to attached views in the same
        // way as every other method here.
        final ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) return;

        final Iterator<FavoriteAddressView> viewIterator = mViews.iterator();
        while (viewIterator.hasNext()) {
            viewIterator.next().showProgress();
        }

        mViewCommands.afterApply(showProgressCommand);
    }


    /**
     * Each command pairs a tag string with AddToEndStrategy.class as its strategy. The tag matches the
     * interface method name, and apply calls exactly that method with the stored argument.
     */
    public class ShowAddressCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * Holds the argument so apply can repeat the original call during replay; being final, it
         * cannot change after the command is built.
         */
        public final String address;

        /**
         * Package-private, so only code in this package, such as the dispatcher methods above, can
         * create these commands.
         */
        ShowAddressCommand(String address) {
            super("showAddress", AddToEndStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            // Runs when the view state replays its queue to a newly attached view.
            mvpView.showAddress(address);
        }
    }public class SetSaveEnabledCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * The flag from the original call; replay passes exactly this value, so a queued false
         * stays false.
         */
        public final boolean enabled;

        SetSaveEnabledCommand(boolean enabled) {
            super("setSaveEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.setSaveEnabled(enabled);
        }
    }public class FavoriteCreatedCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * Kept for as long as the command remains queued, which under AddToEndStrategy lasts
         * through later replays.
         */
        public final SpecialAddress address;

        FavoriteCreatedCommand(SpecialAddress address) {
            super("onFavoriteCreated", AddToEndStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.onFavoriteCreated(address);
        }
    }public class SetNameEnabledCommand extends ViewCommand<FavoriteAddressView> {
        public final boolean enabled;

        SetNameEnabledCommand(boolean enabled) {
            super("setNameEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.setNameEnabled(enabled);
        }
    }public class OpenNewFavoriteFlowCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * Carries no data; apply calls openNewFavoriteFlow with no arguments each time it is
         * replayed.
         */
        OpenNewFavoriteFlowCommand() {
            super("openNewFavoriteFlow", AddToEndStrategy.class);
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.openNewFavoriteFlow();
        }
    }public class ShowNameCommand extends ViewCommand<FavoriteAddressView> {
        public final String name;

        ShowNameCommand(String name) {
            super("showName", AddToEndStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.showName(name);
        }
    }public class OpenEditFavoriteFlowCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * The position passed to openEditFavoriteFlow, handed back to the view on replay.
         */
        public final LatLng latLng;

        OpenEditFavoriteFlowCommand(LatLng latLng) {
            super("openEditFavoriteFlow", AddToEndStrategy.class);
            this.latLng = latLng;
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.openEditFavoriteFlow(latLng);
        }
    }public class HideErrorCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * Argument-free like the other no-data commands; the tag alone identifies it in the queue.
         */
        HideErrorCommand() {
            super("hideError", AddToEndStrategy.class);
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.hideError();
        }
    }public class ShowAddNotesCommand extends ViewCommand<FavoriteAddressView> {
        ShowAddNotesCommand() {
            super("showAddNotes", AddToEndStrategy.class);
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.showAddNotes();
        }
    }public class ShowNotesCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * The notes text to show, replayed as it was given, including null if the caller passed
         * null.
         */
        public final String notes;

        ShowNotesCommand(String notes) {
            super("showNotes", AddToEndStrategy.class);
            this.notes = notes;
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.showNotes(notes);
        }
    }public class SetEnabledNameCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * The flag for setEnabledName, kept apart from SetNameEnabledCommand's flag.
         */
        public final boolean enabled;

        SetEnabledNameCommand(boolean enabled) {
            super("setEnabledName", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.setEnabledName(enabled);
        }
    }public class OpenChangeNotesCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * The notes passed to openChangeNotes, handed back to the view on replay.
         */
        public final String notes;

        OpenChangeNotesCommand(String notes) {
            super("openChangeNotes", AddToEndStrategy.class);
            this.notes = notes;
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.openChangeNotes(notes);
        }
    }public class HideProgressCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * Matches the ProgressView method of the same name; no data is stored.
         */
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.hideProgress();
        }
    }public class CancelCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * Replaying this command calls cancel on the attaching view, just as the original call did
         * on the views then attached.
         */
        CancelCommand() {
            super("cancel", AddToEndStrategy.class);
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.cancel();
        }
    }public class ShowErrorCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * The exception from showError; the same object is passed to every view that replays this
         * command.
         */
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.showError(error);
        }
    }public class ShowEditWarningCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * No data; each replay calls showEditWarning once.
         */
        ShowEditWarningCommand() {
            super("showEditWarning", AddToEndStrategy.class);
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.showEditWarning();
        }
    }public class ShowProgressCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * No data; paired in practice with HideProgressCommand only by call order in the queue.
         */
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.showProgress();
        }
    }public class ShowModalErrorCommand extends ViewCommand<FavoriteAddressView> {
        /**
         * The exception from showModalError, kept separately from ShowErrorCommand's so replay
         * reaches showModalError, not showError.
         */
        public final BookingException error;

        ShowModalErrorCommand(BookingException error) {
            super("showModalError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FavoriteAddressView mvpView) {
            mvpView.showModalError(error);
        }
    }
}
