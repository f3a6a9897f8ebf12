/*
 * Queues and forwards ContactNameView calls for Moxy. Each method builds a command, lets
 * mViewCommands.beforeApply update the queue, calls every attached view and then calls afterApply.
 * Each command's strategy decides whether a view that attaches later receives it.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import com.valmelia.booking.lib.exception.BookingException;

public class ContactNameViewState extends com.arellomobile.mvp.viewstate.MvpViewState<ContactNameView> implements ContactNameView
{
	/**
	 * Under AddToEndStrategy both progress commands stay queued, so a reattached view replays
	 * every show and hide in order and ends in the latest state.
	 */
	public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ContactNameView>
	{
		HideProgressCommand()
		{
			super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(ContactNameView mvpView)
		{
			mvpView.hideProgress();
		}
	}

	@Override
	public void hideProgress()
	{
		HideProgressCommand command = new HideProgressCommand();
		mViewCommands.beforeApply(command);

		// With no view attached, the method returns before afterApply, so the command waits in the
		// queue for the next view that attaches.
		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (ContactNameView view : this.mViews)
		{
			view.hideProgress();
		}

		mViewCommands.afterApply(command);
	}

	public class OnNameCheckedCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ContactNameView>
	{
		public final String name;

		OnNameCheckedCommand(String name)
		{
			// Uses OneExecutionStateStrategy, like showError, while the progress commands use AddToEndStrategy.
			super("onNameChecked", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
			this.name = name;
		}

		@Override
		public void apply(ContactNameView mvpView)
		{
			mvpView.onNameChecked(name);
		}
	}

	/**
	 * The checked name reaches a view once; after afterApply the strategy removes it, so a
	 * recreated view does not run the step again.
	 */
	@Override
	public void onNameChecked(String name)
	{
		OnNameCheckedCommand command = new OnNameCheckedCommand(name);
		mViewCommands.beforeApply(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (ContactNameView view : this.mViews)
		{
			view.onNameChecked(name);
		}

		mViewCommands.afterApply(command);
	}

	/**
	 * Its strategy delivers the error once and does not replay it after it has reached a view.
	 */
	public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ContactNameView>
	{
		public final BookingException error;

		ShowErrorCommand(BookingException error)
		{
			super("showError", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
			this.error = error;
		}

		@Override
		public void apply(ContactNameView mvpView)
		{
			mvpView.showError(error);
		}
	}

	@Override
	public void showError(BookingException error)
	{
		ShowErrorCommand command = new ShowErrorCommand(error);
		mViewCommands.beforeApply(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (ContactNameView view : this.mViews)
		{
			view.showError(error);
		}

		mViewCommands.afterApply(command);
	}

	public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ContactNameView>
	{
		ShowProgressCommand()
		{
			super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
		}

		@Override
		public void apply(ContactNameView mvpView)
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

		for (ContactNameView view : this.mViews)
		{
			view.showProgress();
		}

		mViewCommands.afterApply(command);
	}
}
