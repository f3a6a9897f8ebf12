/*
 * Records every SmsCodeView call as a Moxy ViewCommand and forwards it to the views that are
 * attached, so a view that attaches later, for example after recreation, can be brought up to date
 * from the command queue. Each method follows the same order: build the command, pass it to
 * mViewCommands.beforeApply so its strategy updates the queue, call every attached view directly,
 * then call afterApply. The strategy given to each command decides what is replayed.
 * AddToEndStrategy keeps every call, while OneExecutionStateStrategy drops the command once it has
 * reached a view. Several methods here, such as showInfo and showModalError, are declared above
 * SmsCodeView.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import com.valmelia.booking.lib.exception.BookingException;

public class SmsCodeViewState extends com.arellomobile.mvp.viewstate.MvpViewState<SmsCodeView> implements SmsCodeView
{
	/**
	 * Carries no data, and AddToEndStrategy keeps each teardown call in the queue, so the call is
	 * replayed to any view that attaches later.
	 */
	public class UnregisterSmsReceiverCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsCodeView>
	{
		UnregisterSmsReceiverCommand()
		{
			super("unregisterSmsReceiver", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(SmsCodeView mvpView)
		{
			mvpView.unregisterSmsReceiver();
		}
	}

	@Override
	public void unregisterSmsReceiver()
	{
		UnregisterSmsReceiverCommand command = new UnregisterSmsReceiverCommand();
		mViewCommands.beforeApply(command);

		// When no view is attached, the method returns before afterApply, so the command stays
		// queued and is applied to the next view that attaches; every method in this class has the
		// same early return.
		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		// Attached views are called directly here; command.apply only runs when the queue is
		// replayed to a view.
		for (SmsCodeView view : this.mViews)
		{
			view.unregisterSmsReceiver();
		}

		// afterApply lets the command's strategy react to the delivery; for
		// OneExecutionStateStrategy commands this is the step that takes them out of the queue.
		mViewCommands.afterApply(command);
	}

	public class SetConfirmationCodeCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsCodeView>
	{
		/**
		 * Kept on the command so the same code can be passed again when the queue is replayed.
		 */
		public final String code;

		SetConfirmationCodeCommand(String code)
		{
			// Uses the same strategy class as most commands here, while onCodeChecked and
			// showError pass OneExecutionStateStrategy instead.
			super("setConfirmationCode", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.code = code;
		}

		@Override
		public void apply(SmsCodeView mvpView)
		{
			mvpView.setConfirmationCode(code);
		}
	}

	/**
	 * Because every call is appended, a view that attaches later receives each code set so far in
	 * order, and the latest one is applied last.
	 */
	@Override
	public void setConfirmationCode(String code)
	{
		SetConfirmationCodeCommand command = new SetConfirmationCodeCommand(code);
		mViewCommands.beforeApply(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (SmsCodeView view : this.mViews)
		{
			view.setConfirmationCode(code);
		}

		mViewCommands.afterApply(command);
	}

	/**
	 * Holds both the exception and the message for replay; under AddToEndStrategy an attaching
	 * view is shown every modal error queued so far, not just the latest.
	 */
	public class ShowModalErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsCodeView>
	{
		public final BookingException error;
		public final String message;

		ShowModalErrorCommand(BookingException error, String message)
		{
			super("showModalError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.error = error;
			this.message = message;
		}

		@Override
		public void apply(SmsCodeView mvpView)
		{
			mvpView.showModalError(error, message);
		}
	}

	@Override
	public void showModalError(BookingException error, String message)
	{
		ShowModalErrorCommand command = new ShowModalErrorCommand(error, message);
		mViewCommands.beforeApply(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (SmsCodeView view : this.mViews)
		{
			view.showModalError(error, message);
		}

		mViewCommands.afterApply(command);
	}

	/**
	 * showProgress and hideProgress both append to the queue, so a reattached view replays every
	 * show and hide in order and ends in the most recent state.
	 */
	public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsCodeView>
	{
		HideProgressCommand()
		{
			super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(SmsCodeView mvpView)
		{
			mvpView.hideProgress();
		}
	}

	@Override
	public void hideProgress()
	{
		HideProgressCommand command = new HideProgressCommand();
		mViewCommands.beforeApply(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (SmsCodeView view : this.mViews)
		{
			view.hideProgress();
		}

		mViewCommands.afterApply(command);
	}

	/**
	 * Each toggle is appended, so replay walks through every enabled value in order and leaves the
	 * last one in effect.
	 */
	@Override
	public void setHidePasswordButtonEnabled(boolean isEnabled)
	{
		SetHidePasswordButtonEnabledCommand command = new SetHidePasswordButtonEnabledCommand(isEnabled);
		mViewCommands.beforeApply(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (SmsCodeView view : this.mViews)
		{
			view.setHidePasswordButtonEnabled(isEnabled);
		}

		mViewCommands.afterApply(command);
	}

	public class SetHidePasswordButtonEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsCodeView>
	{
		public final boolean enabled;

		SetHidePasswordButtonEnabledCommand(boolean enabled)
		{
			super("setHidePasswordButtonEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.enabled = enabled;
		}

		@Override
		public void apply(SmsCodeView mvpView)
		{
			mvpView.setHidePasswordButtonEnabled(enabled);
		}
	}

	public class OnCodeCheckedCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsCodeView>
	{
		public final String code;

		OnCodeCheckedCommand(String code)
		{
			// Uses OneExecutionStateStrategy, like showError. Most other commands in this class use
			// AddToEndStrategy.
			super("onCodeChecked", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
			this.code = code;
		}

		@Override
		public void apply(SmsCodeView mvpView)
		{
			mvpView.onCodeChecked(code);
		}
	}

	/**
	 * The checked code reaches a view once: if none is attached it waits in the queue, and after
	 * delivery the strategy removes it, so a recreated view does not get it again.
	 */
	@Override
	public void onCodeChecked(String code)
	{
		OnCodeCheckedCommand command = new OnCodeCheckedCommand(code);
		mViewCommands.beforeApply(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (SmsCodeView view : this.mViews)
		{
			view.onCodeChecked(code);
		}

		mViewCommands.afterApply(command);
	}

	public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsCodeView>
	{
		public final BookingException error;

		ShowErrorCommand(BookingException error)
		{
			// Uses OneExecutionStateStrategy rather than the AddToEndStrategy used by showProgress and
			// hideProgress.
			super("showError", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
			this.error = error;
		}

		@Override
		public void apply(SmsCodeView mvpView)
		{
			mvpView.showError(error);
		}
	}

	/**
	 * Same once-only delivery as onCodeChecked; an error raised while no view is attached waits
	 * for the next view and is then dropped.
	 */
	@Override
	public void showError(BookingException error)
	{
		ShowErrorCommand command = new ShowErrorCommand(error);
		mViewCommands.beforeApply(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (SmsCodeView view : this.mViews)
		{
			view.showError(error);
		}

		mViewCommands.afterApply(command);
	}

	public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsCodeView>
	{
		ShowProgressCommand()
		{
			super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(SmsCodeView mvpView)
		{
			mvpView.showProgress();
		}
	}

	@Override
	public void showProgress()
	{
		ShowProgressCommand command = new ShowProgressCommand();
		mViewCommands.beforeApply(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (SmsCodeView view : this.mViews)
		{
			view.showProgress();
		}

		mViewCommands.afterApply(command);
	}

	/**
	 * Appended like most commands here, so a reattached view is shown every queued message again,
	 * in order.
	 */
	public class ShowMessageCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsCodeView>
	{
		public final String message;

		ShowMessageCommand(String message)
		{
			super("showMessage", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.message = message;
		}

		@Override
		public void apply(SmsCodeView mvpView)
		{
			mvpView.showMessage(message);
		}
	}

	@Override
	public void showMessage(String message)
	{
		ShowMessageCommand command = new ShowMessageCommand(message);
		mViewCommands.beforeApply(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (SmsCodeView view : this.mViews)
		{
			view.showMessage(message);
		}

		mViewCommands.afterApply(command);
	}

	public class ShowInfoCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsCodeView>
	{
		public final String title;
		public final String subtitle;
		public final String name;
		public final String phone;
		public final String email;

		ShowInfoCommand(String title, String subtitle, String name, String phone, String email)
		{
			// This is the only command in this class built with AddToEndSingleStrategy, so its strategy
			// differs from every other command here.
			super("showInfo", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
			this.title = title;
			this.subtitle = subtitle;
			this.name = name;
			this.phone = phone;
			this.email = email;
		}

		@Override
		public void apply(SmsCodeView mvpView)
		{
			mvpView.showInfo(title, subtitle, name, phone, email);
		}
	}

	/**
	 * AddToEndSingleStrategy keeps only the newest showInfo command in the queue, so a replay
	 * passes just the latest title, subtitle, name, phone and email.
	 */
	@Override
	public void showInfo(String title, String subtitle, String name, String phone, String email)
	{
		ShowInfoCommand command = new ShowInfoCommand(title, subtitle, name, phone, email);
		mViewCommands.beforeApply(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (SmsCodeView view : this.mViews)
		{
			view.showInfo(title, subtitle, name, phone, email);
		}

		mViewCommands.afterApply(command);
	}
}
