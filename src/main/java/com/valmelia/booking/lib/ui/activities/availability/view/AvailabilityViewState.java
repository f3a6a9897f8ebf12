package com.valmelia.booking.lib.ui.activities.availability.view;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.ResponseTimeRange;

/**
 * Delivers every view call to the views attached now and hands each command to mViewCommands. Any
 * command is handed over before delivery. With no view attached, the method returns early and the
 * second hand-over is skipped.
 */
public class AvailabilityViewState extends d.a.a.l.a<AvailabilityView> implements AvailabilityView {

	@Override
	public void hideProgress() {
		HideProgressCommand mHideProgressCommand = new HideProgressCommand();
		mViewCommands.b(mHideProgressCommand);

		// An empty or null view set returns right after the first hand-over, so the command is not
		// applied here.
		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for(AvailabilityView view : mViews) {
			view.hideProgress();
		}
		// This second hand-over runs only after the command has reached every attached view.
		mViewCommands.a(mHideProgressCommand);
	}

	@Override
	public void hideWarning() {
		HideWarningCommand command = new HideWarningCommand();
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.hideWarning();
		}
		mViewCommands.a(command);
	}

	@Override
	public void onAddressReceived(Address address) {
		OnAddressReceivedCommand command = new OnAddressReceivedCommand(address);
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.onAddressReceived(address);
		}
		mViewCommands.a(command);
	}

	@Override
	public void setAvailable() {
		SetAvailableCommand command = new SetAvailableCommand();
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.setAvailable();
		}
		mViewCommands.a(command);
	}

	@Override
	public void setNotAvailable() {
		SetNotAvailableCommand command = new SetNotAvailableCommand();
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.setNotAvailable();
		}
		mViewCommands.a(command);
	}

	@Override
	public void setResponseTimeRange(ResponseTimeRange range) {
		SetResponseTimeRangeCommand command = new SetResponseTimeRangeCommand(range);
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.setResponseTimeRange(range);
		}
		mViewCommands.a(command);
	}

	@Override
	public void setTimeValueText(String string) {
		SetTimeValueTextCommand command = new SetTimeValueTextCommand(string);
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.setTimeValueText(string);
		}
		mViewCommands.a(command);
	}

	@Override
	public void showCheckBookingAvailabilityError(boolean isCritical) {
		ShowCheckAvailabilityErrorCommand command = new ShowCheckAvailabilityErrorCommand(isCritical);
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.showCheckBookingAvailabilityError(isCritical);
		}
		mViewCommands.a(command);
	}

	@Override
	public void showError(BookingException ex) {
		ShowErrorCommand command = new ShowErrorCommand(ex);
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.showError(ex);
		}
		mViewCommands.a(command);
	}

	@Override
	public void showProgress() {
		ShowProgressCommand command = new ShowProgressCommand();
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.showProgress();
		}
		mViewCommands.a(command);
	}

	@Override
	public void showWarning(String text, boolean critical) {
		ShowWarningCommand command = new ShowWarningCommand(text, critical);
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}
		for (AvailabilityView view : mViews) {
			view.showWarning(text, critical);
		}
		mViewCommands.a(command);
	}

	/**
	 * Each command records one view call under its method name so it can be applied to a view
	 * later. All of them use the same strategy class.
	 */
	public class HideProgressCommand extends d.a.a.l.b_2<AvailabilityView> {
		HideProgressCommand() {
			super("hideProgress", d.a.a.l.d.b_2.class);
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.hideProgress();
		}
	}

	public class HideWarningCommand extends d.a.a.l.b_2<AvailabilityView> {

		HideWarningCommand() {
			super("hideWarning", d.a.a.l.d.b_2.class);
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.hideWarning();
		}
	}

	public class OnAddressReceivedCommand extends d.a.a.l.b_2<AvailabilityView> {
		public final Address address;

		OnAddressReceivedCommand(Address address) {
			super("onAddressReceived", d.a.a.l.d.b_2.class);
			this.address = address;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.onAddressReceived(address);
		}
	}

	public class SetAvailableCommand extends d.a.a.l.b_2<AvailabilityView> {

		SetAvailableCommand() {
			super("setAvailable", d.a.a.l.d.b_2.class);
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.setAvailable();
		}
	}

	public class SetNotAvailableCommand extends d.a.a.l.b_2<AvailabilityView> {

		SetNotAvailableCommand() {
			super("setNotAvailable", d.a.a.l.d.b_2.class);
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.setNotAvailable();
		}
	}

	public class SetResponseTimeRangeCommand extends d.a.a.l.b_2<AvailabilityView> {
		public final ResponseTimeRange range;

		SetResponseTimeRangeCommand(ResponseTimeRange range) {
			super("setResponseTimeRange", d.a.a.l.d.b_2.class);
			this.range = range;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.setResponseTimeRange(range);
		}
	}

	public class SetTimeValueTextCommand extends d.a.a.l.b_2<AvailabilityView> {
		public final String text;

		SetTimeValueTextCommand(String text) {
			super("setTimeValueText", d.a.a.l.d.b_2.class);
			this.text = text;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.setTimeValueText(text);
		}
	}

	public class ShowCheckAvailabilityErrorCommand extends d.a.a.l.b_2<AvailabilityView> {
		public final boolean blocked;

		ShowCheckAvailabilityErrorCommand(boolean blocked) {
			super("showCheckBookingAvailabilityError", d.a.a.l.d.b_2.class);
			this.blocked = blocked;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.showCheckBookingAvailabilityError(blocked);
		}
	}

	public class ShowErrorCommand extends d.a.a.l.b_2<AvailabilityView> {
		public final BookingException error;

		ShowErrorCommand(BookingException error) {
			super("showError", d.a.a.l.d.b_2.class);
			this.error = error;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.showError(error);
		}
	}

	public class ShowProgressCommand extends d.a.a.l.b_2<AvailabilityView> {
		ShowProgressCommand() {
			super("showProgress", d.a.a.l.d.b_2.class);
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.showProgress();
		}
	}

	public class ShowWarningCommand extends d.a.a.l.b_2<AvailabilityView> {
		public final String message;
		public final boolean blocking;

		ShowWarningCommand(String  message, boolean blocking) {
			super("showWarning", d.a.a.l.d.b_2.class);
			this.message = message;
			this.blocking = blocking;
		}

		@Override
		public void apply(AvailabilityView availabilityView) {
			availabilityView.showWarning(message, blocking);
		}
	}
}
