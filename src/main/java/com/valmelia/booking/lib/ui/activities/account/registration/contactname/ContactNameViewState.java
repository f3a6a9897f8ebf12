package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * View state for the contact name screen. Each view method builds a command, hands it to
 * mViewCommands.b, calls the attached views, and then calls mViewCommands.a.
 */
public class ContactNameViewState extends d.a.a.l.a<ContactNameView> implements ContactNameView
{
	public class HideProgressCommand extends d.a.a.l.b_2<ContactNameView>
	{
		HideProgressCommand()
		{
			super("hideProgress", d.a.a.l.d.b_2.class);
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
		mViewCommands.b(command);

		// With no attached views the method returns after mViewCommands.b, so mViewCommands.a is
		// skipped.
		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (ContactNameView view : this.mViews)
		{
			view.hideProgress();
		}

		mViewCommands.a(command);
	}

	public class OnNameCheckedCommand extends d.a.a.l.b_2<ContactNameView>
	{
		public final String name;

		OnNameCheckedCommand(String name)
		{
			// Uses d.a.a.l.d.c_2, like showError, while the progress commands use d.a.a.l.d.b_2.
			super("onNameChecked", d.a.a.l.d.c_2.class);
			this.name = name;
		}

		@Override
		public void apply(ContactNameView mvpView)
		{
			mvpView.onNameChecked(name);
		}
	}

	@Override
	public void onNameChecked(String name)
	{
		OnNameCheckedCommand command = new OnNameCheckedCommand(name);
		mViewCommands.b(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (ContactNameView view : this.mViews)
		{
			view.onNameChecked(name);
		}

		mViewCommands.a(command);
	}

	public class ShowErrorCommand extends d.a.a.l.b_2<ContactNameView>
	{
		public final BookingException error;

		ShowErrorCommand(BookingException error)
		{
			super("showError", d.a.a.l.d.c_2.class);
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
		mViewCommands.b(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (ContactNameView view : this.mViews)
		{
			view.showError(error);
		}

		mViewCommands.a(command);
	}

	public class ShowProgressCommand extends d.a.a.l.b_2<ContactNameView>
	{
		ShowProgressCommand()
		{
			super("showProgress", d.a.a.l.d.b_2.class);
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
		mViewCommands.b(command);

		if (this.mViews == null || this.mViews.isEmpty())
		{
			return;
		}

		for (ContactNameView view : this.mViews)
		{
			view.showProgress();
		}

		mViewCommands.a(command);
	}
}
