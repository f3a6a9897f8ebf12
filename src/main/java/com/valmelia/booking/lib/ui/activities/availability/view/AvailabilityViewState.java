/*
 * Moxy view state for AvailabilityView: each view method becomes a command object, recorded in
 * mViewCommands and forwarded to every attached view. All commands use AddToEndStrategy, so each
 * call is appended to the queue in order and can be replayed to a view that attaches later,
 * including repeated progress toggles. With no view attached a method stops after recording, so
 * afterApply runs only once at least one view received the call.
 */
package com.valmelia.booking.lib.ui.activities.availability.view;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.ResponseTimeRange;

public class AvailabilityViewState extends com.arellomobile.mvp.viewstate.MvpViewState<AvailabilityView> implements AvailabilityView {

	/**
	 * Same shape as every method below: record first, deliver to attached views, then afterApply.
	 */
	@Override
	public void hideProgress() {
		HideProgressCommand mHideProgressCommand = new HideProgressCommand();
		mViewCommands.beforeApply(mHideProgressCommand);

		// No attached view: the command stays recorded and the method returns before afterApply.
		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for(AvailabilityView view : mViews) {
			view.hideProgress();
		}
		mViewCommands.afterApply(mHideProgressCommand);
	}

	@Override
	public void hideWarning() {
		HideWarningCommand command = new HideWarningCommand();
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.hideWarning();
		}
		mViewCommands.afterApply(command);
	}

	/**
	 * The address is kept in the command so a replay delivers the same object.
	 */
	@Override
	public void onAddressReceived(Address address) {
		OnAddressReceivedCommand command = new OnAddressReceivedCommand(address);
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.onAddressReceived(address);
		}
		mViewCommands.afterApply(command);
	}

	@Override
	public void setAvailable() {
		SetAvailableCommand command = new SetAvailableCommand();
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.setAvailable();
		}
		mViewCommands.afterApply(command);
	}

	/**
	 * Sent by AddressResolver after a device geocoding failure.
	 */
	@Override
	public void setNotAvailable() {
		SetNotAvailableCommand command = new SetNotAvailableCommand();
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.setNotAvailable();
		}
		mViewCommands.afterApply(command);
	}

	/**
	 * range is null until the presenter has an ETA; it is recorded and forwarded as is.
	 */
	@Override
	public void setResponseTimeRange(ResponseTimeRange range) {
		SetResponseTimeRangeCommand command = new SetResponseTimeRangeCommand(range);
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.setResponseTimeRange(range);
		}
		mViewCommands.afterApply(command);
	}

	/**
	 * The text is the ETA's string form, set by the presenter for ASAP bookings.
	 */
	@Override
	public void setTimeValueText(String string) {
		SetTimeValueTextCommand command = new SetTimeValueTextCommand(string);
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.setTimeValueText(string);
		}
		mViewCommands.afterApply(command);
	}

	/**
	 * isCritical is stored as the command's blocked field.
	 */
	@Override
	public void showCheckBookingAvailabilityError(boolean isCritical) {
		ShowCheckAvailabilityErrorCommand command = new ShowCheckAvailabilityErrorCommand(isCritical);
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.showCheckBookingAvailabilityError(isCritical);
		}
		mViewCommands.afterApply(command);
	}

	/**
	 * Overrides a ProgressView method, as do showProgress and hideProgress, since AvailabilityView
	 * declares none of them itself.
	 */
	@Override
	public void showError(BookingException ex) {
		ShowErrorCommand command = new ShowErrorCommand(ex);
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.showError(ex);
		}
		mViewCommands.afterApply(command);
	}

	@Override
	public void showProgress() {
		ShowProgressCommand command = new ShowProgressCommand();
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.showProgress();
		}
		mViewCommands.afterApply(command);
	}

	/**
	 * critical is stored as the command's blocking field.
	 */
	@Override
	public void showWarning(String text, boolean critical) {
		ShowWarningCommand command = new ShowWarningCommand(text, critical);
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.showWarning(text, critical);
		}
		mViewCommands.afterApply(command);
	}

	/**
	 * The tag passed to super names the view method; the strategy class decides how the command
	 * joins the queue.
	 */
	public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AvailabilityView> {
		HideProgressCommand() {
			super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.hideProgress();
		}
	}

	/**
	 * Carries no data; replay simply hides the warning again.
	 */
	public class HideWarningCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AvailabilityView> {

		HideWarningCommand() {
			super("hideWarning", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.hideWarning();
		}
	}

	/**
	 * Holds the address so the same value is delivered on replay.
	 */
	public class OnAddressReceivedCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AvailabilityView> {
		public final Address address;

		OnAddressReceivedCommand(Address address) {
			super("onAddressReceived", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.address = address;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.onAddressReceived(address);
		}
	}

	/**
	 * Carries no data; replay marks the view available again.
	 */
	public class SetAvailableCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AvailabilityView> {

		SetAvailableCommand() {
			super("setAvailable", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.setAvailable();
		}
	}

	/**
	 * Carries no data; replay marks the view unavailable again.
	 */
	public class SetNotAvailableCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AvailabilityView> {

		SetNotAvailableCommand() {
			super("setNotAvailable", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.setNotAvailable();
		}
	}

	/**
	 * Holds the range, possibly null, for replay.
	 */
	public class SetResponseTimeRangeCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AvailabilityView> {
		public final ResponseTimeRange range;

		SetResponseTimeRangeCommand(ResponseTimeRange range) {
			super("setResponseTimeRange", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.range = range;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.setResponseTimeRange(range);
		}
	}

	/**
	 * Holds the ETA text for replay.
	 */
	public class SetTimeValueTextCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AvailabilityView> {
		public final String text;

		SetTimeValueTextCommand(String text) {
			super("setTimeValueText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.text = text;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.setTimeValueText(text);
		}
	}

	/**
	 * Holds the critical flag under the name blocked.
	 */
	public class ShowCheckAvailabilityErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AvailabilityView> {
		public final boolean blocked;

		ShowCheckAvailabilityErrorCommand(boolean blocked) {
			super("showCheckBookingAvailabilityError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.blocked = blocked;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.showCheckBookingAvailabilityError(blocked);
		}
	}

	/**
	 * Holds the wrapped exception so a reattached view sees the same error.
	 */
	public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AvailabilityView> {
		public final BookingException error;

		ShowErrorCommand(BookingException error) {
			super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.error = error;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.showError(error);
		}
	}

	/**
	 * Carries no data; paired in the queue with HideProgressCommand entries.
	 */
	public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AvailabilityView> {
		ShowProgressCommand() {
			super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.showProgress();
		}
	}

	/**
	 * Holds the text and its critical flag, stored as blocking.
	 */
	public class ShowWarningCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AvailabilityView> {
		public final String message;
		public final boolean blocking;

		ShowWarningCommand(String  message, boolean blocking) {
			super("showWarning", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.message = message;
			this.blocking = blocking;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.showWarning(message, blocking);
		}
	}
}
