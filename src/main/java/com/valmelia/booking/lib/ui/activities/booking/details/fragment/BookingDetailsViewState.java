/*
 * Records every call the presenter makes on the booking details screen as a small command object,
 * then forwards that call to each view attached at that moment. Every public method builds its
 * command, passes it to the Moxy command queue through beforeApply, returns early if no view is
 * attached, calls the same method on each attached view, and then calls afterApply. The queue is
 * the only state shared between calls. When a view attaches, the queue applies its stored commands
 * to that view in order, so the view reaches the presenter's current state without asking again.
 * Every command here uses the appending strategy except the route and stops map commands, which
 * keep only their latest call.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.MapPoint;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;

import java.util.List;

// Records each view command and forwards it to every attached view.
public class BookingDetailsViewState extends MvpViewState<BookingDetailsView> implements BookingDetailsView {
    /**
     * A non-static inner class, so each instance holds a reference to this view state for as long
     * as the queue keeps it. The boolean is fixed at construction, and replay passes the view
     * exactly what setReady received.
     */
    public class SetReadyCommand extends ViewCommand<BookingDetailsView> {
        public final boolean ready;

        SetReadyCommand(boolean ready) {
            // The tag string matches the view method name. The second argument picks the queue
            // strategy. AddToEndStrategy appends each new command and never removes an earlier
            // one, so the tag plays no part in what is kept.
            super("setReady", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.ready = ready;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setReady(ready);
        }
    }

    @Override
    public void setReady(boolean ready) {
        SetReadyCommand command = new SetReadyCommand(ready);
        // This runs before the view check so the call is remembered even when no view is there to
        // receive it.
        mViewCommands.beforeApply(command);

        // Covers both a null and an empty view set. In either case the loop and afterApply are
        // skipped, and only the queued entry remains.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Every attached view gets the same argument value, in the iteration order of the view
        // collection.
        for (BookingDetailsView mView : mViews) {
            mView.setReady(ready);
        }

        // Reached only after every view has returned normally. If a view method throws, this call
        // is skipped, and the command is still in the queue from beforeApply.
        mViewCommands.afterApply(command);
    }

    /**
     * Carries no arguments. The queue stores one instance per showProgress call, so repeated calls
     * are replayed repeatedly.
     */
    public class ShowProgressCommand extends ViewCommand<BookingDetailsView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Shares the appending strategy with hideProgress. After showProgress, hideProgress and
     * showProgress, the queue holds three commands, and a view attaching later replays them in
     * that order, ending with progress shown.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Adding this command does not remove an earlier showProgress entry. Both stay queued, and
     * only their replay order decides what a newly attached view ends up with.
     */
    public class HideProgressCommand extends ViewCommand<BookingDetailsView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * With no view attached, the hide is still queued, so a view attaching later does not stay
     * stuck on a progress state that was already ended.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores a reference to the exception object itself. A view that attaches later is handed that
     * same instance on replay.
     */
    public class ShowErrorCommand extends ViewCommand<BookingDetailsView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showError(exception);
        }
    }

    /**
     * Each error call adds another entry. Two failures before any view attaches mean the view
     * receives showError twice on replay, oldest first.
     */
    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showError(exception);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The text reference is stored as given. A null text is neither checked nor replaced here and
     * reaches the view unchanged.
     */
    public class SetToolbarTextCommand extends ViewCommand<BookingDetailsView> {
        public final String text;

        SetToolbarTextCommand(String text) {
            super("setToolbarText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setToolbarText(text);
        }
    }

    /**
     * Changing the title three times leaves three queued commands. Replay applies them in turn, so
     * the view briefly passes through the older texts and ends on the last one.
     */
    @Override
    public void setToolbarText(String text) {
        SetToolbarTextCommand command = new SetToolbarTextCommand(text);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setToolbarText(text);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Kept separate from setReady and setReadyEnabled. The three have distinct command classes, so
     * their entries interleave in the queue in the order the presenter made the calls.
     */
    public class SetReadyVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetReadyVisibleCommand(boolean visible) {
            super("setReadyVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setReadyVisible(visible);
        }
    }

    /**
     * A call made while no view is attached is still kept for replay. Only the loop is skipped.
     */
    @Override
    public void setReadyVisible(boolean visible) {
        SetReadyVisibleCommand command = new SetReadyVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setReadyVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queued independently of showBookingStatus and the status background and text colour
     * commands. Replay keeps the presenter's call order across all four.
     */
    public class SetBookingStatusVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetBookingStatusVisibleCommand(boolean visible) {
            super("setBookingStatusVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setBookingStatusVisible(visible);
        }
    }

    /**
     * If visibility is turned off after the status text is set, replay applies them in that same
     * order, so the newly attached view also ends with the status hidden.
     */
    @Override
    public void setBookingStatusVisible(boolean visible) {
        SetBookingStatusVisibleCommand command = new SetBookingStatusVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setBookingStatusVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Works alongside showCancelledStatus. This command switches visibility, and the other carries
     * the text. Each keeps its own queue entries.
     */
    public class SetCancelledStatusVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetCancelledStatusVisibleCommand(boolean visible) {
            super("setCancelledStatusVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setCancelledStatusVisible(visible);
        }
    }

    /**
     * Example: setCancelledStatusVisible(true) followed by showCancelledStatus(text) queues two
     * entries, and a later view receives them in that order.
     */
    @Override
    public void setCancelledStatusVisible(boolean visible) {
        SetCancelledStatusVisibleCommand command = new SetCancelledStatusVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setCancelledStatusVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Controls visibility only. The price string travels separately through showFinalPrice.
     */
    public class SetFinalPriceVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetFinalPriceVisibleCommand(boolean visible) {
            super("setFinalPriceVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFinalPriceVisible(visible);
        }
    }

    /**
     * Every call is appended, so toggling visibility repeatedly grows the queue by one entry per
     * toggle until the queue is reset elsewhere.
     */
    @Override
    public void setFinalPriceVisible(boolean visible) {
        SetFinalPriceVisibleCommand command = new SetFinalPriceVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setFinalPriceVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Covers the without-discount price separately from the final price. The presenter must send
     * both visibility flags if they are to change together.
     */
    public class SetFinalPriceWithoutDiscountVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetFinalPriceWithoutDiscountVisibleCommand(boolean visible) {
            super("setFinalPriceWithoutDiscountVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFinalPriceWithoutDiscountVisible(visible);
        }
    }

    /**
     * The value reaches attached views only after it has been recorded, so replay and live
     * delivery always carry the same boolean.
     */
    @Override
    public void setFinalPriceWithoutDiscountVisible(boolean visible) {
        SetFinalPriceWithoutDiscountVisibleCommand command
            = new SetFinalPriceWithoutDiscountVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setFinalPriceWithoutDiscountVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Separate from the visibility of the same control. Hiding it does not reset the enabled flag,
     * and replay re-applies each flag's own history.
     */
    public class SetReadyEnabledCommand extends ViewCommand<BookingDetailsView> {
        public final boolean enabled;

        SetReadyEnabledCommand(boolean enabled) {
            super("setReadyEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setReadyEnabled(enabled);
        }
    }

    /**
     * Example: setReadyEnabled(false) then setReadyEnabled(true) leaves two entries, and a
     * re-attached view ends enabled.
     */
    @Override
    public void setReadyEnabled(boolean enabled) {
        SetReadyEnabledCommand command = new SetReadyEnabledCommand(enabled);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setReadyEnabled(enabled);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Has no argument, so every queued instance is identical. On replay, the view method runs once
     * per entry.
     */
    public class IncreaseBottomPaddingsCommand extends ViewCommand<BookingDetailsView> {
        IncreaseBottomPaddingsCommand() {
            super("increaseBottomPaddings", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.increaseBottomPaddings();
        }
    }

    /**
     * Two calls made before a view attaches are replayed as two calls to increaseBottomPaddings on
     * that view, in addition to any made while it was attached.
     */
    @Override
    public void increaseBottomPaddings() {
        IncreaseBottomPaddingsCommand command = new IncreaseBottomPaddingsCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.increaseBottomPaddings();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Visibility of the price label is queued apart from the label text, which showPriceLabel
     * records.
     */
    public class SetPriceLabelVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetPriceLabelVisibleCommand(boolean visible) {
            super("setPriceLabelVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPriceLabelVisible(visible);
        }
    }

    /**
     * The boolean is captured in the command before forwarding. A replayed view therefore gets the
     * same value the live views received.
     */
    @Override
    public void setPriceLabelVisible(boolean visible) {
        SetPriceLabelVisibleCommand command = new SetPriceLabelVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setPriceLabelVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores a single flag. The passengers section and the combined passenger-and-extras section
     * have separate commands and separate queue entries.
     */
    public class SetPassengersVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetPassengersVisibleCommand(boolean visible) {
            super("setPassengersVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPassengersVisible(visible);
        }
    }

    /**
     * When the set of attached views is empty, the entry is still queued and no view method runs.
     */
    @Override
    public void setPassengersVisible(boolean visible) {
        SetPassengersVisibleCommand command = new SetPassengersVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setPassengersVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Only the container's visibility is carried here. The reference list itself arrives through
     * showBookingReferences.
     */
    public class SetReferencesContainerVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetReferencesContainerVisibleCommand(boolean visible) {
            super("setReferencesContainerVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setReferencesContainerVisible(visible);
        }
    }

    /**
     * Replay order between this and showBookingReferences follows the original call order, because
     * both use the appending strategy.
     */
    @Override
    public void setReferencesContainerVisible(boolean visible) {
        SetReferencesContainerVisibleCommand command = new SetReferencesContainerVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setReferencesContainerVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queued independently of the divider next to it. Nothing in this class keeps the two in step.
     */
    public class SetShareTrackingLinkVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetShareTrackingLinkVisibleCommand(boolean visible) {
            super("setShareTrackingLinkVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setShareTrackingLinkVisible(visible);
        }
    }

    /**
     * A hidden-then-shown sequence leaves both entries in the queue, and a later view replays
     * both, ending visible.
     */
    @Override
    public void setShareTrackingLinkVisible(boolean visible) {
        SetShareTrackingLinkVisibleCommand command = new SetShareTrackingLinkVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setShareTrackingLinkVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The presenter must call both this and setShareTrackingLinkVisible if the divider and link
     * are to match. This class does not derive one from the other.
     */
    public class SetShareTrackingDividerVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetShareTrackingDividerVisibleCommand(boolean visible) {
            super("setShareTrackingDividerVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setShareTrackingDividerVisible(visible);
        }
    }

    /**
     * Same sequence as the other setters: record first, forward to each attached view second, and
     * mark the command applied last.
     */
    @Override
    public void setShareTrackingDividerVisible(boolean visible) {
        SetShareTrackingDividerVisibleCommand command
            = new SetShareTrackingDividerVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setShareTrackingDividerVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Holds the visibility of the rate button. The rating display has its own command,
     * setRatingVisible.
     */
    public class SetRateButtonVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetRateButtonVisibleCommand(boolean visible) {
            super("setRateButtonVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setRateButtonVisible(visible);
        }
    }

    /**
     * Each call becomes a permanent queue entry under the appending strategy, so the replay
     * history grows with every toggle.
     */
    @Override
    public void setRateButtonVisible(boolean visible) {
        SetRateButtonVisibleCommand command = new SetRateButtonVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setRateButtonVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Controls only visibility. The rating value and message come through showRating.
     */
    public class SetRatingVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetRatingVisibleCommand(boolean visible) {
            super("setRatingVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setRatingVisible(visible);
        }
    }

    /**
     * If showRating is called before setRatingVisible(true), replay keeps that order, and the
     * value is set before the section is shown.
     */
    @Override
    public void setRatingVisible(boolean visible) {
        SetRatingVisibleCommand command = new SetRatingVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setRatingVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Covers the combined passenger-and-extras section. Its title travels separately in
     * showPassengersAndExtrasTitle.
     */
    public class SetPassengerAndExtrasSectionVisibleCommand
        extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetPassengerAndExtrasSectionVisibleCommand(boolean visible) {
            super("setPassengerAndExtrasSectionVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPassengerAndExtrasSectionVisible(visible);
        }
    }

    /**
     * The argument is stored in the command before any view sees it, so a view attached later
     * still gets this value.
     */
    @Override
    public void setPassengerAndExtrasSectionVisible(boolean visible) {
        SetPassengerAndExtrasSectionVisibleCommand command
            = new SetPassengerAndExtrasSectionVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setPassengerAndExtrasSectionVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The extras text itself is carried by showBookingExtras. This command only switches
     * visibility.
     */
    public class SetBookingExtrasVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetBookingExtrasVisibleCommand(boolean visible) {
            super("setBookingExtrasVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setBookingExtrasVisible(visible);
        }
    }

    /**
     * With several views attached, each one receives the call in turn before afterApply runs once
     * for the single command.
     */
    @Override
    public void setBookingExtrasVisible(boolean visible) {
        SetBookingExtrasVisibleCommand command = new SetBookingExtrasVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setBookingExtrasVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Visibility of the whole promo section, queued apart from setAddPromoVisible and from the
     * voucher sent by showPromo.
     */
    public class SetPromoSectionVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetPromoSectionVisibleCommand(boolean visible) {
            super("setPromoSectionVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPromoSectionVisible(visible);
        }
    }

    /**
     * Example: hiding the section while leaving setAddPromoVisible(true) queued means replay
     * applies both. The final look depends on the view's own layout.
     */
    @Override
    public void setPromoSectionVisible(boolean visible) {
        SetPromoSectionVisibleCommand command = new SetPromoSectionVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setPromoSectionVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Separate from the promo section flag. Each keeps its own replay history.
     */
    public class SetAddPromoVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetAddPromoVisibleCommand(boolean visible) {
            super("setAddPromoVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setAddPromoVisible(visible);
        }
    }

    /**
     * Recorded even when nothing is attached, so the add-promo visibility survives a view being
     * recreated.
     */
    @Override
    public void setAddPromoVisible(boolean visible) {
        SetAddPromoVisibleCommand command = new SetAddPromoVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setAddPromoVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Flag for the add-extras control, independent of setBookingExtrasVisible.
     */
    public class SetAddExtrasVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetAddExtrasVisibleCommand(boolean visible) {
            super("setAddExtrasVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setAddExtrasVisible(visible);
        }
    }

    /**
     * Replay delivers this flag in its original position relative to the other extras commands.
     */
    @Override
    public void setAddExtrasVisible(boolean visible) {
        SetAddExtrasVisibleCommand command = new SetAddExtrasVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setAddExtrasVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Paired with setCancelButtonDividerVisible. Each of the two is queued and replayed on its
     * own.
     */
    public class SetCancelButtonVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetCancelButtonVisibleCommand(boolean visible) {
            super("setCancelButtonVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setCancelButtonVisible(visible);
        }
    }

    /**
     * The presenter decides the value. This class only records it and passes it on unchanged.
     */
    @Override
    public void setCancelButtonVisible(boolean visible) {
        SetCancelButtonVisibleCommand command = new SetCancelButtonVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setCancelButtonVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Divider next to the cancel button. It changes only when the presenter calls this method
     * explicitly.
     */
    public class SetCancelButtonDividerVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetCancelButtonDividerVisibleCommand(boolean visible) {
            super("setCancelButtonDividerVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setCancelButtonDividerVisible(visible);
        }
    }

    /**
     * If the divider and the button are set in separate calls, a view attaching later receives
     * them in the same order they were made.
     */
    @Override
    public void setCancelButtonDividerVisible(boolean visible) {
        SetCancelButtonDividerVisibleCommand command
            = new SetCancelButtonDividerVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setCancelButtonDividerVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Visibility of the call button. Its label comes from showCallButtonText, and the dial action
     * from callNumber.
     */
    public class SetCallButtonVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetCallButtonVisibleCommand(boolean visible) {
            super("setCallButtonVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setCallButtonVisible(visible);
        }
    }

    /**
     * Queued before forwarding, so live views and replayed views see the same boolean.
     */
    @Override
    public void setCallButtonVisible(boolean visible) {
        SetCallButtonVisibleCommand command = new SetCallButtonVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setCallButtonVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Divider for the call button, queued separately from the button itself.
     */
    public class SetCallButtonDividerVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetCallButtonDividerVisibleCommand(boolean visible) {
            super("setCallButtonDividerVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setCallButtonDividerVisible(visible);
        }
    }

    /**
     * Repeated calls with the same value still add entries. Nothing here skips a call that matches
     * the previous one.
     */
    @Override
    public void setCallButtonDividerVisible(boolean visible) {
        SetCallButtonDividerVisibleCommand command
            = new SetCallButtonDividerVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setCallButtonDividerVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Visibility of the driver information card. Its message text travels through
     * setDriverInformationCardMessage.
     */
    public class SetDriverInformationCardVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetDriverInformationCardVisibleCommand(boolean visible) {
            super("setDriverInformationCardVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setDriverInformationCardVisible(visible);
        }
    }

    /**
     * Replay applies the card visibility and its message in the order the presenter called them.
     */
    @Override
    public void setDriverInformationCardVisible(boolean visible) {
        SetDriverInformationCardVisibleCommand command
            = new SetDriverInformationCardVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setDriverInformationCardVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Covers only the driver name's visibility. The name string is sent by showDriverName.
     */
    public class SetDriverNameVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetDriverNameVisibleCommand(boolean visible) {
            super("setDriverNameVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setDriverNameVisible(visible);
        }
    }

    /**
     * An entry is queued even when the same value was already sent, so replay may apply identical
     * values more than once.
     */
    @Override
    public void setDriverNameVisible(boolean visible) {
        SetDriverNameVisibleCommand command = new SetDriverNameVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setDriverNameVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Toggles toolbar navigation visibility. It is kept in the queue like every other flag here.
     */
    public class SetToolbarNavigationVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetToolbarNavigationVisibleCommand(boolean visible) {
            super("setToolbarNavigationVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setToolbarNavigationVisible(visible);
        }
    }

    /**
     * When no view is attached, the toggle is held for replay rather than dropped.
     */
    @Override
    public void setToolbarNavigationVisible(boolean visible) {
        SetToolbarNavigationVisibleCommand command = new SetToolbarNavigationVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setToolbarNavigationVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * A one-shot request stored like a state setter. Under the appending strategy the link stays
     * queued, and a view attaching later is handed the same link again on replay.
     */
    public class ShareLinkCommand extends ViewCommand<BookingDetailsView> {
        public final String link;

        ShareLinkCommand(String link) {
            super("shareLink", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.link = link;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.shareLink(link);
        }
    }

    /**
     * Example: one shareLink call with no view attached, followed by a view attaching, results in
     * that view receiving shareLink once during replay.
     */
    @Override
    public void shareLink(String link) {
        ShareLinkCommand command = new ShareLinkCommand(link);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.shareLink(link);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The number string is stored and forwarded exactly as given, with no formatting or checking
     * in this class.
     */
    public class CallNumberCommand extends ViewCommand<BookingDetailsView> {
        public final String number;

        CallNumberCommand(String number) {
            super("callNumber", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.number = number;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.callNumber(number);
        }
    }

    /**
     * Each call adds an entry that stays queued. A view attaching later therefore receives every
     * recorded callNumber in order.
     */
    @Override
    public void callNumber(String number) {
        CallNumberCommand command = new CallNumberCommand(number);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.callNumber(number);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * No arguments. It shares the appending strategy, so it sits in the queue between map commands
     * exactly where it was called.
     */
    public class ClearMapCommand extends ViewCommand<BookingDetailsView> {
        ClearMapCommand() {
            super("clearMap", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.clearMap();
        }
    }

    /**
     * Example: showBookingRoute(A), clearMap, then showBookingRoute(B). The route strategy drops A
     * when B arrives, leaving clearMap then B, so replay clears and draws only B.
     */
    @Override
    public void clearMap() {
        ClearMapCommand command = new ClearMapCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.clearMap();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Clears only the driver marker. It has no argument and is queued and replayed like clearMap.
     */
    public class ClearDriverMarkerCommand extends ViewCommand<BookingDetailsView> {
        ClearDriverMarkerCommand() {
            super("clearDriverMarker", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.clearDriverMarker();
        }
    }

    /**
     * A marker cleared while no view is attached is still cleared on a view that attaches later,
     * because the command is replayed.
     */
    @Override
    public void clearDriverMarker() {
        ClearDriverMarkerCommand command = new ClearDriverMarkerCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.clearDriverMarker();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The title arrives as a finished string. This class does not build or translate it.
     */
    public class ShowPassengersAndExtrasTitleCommand extends ViewCommand<BookingDetailsView> {
        public final String title;

        ShowPassengersAndExtrasTitleCommand(String title) {
            super("showPassengersAndExtrasTitle", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showPassengersAndExtrasTitle(title);
        }
    }

    /**
     * Each title change is appended, and replay leaves the view with the last title sent.
     */
    @Override
    public void showPassengersAndExtrasTitle(String title) {
        ShowPassengersAndExtrasTitleCommand command
            = new ShowPassengersAndExtrasTitleCommand(title);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showPassengersAndExtrasTitle(title);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Label for the call button. It is stored by reference and forwarded unchanged.
     */
    public class ShowCallButtonTextCommand extends ViewCommand<BookingDetailsView> {
        public final String text;

        ShowCallButtonTextCommand(String text) {
            super("showCallButtonText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showCallButtonText(text);
        }
    }

    /**
     * Goes through the same record-then-forward sequence, so a recreated view shows the label
     * without the presenter sending it again.
     */
    @Override
    public void showCallButtonText(String text) {
        ShowCallButtonTextCommand command = new ShowCallButtonTextCommand(text);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showCallButtonText(text);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The registration number string is passed through untouched. A null value reaches the view as
     * null.
     */
    public class ShowVehicleRegNumberCommand extends ViewCommand<BookingDetailsView> {
        public final String number;

        ShowVehicleRegNumberCommand(String number) {
            super("showVehicleRegNumber", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.number = number;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showVehicleRegNumber(number);
        }
    }

    /**
     * Recorded before the emptiness check, so the number survives periods when no view is
     * attached.
     */
    @Override
    public void showVehicleRegNumber(String number) {
        ShowVehicleRegNumberCommand command = new ShowVehicleRegNumberCommand(number);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showVehicleRegNumber(number);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Vehicle name, stored and replayed as given.
     */
    public class ShowVehicleNameCommand extends ViewCommand<BookingDetailsView> {
        public final String name;

        ShowVehicleNameCommand(String name) {
            super("showVehicleName", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showVehicleName(name);
        }
    }

    /**
     * Several vehicle name updates are all replayed in order, and the view ends with the latest
     * one.
     */
    @Override
    public void showVehicleName(String name) {
        ShowVehicleNameCommand command = new ShowVehicleNameCommand(name);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showVehicleName(name);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The driver's name string. Its visibility is handled separately by setDriverNameVisible.
     */
    public class ShowDriverNameCommand extends ViewCommand<BookingDetailsView> {
        public final String name;

        ShowDriverNameCommand(String name) {
            super("showDriverName", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showDriverName(name);
        }
    }

    /**
     * Replay order between this and setDriverNameVisible is the presenter's call order, since both
     * append.
     */
    @Override
    public void showDriverName(String name) {
        ShowDriverNameCommand command = new ShowDriverNameCommand(name);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showDriverName(name);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Status text only. Its colours and visibility each have their own command.
     */
    public class ShowBookingStatusCommand extends ViewCommand<BookingDetailsView> {
        public final String status;

        ShowBookingStatusCommand(String status) {
            super("showBookingStatus", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showBookingStatus(status);
        }
    }

    /**
     * A status change made while detached is queued, and the next attached view receives it on
     * replay.
     */
    @Override
    public void showBookingStatus(String status) {
        ShowBookingStatusCommand command = new ShowBookingStatusCommand(status);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showBookingStatus(status);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The int is passed to the view unchanged. This class gives it no meaning beyond storing it.
     */
    public class SetBookingStatusBackgroundCommand extends ViewCommand<BookingDetailsView> {
        public final int background;

        SetBookingStatusBackgroundCommand(int background) {
            super("setBookingStatusBackground", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.background = background;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setBookingStatusBackground(background);
        }
    }

    /**
     * Every background change appends an entry, so replay applies each recorded value in turn and
     * ends on the last.
     */
    @Override
    public void setBookingStatusBackground(int background) {
        SetBookingStatusBackgroundCommand command = new SetBookingStatusBackgroundCommand(background);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setBookingStatusBackground(background);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Same handling as the background: an int stored as given and forwarded without
     * interpretation.
     */
    public class SetBookingStatusTextColorCommand extends ViewCommand<BookingDetailsView> {
        public final int color;

        SetBookingStatusTextColorCommand(int color) {
            super("setBookingStatusTextColor", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.color = color;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setBookingStatusTextColor(color);
        }
    }

    /**
     * Sent to every attached view in one pass, and recorded once regardless of how many views
     * received it.
     */
    @Override
    public void setBookingStatusTextColor(int color) {
        SetBookingStatusTextColorCommand command = new SetBookingStatusTextColorCommand(color);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setBookingStatusTextColor(color);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores the float rating and the message together, so replay always delivers them as the same
     * pair that was recorded.
     */
    public class ShowRatingCommand extends ViewCommand<BookingDetailsView> {
        public final float rating;
        public final String message;

        ShowRatingCommand(float rating, String message) {
            super("showRating", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.rating = rating;
            this.message = message;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showRating(rating, message);
        }
    }

    /**
     * The rating is not range-checked here. Any float, including NaN, is queued and forwarded as
     * passed.
     */
    @Override
    public void showRating(float rating, String message) {
        ShowRatingCommand command = new ShowRatingCommand(rating, message);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showRating(rating, message);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Keeps a reference to the voucher object. A null voucher is stored and forwarded without any
     * check.
     */
    public class ShowPromoCommand extends ViewCommand<BookingDetailsView> {
        public final Voucher promo;

        ShowPromoCommand(Voucher promo) {
            super("showPromo", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.promo = promo;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showPromo(promo);
        }
    }

    /**
     * A later showPromo call does not replace an earlier one in the queue. Both are replayed in
     * order.
     */
    @Override
    public void showPromo(Voucher promo) {
        ShowPromoCommand command = new ShowPromoCommand(promo);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showPromo(promo);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Extras arrive already joined into a single string. This class does not split, join or format
     * them.
     */
    public class ShowBookingExtrasCommand extends ViewCommand<BookingDetailsView> {
        public final String extras;

        ShowBookingExtrasCommand(String extras) {
            super("showBookingExtras", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.extras = extras;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showBookingExtras(extras);
        }
    }

    /**
     * Forwarded to every attached view after being recorded, as with the other text setters.
     */
    @Override
    public void showBookingExtras(String extras) {
        ShowBookingExtrasCommand command = new ShowBookingExtrasCommand(extras);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showBookingExtras(extras);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The price arrives as a String, so no arithmetic, rounding or currency handling happens in
     * this class.
     */
    public class ShowFinalPriceCommand extends ViewCommand<BookingDetailsView> {
        public final String price;

        ShowFinalPriceCommand(String price) {
            super("showFinalPrice", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.price = price;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showFinalPrice(price);
        }
    }

    /**
     * Repeated price updates each stay queued. A re-attached view ends on the last price sent.
     */
    @Override
    public void showFinalPrice(String price) {
        ShowFinalPriceCommand command = new ShowFinalPriceCommand(price);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showFinalPrice(price);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The undiscounted price string, queued apart from both the final price and its visibility
     * flag.
     */
    public class SetFinalPriceWithoutDiscountCommand extends ViewCommand<BookingDetailsView> {
        public final String price;

        SetFinalPriceWithoutDiscountCommand(String price) {
            super("setFinalPriceWithoutDiscount", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.price = price;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFinalPriceWithoutDiscount(price);
        }
    }

    /**
     * The value is stored unchanged. Whether it is shown depends on the separate
     * setFinalPriceWithoutDiscountVisible entries replayed around it.
     */
    @Override
    public void setFinalPriceWithoutDiscount(String price) {
        SetFinalPriceWithoutDiscountCommand command = new SetFinalPriceWithoutDiscountCommand(price);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setFinalPriceWithoutDiscount(price);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Label text for the price, queued separately from setPriceLabelVisible.
     */
    public class ShowPriceLabelCommand extends ViewCommand<BookingDetailsView> {
        public final String text;

        ShowPriceLabelCommand(String text) {
            super("showPriceLabel", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showPriceLabel(text);
        }
    }

    /**
     * Recorded even with no view attached, so the label is restored on a view that attaches later.
     */
    @Override
    public void showPriceLabel(String text) {
        ShowPriceLabelCommand command = new ShowPriceLabelCommand(text);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showPriceLabel(text);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The cancelled status text. Its visibility travels through setCancelledStatusVisible.
     */
    public class ShowCancelledStatusCommand extends ViewCommand<BookingDetailsView> {
        public final String status;

        ShowCancelledStatusCommand(String status) {
            super("showCancelledStatus", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showCancelledStatus(status);
        }
    }

    /**
     * Each text change is a separate entry, and replay applies them in the order received.
     */
    @Override
    public void showCancelledStatus(String status) {
        ShowCancelledStatusCommand command = new ShowCancelledStatusCommand(status);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showCancelledStatus(status);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Unlike showProgress and hideProgress, one command carries both states through its boolean,
     * but every call is still a separate queue entry.
     */
    public class ShowDriverSearchProgressCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        ShowDriverSearchProgressCommand(boolean visible) {
            super("showDriverSearchProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showDriverSearchProgress(visible);
        }
    }

    /**
     * Example: showDriverSearchProgress(true) then showDriverSearchProgress(false) queues two
     * commands, and a later view replays both, ending with the progress off.
     */
    @Override
    public void showDriverSearchProgress(boolean visible) {
        ShowDriverSearchProgressCommand command = new ShowDriverSearchProgressCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showDriverSearchProgress(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores the title, message and long time value exactly as passed. The time is not converted
     * or checked here.
     */
    public class ShowNoDriversDialogCommand extends ViewCommand<BookingDetailsView> {
        public final String title;
        public final String message;
        public final long time;

        ShowNoDriversDialogCommand(String title, String message, long time) {
            super("showNoDriversDialog", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.title = title;
            this.message = message;
            this.time = time;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showNoDriversDialog(title, message, time);
        }
    }

    /**
     * Under the appending strategy the dialog request stays queued, so a view attaching later is
     * asked to show it again during replay.
     */
    @Override
    public void showNoDriversDialog(String title, String message, long time) {
        ShowNoDriversDialogCommand command = new ShowNoDriversDialogCommand(title, message, time);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showNoDriversDialog(title, message, time);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The card message is a plain string, stored and replayed as given.
     */
    public class SetDriverInformationCardMessageCommand
        extends ViewCommand<BookingDetailsView> {
        public final String message;

        SetDriverInformationCardMessageCommand(String message) {
            super("setDriverInformationCardMessage", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setDriverInformationCardMessage(message);
        }
    }

    /**
     * A message set before the card is made visible keeps that order on replay, because both
     * commands append.
     */
    @Override
    public void setDriverInformationCardMessage(String message) {
        SetDriverInformationCardMessageCommand command
            = new SetDriverInformationCardMessageCommand(message);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.setDriverInformationCardMessage(message);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Keeps the dialog's title and message together in one command, so replay shows them as a
     * matched pair.
     */
    public class ShowCancelDialogCommand extends ViewCommand<BookingDetailsView> {
        public final String title;
        public final String message;

        ShowCancelDialogCommand(String title, String message) {
            super("showCancelDialog", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showCancelDialog(title, message);
        }
    }

    /**
     * Each call adds another queued dialog request. Two calls before a view attaches replay as two
     * requests.
     */
    @Override
    public void showCancelDialog(String title, String message) {
        ShowCancelDialogCommand command = new ShowCancelDialogCommand(title, message);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showCancelDialog(title, message);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Carries only the message. This class has no link between this dialog and showCancelDialog.
     */
    public class ShowAreYouSureCancelDialogCommand
        extends ViewCommand<BookingDetailsView> {
        public final String message;

        ShowAreYouSureCancelDialogCommand(String message) {
            super("showAreYouSureCancelDialog", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showAreYouSureCancelDialog(message);
        }
    }

    /**
     * Recorded and forwarded the same way as the other dialog commands, so it is also replayed to
     * a view that attaches later.
     */
    @Override
    public void showAreYouSureCancelDialog(String message) {
        ShowAreYouSureCancelDialogCommand command = new ShowAreYouSureCancelDialogCommand(message);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showAreYouSureCancelDialog(message);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Holds both the exception instance and a separate message string. Either may be null, and
     * neither is checked here.
     */
    public class ShowModalErrorCommand extends ViewCommand<BookingDetailsView> {
        public final BookingException exception;
        public final String message;

        ShowModalErrorCommand(BookingException exception, String message) {
            super("showModalError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
            this.message = message;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showModalError(exception, message);
        }
    }

    /**
     * Unlike showError, this passes the message alongside the exception. Each of the two calls has
     * its own command class and queue history.
     */
    @Override
    public void showModalError(BookingException exception, String message) {
        ShowModalErrorCommand command = new ShowModalErrorCommand(exception, message);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showModalError(exception, message);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Both lists are stored by reference. A caller that changes a list after this call changes
     * what a later replay draws.
     */
    public class ShowBookingRouteCommand extends ViewCommand<BookingDetailsView> {
        public final List<LatLng> route;
        public final List<LatLng> altRoute;

        ShowBookingRouteCommand(List<LatLng> route, List<LatLng> altRoute) {
            // This command and ShowStopsOnMapCommand are the only two built with AddToEndSingleStrategy as
            // the strategy class; every other command here uses AddToEndStrategy. The strategy type
            // is what the Moxy command queue uses to decide how a recorded command is kept and
            // replayed, so changing it here changes what a re-attached view receives for the
            // route.
            super("showBookingRoute", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.route = route;
            this.altRoute = altRoute;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showBookingRoute(route, altRoute);
        }
    }

    /**
     * Example: three route updates made while a view is attached each draw immediately, but the
     * queue ends holding only the third, so a view attaching later draws one route.
     */
    @Override
    public void showBookingRoute(List<LatLng> route, List<LatLng> altRoute) {
        ShowBookingRouteCommand command = new ShowBookingRouteCommand(route, altRoute);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showBookingRoute(route, altRoute);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores the stop list by reference along with a visibility flag. The flag does not change
     * which entry the queue keeps.
     */
    public class ShowStopsOnMapCommand extends ViewCommand<BookingDetailsView> {
        public final List<LatLng> stops;
        public final boolean visible;

        ShowStopsOnMapCommand(List<LatLng> stops, boolean visible) {
            // This uses the same strategy class as showBookingRoute, not the AddToEndStrategy class shared by
            // the rest. Keep the two map-drawing commands in step if either one is changed.
            super("showStopsOnMap", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.stops = stops;
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showStopsOnMap(stops, visible);
        }
    }

    /**
     * Example: showStopsOnMap(S1, true) then showStopsOnMap(S2, false) leaves only the second in
     * the queue, so a later view receives S2 hidden and never sees S1.
     */
    @Override
    public void showStopsOnMap(List<LatLng> stops, boolean visible) {
        ShowStopsOnMapCommand command = new ShowStopsOnMapCommand(stops, visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showStopsOnMap(stops, visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Map point without an ETA. It uses the appending strategy, so every pin call stays queued,
     * unlike the route and stops.
     */
    public class ShowPinWithoutEtaCommand extends ViewCommand<BookingDetailsView> {
        public final MapPoint point;

        ShowPinWithoutEtaCommand(MapPoint point) {
            super("showPinWithoutEta", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.point = point;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showPinWithoutEta(point);
        }
    }

    /**
     * Repeated pin calls are all replayed in order. Whatever the view does per call is repeated on
     * a view that attaches later.
     */
    @Override
    public void showPinWithoutEta(MapPoint point) {
        ShowPinWithoutEtaCommand command = new ShowPinWithoutEtaCommand(point);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showPinWithoutEta(point);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * ETA and distance are boxed Doubles and may be null. They are stored and passed on without
     * unboxing, so no null check is needed here.
     */
    public class ShowPinWithEtaCommand extends ViewCommand<BookingDetailsView> {
        public final String label;
        public final MapPoint point;
        public final Double eta;
        public final Double distance;

        ShowPinWithEtaCommand(String label, MapPoint point, Double eta, Double distance) {
            super("showPinWithEta", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.label = label;
            this.point = point;
            this.eta = eta;
            this.distance = distance;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showPinWithEta(label, point, eta, distance);
        }
    }

    /**
     * Label, point, ETA and distance stay together in one command, so replay gives the view the
     * same combination that live views received.
     */
    @Override
    public void showPinWithEta(String label, MapPoint point, Double eta, Double distance) {
        ShowPinWithEtaCommand command = new ShowPinWithEtaCommand(label, point, eta, distance);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showPinWithEta(label, point, eta, distance);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Holds the pickup time arguments object by reference and forwards it unchanged.
     */
    public class OpenPeekPickupTimeCommand extends ViewCommand<BookingDetailsView> {
        public final PickupTimeArgs pickupTime;

        OpenPeekPickupTimeCommand(PickupTimeArgs pickupTime) {
            super("openPeekPickupTime", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.pickupTime = pickupTime;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.openPeekPickupTime(pickupTime);
        }
    }

    /**
     * A navigation-style request kept in the queue. A view that attaches later receives it on
     * replay like any other entry.
     */
    @Override
    public void openPeekPickupTime(PickupTimeArgs pickupTime) {
        OpenPeekPickupTimeCommand command = new OpenPeekPickupTimeCommand(pickupTime);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.openPeekPickupTime(pickupTime);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Holds a reference to the booking, not a copy. Changes made to that object before replay are
     * what the view sees.
     */
    public class OpenBookingEditorCommand extends ViewCommand<BookingDetailsView> {
        public final Booking booking;

        OpenBookingEditorCommand(Booking booking) {
            super("openBookingEditor", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.openBookingEditor(booking);
        }
    }

    /**
     * Recorded before forwarding. With no view attached, the request waits in the queue for the
     * next view.
     */
    @Override
    public void openBookingEditor(Booking booking) {
        OpenBookingEditorCommand command = new OpenBookingEditorCommand(booking);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.openBookingEditor(booking);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Same booking payload as openBookingEditor, but a separate command class and a separate view
     * method, so the two histories never merge.
     */
    public class OpenBookingEditorWithMopCommand extends ViewCommand<BookingDetailsView> {
        public final Booking booking;

        OpenBookingEditorWithMopCommand(Booking booking) {
            super("openBookingEditorWithMop", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.openBookingEditorWithMop(booking);
        }
    }

    /**
     * Forwarded to every attached view. Each receives the same booking instance.
     */
    @Override
    public void openBookingEditorWithMop(Booking booking) {
        OpenBookingEditorWithMopCommand command = new OpenBookingEditorWithMopCommand(booking);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.openBookingEditorWithMop(booking);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores the booking reference for the confirmed-booking view call.
     */
    public class OpenConfirmedBookingCommand extends ViewCommand<BookingDetailsView> {
        public final Booking booking;

        OpenConfirmedBookingCommand(Booking booking) {
            super("openConfirmedBooking", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.openConfirmedBooking(booking);
        }
    }

    /**
     * Queued under the appending strategy, so the request stays available for replay after it has
     * been delivered.
     */
    @Override
    public void openConfirmedBooking(Booking booking) {
        OpenConfirmedBookingCommand command = new OpenConfirmedBookingCommand(booking);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.openConfirmedBooking(booking);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Both flags are stored as passed. Nothing here stops both from being true or both false.
     */
    public class OpenEditTimeOrCallCommand extends ViewCommand<BookingDetailsView> {
        public final boolean editTime;
        public final boolean call;

        OpenEditTimeOrCallCommand(boolean editTime, boolean call) {
            super("openEditTimeOrCall", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.editTime = editTime;
            this.call = call;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.openEditTimeOrCall(editTime, call);
        }
    }

    /**
     * The two booleans are kept in one command so replay never separates them.
     */
    @Override
    public void openEditTimeOrCall(boolean editTime, boolean call) {
        OpenEditTimeOrCallCommand command = new OpenEditTimeOrCallCommand(editTime, call);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.openEditTimeOrCall(editTime, call);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Three independent flags give eight possible combinations. Each is stored exactly, and
     * all-false is accepted without any check.
     */
    public class OpenOptionsMenuCommand extends ViewCommand<BookingDetailsView> {
        public final boolean showCall;
        public final boolean showShare;
        public final boolean showCancel;

        OpenOptionsMenuCommand(boolean showCall, boolean showShare, boolean showCancel) {
            super("openOptionsMenu", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.showCall = showCall;
            this.showShare = showShare;
            this.showCancel = showCancel;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.openOptionsMenu(showCall, showShare, showCancel);
        }
    }

    /**
     * A menu request made with no view attached is queued and shown to the next view during
     * replay.
     */
    @Override
    public void openOptionsMenu(boolean showCall, boolean showShare, boolean showCancel) {
        OpenOptionsMenuCommand command
            = new OpenOptionsMenuCommand(showCall, showShare, showCancel);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.openOptionsMenu(showCall, showShare, showCancel);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * No payload. It is queued and replayed under the same appending rules as the state setters.
     */
    public class FinishActivityCommand extends ViewCommand<BookingDetailsView> {
        FinishActivityCommand() {
            super("finishActivity", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.finishActivity();
        }
    }

    /**
     * If two views are attached, both get finishActivity in this one call, before afterApply runs
     * once.
     */
    @Override
    public void finishActivity() {
        FinishActivityCommand command = new FinishActivityCommand();
        // Even navigation such as finishing the activity is recorded when no view is attached. A
        // view attaching later receives it on replay, under the rules of the AddToEndStrategy.
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.finishActivity();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * No arguments. Each call is one more entry that replays a pickup screen request.
     */
    public class OpenPickupScreenCommand extends ViewCommand<BookingDetailsView> {
        OpenPickupScreenCommand() {
            super("openPickupScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.openPickupScreen();
        }
    }

    /**
     * Follows the same four steps as every other method: beforeApply, the early return, the
     * forwarding loop, then afterApply.
     */
    @Override
    public void openPickupScreen() {
        OpenPickupScreenCommand command = new OpenPickupScreenCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.openPickupScreen();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The booking id is a boxed Long and may be null, unlike the primitive long in
     * openRatingScreen. Since it is never unboxed here, a null id passes through unchanged.
     */
    public class OpenSendReceiptScreenCommand extends ViewCommand<BookingDetailsView> {
        public final String email;
        public final Long bookingId;
        public final boolean sms;

        OpenSendReceiptScreenCommand(String email, Long bookingId, boolean sms) {
            super("openSendReceiptScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.email = email;
            this.bookingId = bookingId;
            this.sms = sms;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.openSendReceiptScreen(email, bookingId, sms);
        }
    }

    /**
     * Email, id and the sms flag travel together in one command and are replayed as that same
     * trio.
     */
    @Override
    public void openSendReceiptScreen(String email, Long bookingId, boolean sms) {
        OpenSendReceiptScreenCommand command = new OpenSendReceiptScreenCommand(email, bookingId, sms);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.openSendReceiptScreen(email, bookingId, sms);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * A primitive long, so the id can never be null here. Any value, including zero or a negative
     * number, is stored as given.
     */
    public class OpenRatingScreenCommand extends ViewCommand<BookingDetailsView> {
        public final long bookingId;

        OpenRatingScreenCommand(long bookingId) {
            super("openRatingScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.bookingId = bookingId;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.openRatingScreen(bookingId);
        }
    }

    /**
     * Queued before the view check, so the rating screen request is replayed to a view that
     * attaches later.
     */
    @Override
    public void openRatingScreen(long bookingId) {
        OpenRatingScreenCommand command = new OpenRatingScreenCommand(bookingId);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.openRatingScreen(bookingId);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Holds the booking reference to repeat. The booking is not copied or changed here.
     */
    public class RepeatBookingCommand extends ViewCommand<BookingDetailsView> {
        public final Booking booking;

        RepeatBookingCommand(Booking booking) {
            super("repeatBooking", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.repeatBooking(booking);
        }
    }

    /**
     * Each repeat request becomes its own queue entry and is replayed in call order.
     */
    @Override
    public void repeatBooking(Booking booking) {
        RepeatBookingCommand command = new RepeatBookingCommand(booking);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.repeatBooking(booking);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Same shape as repeatBooking, with a distinct class and view method, so the two requests are
     * never merged in the queue.
     */
    public class ReturnBookingCommand extends ViewCommand<BookingDetailsView> {
        public final Booking booking;

        ReturnBookingCommand(Booking booking) {
            super("returnBooking", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.returnBooking(booking);
        }
    }

    /**
     * Forwarded to each attached view with the same booking instance, after the command has been
     * recorded.
     */
    @Override
    public void returnBooking(Booking booking) {
        ReturnBookingCommand command = new ReturnBookingCommand(booking);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.returnBooking(booking);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores the list reference as given. Later changes to that list are visible when the command
     * is replayed.
     */
    public class ShowBookingReferencesCommand extends ViewCommand<BookingDetailsView> {
        public final List<Reference> references;

        ShowBookingReferencesCommand(List<Reference> references) {
            super("showBookingReferences", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.references = references;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showBookingReferences(references);
        }
    }

    /**
     * Unlike the route commands, each reference list call is appended, so a view attaching later
     * receives every list sent, ending with the latest.
     */
    @Override
    public void showBookingReferences(List<Reference> references) {
        ShowBookingReferencesCommand command = new ShowBookingReferencesCommand(references);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView mView : mViews) {
            mView.showBookingReferences(references);
        }

        mViewCommands.afterApply(command);
    }
}
