/*
 * Records each PasswordView call as a ViewCommand in mViewCommands and forwards it to every
 * attached view. Calls made while no view is attached are kept and replayed when one attaches.
 * Each command's strategy decides what survives: the password result and errors run once, while
 * progress show and hide accumulate in order.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.password;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;

public class PasswordViewState extends MvpViewState<PasswordView> implements PasswordView
{

	@Override
	public void onPasswordSet(String password)
	{
		PasswordSetCommand passwordSetCommand = new PasswordSetCommand(password);
		// Recorded before the view check so a password set while detached still reaches the next
		// view.
		mViewCommands.beforeApply(passwordSetCommand);

		// Returning here skips afterApply, so one-execution commands stay queued until they are
		// delivered.
		if (mViews == null || mViews.isEmpty())
		{
			return;
		}

		for (PasswordView view : mViews)
		{
			view.onPasswordSet(password);
		}

		mViewCommands.afterApply(passwordSetCommand);
	}

	@Override
	public void hideProgress()
	{
		HideProgressCommand hideProgressCommand = new HideProgressCommand();
		mViewCommands.beforeApply(hideProgressCommand);

		if (mViews == null || mViews.isEmpty())
		{
			return;
		}

		for (PasswordView view : mViews)
		{
			view.hideProgress();
		}

		mViewCommands.afterApply(hideProgressCommand);
	}

	@Override
	public void showError(BookingException exception)
	{
		ShowErrorCommand showErrorCommand = new ShowErrorCommand(exception);
		mViewCommands.beforeApply(showErrorCommand);

		if (mViews == null || mViews.isEmpty())
		{
			return;
		}

		for (PasswordView view : mViews)
		{
			view.showError(exception);
		}

		mViewCommands.afterApply(showErrorCommand);
	}

	@Override
	public void showProgress()
	{
		ShowProgressCommand showProgressCommand = new ShowProgressCommand();
		mViewCommands.beforeApply(showProgressCommand);

		if (mViews == null || mViews.isEmpty())
		{
			return;
		}

		for (PasswordView view : mViews)
		{
			view.showProgress();
		}

		mViewCommands.afterApply(showProgressCommand);
	}

	/**
	 * Команда интерфейса {@link PasswordView#onPasswordSet(String)}
	 */
	public class PasswordSetCommand extends ViewCommand<PasswordView>
	{
		/**
		 * Holds the password string until the command is applied or dropped from the queue.
		 */
		public final String password;

		PasswordSetCommand(String password)
		{
			// The command tag is "passwordSet", unlike the method name; one-execution means the
			// password is delivered once and then dropped.
			super("passwordSet", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
			this.password = password;
		}

		@Override
		public void apply(PasswordView mvpView)
		{
			mvpView.onPasswordSet(password);
		}
	}

	/**
	 * Команда интерфейса {@link PasswordView#hideProgress()}
	 */
	public class HideProgressCommand extends ViewCommand<PasswordView>
	{
		HideProgressCommand()
		{
			super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(PasswordView mvpView)
		{
			mvpView.hideProgress();
		}
	}

	/**
	 * Команда интерфейса {@link PasswordView#showError(BookingException)}
	 */
	public class ShowErrorCommand extends ViewCommand<PasswordView>
	{
		public final BookingException exception;

		ShowErrorCommand(BookingException exception)
		{
			super("showError", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
			this.exception = exception;
		}

		@Override
		public void apply(PasswordView mvpView)
		{
			mvpView.showError(exception);
		}
	}

	/**
	 * Команда интерфейса {@link PasswordView#showProgress()}
	 */
	public class ShowProgressCommand extends ViewCommand<PasswordView>
	{
		ShowProgressCommand()
		{
			// Shares the add-to-end strategy with hideProgress, so replay keeps their relative
			// order.
			super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(PasswordView mvpView)
		{
			mvpView.showProgress();
		}
	}
}
