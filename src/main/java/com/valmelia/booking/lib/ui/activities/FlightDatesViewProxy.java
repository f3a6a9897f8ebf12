/*
 * Implements AirportTransferView as a Moxy view state that sits between a presenter and its real
 * views. Each interface method wraps its arguments in a matching ViewCommand subclass, adds it to
 * the inherited mViewCommands queue, calls the same method on every attached view, and then calls
 * afterApply. The strategy class passed to each command's constructor decides what the queue
 * keeps. Every command except FlightDateSelectedCommand uses AddToEndStrategy, so the queue keeps
 * each call in order and replays the whole history to a view that attaches later.
 */
package com.valmelia.booking.lib.ui.activities;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.network.http.response.AirportTripType;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Forwards each call to the attached views and records it as a command,
 * so that views attached later receive the same state.
 */
public class FlightDatesViewProxy extends com.arellomobile.mvp.viewstate.MvpViewState<AirportTransferView> implements AirportTransferView {

	/**
	 * Keeps the three dialog strings so that apply can call showTransferChoices again with the
	 * same arguments when the queue is replayed to a newly attached view.
	 */
	public class ShowChooseDirectionDialogCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		public final String title;
		public final String firstOption;
		public final String secondOption;

		ShowChooseDirectionDialogCommand(String title, String firstOption, String secondOption) {
			// The first argument is the tag that identifies this command inside the queue.
			// AddToEndStrategy appends each new instance rather than replacing an earlier one, so
			// two calls are both replayed in order.
			super("showChooseDirectionDialog", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.title = title;
			this.firstOption = firstOption;
			this.secondOption = secondOption;
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.showTransferChoices(title, firstOption, secondOption);
		}
	}

	@Override
	public void showTransferChoices(String title, String firstOption, String secondOption) {
		ShowChooseDirectionDialogCommand command = new ShowChooseDirectionDialogCommand(title, firstOption, secondOption);
		// The command is queued before the views are called, so it is kept even when no view is
		// attached at this moment.
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		// With a null or empty view set, nothing is called on any view and afterApply is skipped,
		// which leaves the command waiting for the next view to attach.
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.showTransferChoices(title, firstOption, secondOption);
			}
			// afterApply lets the strategy act on a command that has now been delivered. For
			// AddToEndStrategy it leaves the queue unchanged.
			mViewCommands.afterApply(command);
		}
	}

	public class SetFlightNumberCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		public final String flightNumber;

		SetFlightNumberCommand(String flightNumber) {
			super("setFlightNumber", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.flightNumber = flightNumber;
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.showFlightNumber(flightNumber);
		}
	}

	@Override
	public void showFlightNumber(String flightNumber) {
		// Repeated calls build up in the queue. For example, "AB12" followed by "CD34" queues
		// both, and a late view receives them in that order and ends up showing "CD34".
		SetFlightNumberCommand command = new SetFlightNumberCommand(flightNumber);
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.showFlightNumber(flightNumber);
			}
			mViewCommands.afterApply(command);
		}
	}

	public class ShowDatesCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		public final List<String> dates;

		ShowDatesCommand(List<String> dates) {
			super("showDates", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			// Stores the caller's list reference without copying it, so a replay passes whatever
			// that list holds at replay time.
			this.dates = dates;
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.setDates(dates);
		}
	}

	@Override
	public void setDates(List<String> dates) {
		ShowDatesCommand command = new ShowDatesCommand(dates);
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.setDates(dates);
			}
			mViewCommands.afterApply(command);
		}
	}

	/**
	 * The tag reads "setSelectEnabled", but apply calls setLoading. For example, setLoading(true)
	 * followed by setLoading(false) queues both, and a view that attaches later receives true and
	 * then false, ending in the non-loading state.
	 */
	public class SetSelectEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		public final boolean enabled;

		SetSelectEnabledCommand(boolean enabled) {
			super("setSelectEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.enabled = enabled;
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.setLoading(enabled);
		}
	}

	@Override
	public void setLoading(boolean enabled) {
		SetSelectEnabledCommand command = new SetSelectEnabledCommand(enabled);
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.setLoading(enabled);
			}
			mViewCommands.afterApply(command);
		}
	}

	public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		HideProgressCommand() {
			super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.hideProgress();
		}
	}

	@Override
	public void hideProgress() {
		// Show and hide progress are separate commands that are never merged. A view that attaches
		// after showProgress and hideProgress replays both and finishes with progress hidden.
		HideProgressCommand command = new HideProgressCommand();
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.hideProgress();
			}
			mViewCommands.afterApply(command);
		}
	}

	@Override
	public void openTransferDetails(String flightNumber, Date flightDate, Address toAddress, AirportTripType tripType, String title) {
		// This follows the same record-then-forward order as the other methods. The command is
		// removed from the queue once applied, so the transfer details open only once.
		FlightDateSelectedCommand command = new FlightDateSelectedCommand(flightNumber, flightDate, toAddress, tripType, title);
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		// When no view is attached, afterApply does not run. The one-shot command therefore stays
		// queued and opens the details on the first view that attaches.
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.openTransferDetails(flightNumber, flightDate, toAddress, tripType, title);
			}
			mViewCommands.afterApply(command);
		}
	}

	public class FlightDateSelectedCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		public final String flightNumber;
		public final Date date;
		public final Address address;
		public final AirportTripType tripType;
		public final String label;

		FlightDateSelectedCommand(String flightNumber, Date flightDate, Address toAddress, AirportTripType tripType, String title) {
			// OneExecutionStateStrategy is the only strategy in this class that drops its command
			// after afterApply, so reattaching views do not repeat this navigation.
			super("onFlightDateSelected", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
			this.flightNumber = flightNumber;
			this.date = flightDate;
			this.address = toAddress;
			this.tripType = tripType;
			this.label = title;
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.openTransferDetails(flightNumber, date, address, tripType, label);
		}
	}

	public class SetSelectedDateCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		/**
		 * Holds the position passed to setSelectedDatePosition, not a date value. It is replayed
		 * unchanged, so it must still be a valid position in the list sent by setDates when the
		 * replay happens.
		 */
		public final int selectedDate;

		SetSelectedDateCommand(int position) {
			super("setSelectedDate", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.selectedDate = position;
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.setSelectedDatePosition(selectedDate);
		}
	}

	@Override
	public void setSelectedDatePosition(int position) {
		// Both this command and ShowDatesCommand use AddToEndStrategy. On replay the date list
		// therefore arrives first if setDates was called first, and the position refers to that
		// list.
		SetSelectedDateCommand command = new SetSelectedDateCommand(position);
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.setSelectedDatePosition(position);
			}
			mViewCommands.afterApply(command);
		}
	}

	public class SetDateLabelTextCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		public final String text;

		SetDateLabelTextCommand(String text) {
			super("setDateLabelText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.text = text;
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.setSubtitle(text);
		}
	}

	@Override
	public void setSubtitle(String text) {
		SetDateLabelTextCommand command = new SetDateLabelTextCommand(text);
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.setSubtitle(text);
			}
			mViewCommands.afterApply(command);
		}
	}

	public class HideFlightDatesProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		HideFlightDatesProgressCommand() {
			super("hideFlightDatesProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.hideProgress2();
		}
	}

	@Override
	public void hideProgress2() {
		// This pair of commands is queued independently of showProgress and hideProgress, so the
		// two progress indicators replay separately. A late view ends in whichever state each pair
		// received last.
		HideFlightDatesProgressCommand command = new HideFlightDatesProgressCommand();
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.hideProgress2();
			}
			mViewCommands.afterApply(command);
		}
	}

	public class ShowFlightDatesProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		ShowFlightDatesProgressCommand() {
			super("showFlightDatesProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.showProgress2();
		}
	}

	@Override
	public void showProgress2() {
		ShowFlightDatesProgressCommand command = new ShowFlightDatesProgressCommand();
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.showProgress2();
			}
			mViewCommands.afterApply(command);
		}
	}

	public class SetAddressTextCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		public final String addressText;

		SetAddressTextCommand(String addressText) {
			super("setAddressText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.addressText = addressText;
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.setAddressText(addressText);
		}
	}

	@Override
	public void setAddressText(String text) {
		// The tag reads "setAddressText" and apply calls setAddressText with the stored text,
		// replayed in call order like the other text setters.
		SetAddressTextCommand command = new SetAddressTextCommand(text);
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.setAddressText(text);
			}
			mViewCommands.afterApply(command);
		}
	}

	public class SetLabelTextCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		public final String labelText;

		SetLabelTextCommand(String labelText) {
			super("setLabelText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.labelText = labelText;
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.setTitle(labelText);
		}
	}

	@Override
	public void setTitle(String labelText) {
		// The tag says label text, but the stored value is delivered through setTitle. Each call
		// is queued, and the last title sent wins after replay.
		SetLabelTextCommand command = new SetLabelTextCommand(labelText);
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.setTitle(labelText);
			}
			mViewCommands.afterApply(command);
		}
	}

	/**
	 * Because of AddToEndStrategy, an error stays in the queue and is shown again to every view
	 * that attaches later, not only to the view present when it occurred.
	 */
	public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		public final BookingException error;

		ShowErrorCommand(BookingException error) {
			super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.error = error;
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.showError(error);
		}
	}

	@Override
	public void showError(BookingException error) {
		ShowErrorCommand command = new ShowErrorCommand(error);
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.showError(error);
			}
			mViewCommands.afterApply(command);
		}
	}

	public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AirportTransferView> {

		ShowProgressCommand() {
			super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(AirportTransferView viewImpl) {
			viewImpl.showProgress();
		}
	}

	@Override
	public void showProgress() {
		// The queue keeps every showProgress. Replay order alone decides whether progress ends up
		// visible, depending on whether a hideProgress was queued after it.
		ShowProgressCommand command = new ShowProgressCommand();
		mViewCommands.beforeApply(command);
		Set<AirportTransferView> mViews = this.mViews;
		if (mViews != null && !mViews.isEmpty()) {
			for (AirportTransferView view : this.mViews) {
				view.showProgress();
			}
			mViewCommands.afterApply(command);
		}
	}
}
