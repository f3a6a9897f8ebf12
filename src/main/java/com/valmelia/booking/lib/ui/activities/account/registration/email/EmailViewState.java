/*
 * Stands between EmailPresenter and the attached EmailView instances. Each method wraps its call
 * in a ViewCommand, records it in mViewCommands, forwards it to every attached view, then tells
 * the queue it was applied. Each command class fixes a Moxy strategy that decides which recorded
 * commands are replayed to a view attaching later, and its apply repeats the original call. For
 * example, showProgress then hideProgress, both add-to-end, replay in that order and leave a
 * reattached view with progress hidden.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.email;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;

public class EmailViewState extends MvpViewState<EmailView> implements EmailView
{

	@Override
	public void onEmailChecked(String email)
	{
		OnEmailCheckedCommand onEmailCheckedCommand = new OnEmailCheckedCommand(email);
		// Recording comes first so the command is kept even when no view is attached.
		mViewCommands.beforeApply(onEmailCheckedCommand);

		// With no views the method returns before afterApply, leaving the command in the queue for
		// a view that attaches later.
		if (mViews == null || mViews.isEmpty())
		{
			return;
		}

		for (EmailView view : mViews)
		{
			view.onEmailChecked(email);
		}

		// Called only after every view has run the call; for a one-execution command this is the
		// step that drops it from the queue.
		mViewCommands.afterApply(onEmailCheckedCommand);
	}

	@Override
	public void showModalError(BookingException e, String failedMethodAlias)
	{
		ShowModalErrorCommand showModalErrorCommand = new ShowModalErrorCommand(e, failedMethodAlias);
		mViewCommands.beforeApply(showModalErrorCommand);

		if (mViews == null || mViews.isEmpty())
		{
			return;
		}

		for (EmailView view : mViews)
		{
			view.showModalError(e, failedMethodAlias);
		}

		mViewCommands.afterApply(showModalErrorCommand);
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

		for (EmailView view : mViews)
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

		for (EmailView view : mViews)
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

		for (EmailView view : mViews)
		{
			view.showProgress();
		}

		mViewCommands.afterApply(showProgressCommand);
	}

	@Override
	public void showInfo(String title, String description, String userName, String email, String errorText)
	{
		// These parameter names differ from the fragment's: the fourth value, email, is what
		// EmailFragment puts in its text field.
		ShowInfoCommand showInfoCommand = new ShowInfoCommand(title, description, userName, email, errorText);
		mViewCommands.beforeApply(showInfoCommand);

		if (mViews == null || mViews.isEmpty())
		{
			return;
		}

		for (EmailView view : mViews)
		{
			view.showInfo(title, description, userName, email, errorText);
		}

		mViewCommands.afterApply(showInfoCommand);
	}

	/**
	 * Команда интерфейса {@link EmailView#onEmailChecked(String)}
	 */
	public class OnEmailCheckedCommand extends ViewCommand<EmailView>
	{
		public final String email;

		OnEmailCheckedCommand(String email)
		{
			// One-execution means a passed check is delivered once and is not replayed after it
			// has been applied.
			super("onEmailChecked", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
			this.email = email;
		}

		@Override
		public void apply(EmailView mvpView)
		{
			mvpView.onEmailChecked(email);
		}
	}

	/**
	 * Команда интерфейса {@link EmailView#showModalError(BookingException, String)}
	 */
	public class ShowModalErrorCommand extends ViewCommand<EmailView>
	{
		public final BookingException e;
		public final String failedMethodAlias;


		ShowModalErrorCommand(BookingException e, String failedMethodAlias)
		{
			// Add-to-end keeps every modal error in history, so each one is replayed in order to a
			// reattached view.
			super("showModalError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
			this.e = e;
			this.failedMethodAlias = failedMethodAlias;
		}

		@Override
		public void apply(EmailView mvpView)
		{
			mvpView.showModalError(e, failedMethodAlias);
		}
	}

	/**
	 * Команда интерфейса {@link EmailView#hideProgress()}
	 */
	public class HideProgressCommand extends ViewCommand<EmailView>
	{
		HideProgressCommand()
		{
			// Progress show and hide both add to the end, so replay ends in whichever state was
			// issued last.
			super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(EmailView mvpView)
		{
			mvpView.hideProgress();
		}
	}

	/**
	 * Команда интерфейса {@link EmailView#showError(BookingException)}
	 */
	public class ShowErrorCommand extends ViewCommand<EmailView>
	{
		public final BookingException exception;

		ShowErrorCommand(BookingException exception)
		{
			super("showError", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
			this.exception = exception;
		}

		@Override
		public void apply(EmailView mvpView)
		{
			mvpView.showError(exception);
		}
	}

	/**
	 * Команда интерфейса {@link EmailView#showProgress()}
	 */
	public class ShowProgressCommand extends ViewCommand<EmailView>
	{
		ShowProgressCommand()
		{
			super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(EmailView mvpView)
		{
			mvpView.showProgress();
		}
	}

	public class ShowInfoCommand extends ViewCommand<EmailView>
	{
		/**
		 * Hold the five showInfo arguments in call order so apply can replay them.
		 */
		public final String title;
		public final String descr;
		public final String user;
		public final String email;
		public final String error;

		ShowInfoCommand(String title, String descr, String user, String email, String error)
		{
			// Add-to-end-single keeps only the latest showInfo and removes any earlier one, so a
			// reattached view gets the newest texts once.
			super("showInfo", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
			this.title = title;
			this.descr = descr;
			this.user = user;
			this.email = email;
			this.error = error;

		}

		@Override
		public void apply(EmailView mvpView)
		{
			mvpView.showInfo(title, descr, user, email, error);
		}
	}
}
