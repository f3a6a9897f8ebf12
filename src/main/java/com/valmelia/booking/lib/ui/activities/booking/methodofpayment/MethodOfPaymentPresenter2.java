/*
 * Turns each MethodOfPaymentView call into a command object, delivers it to every attached view,
 * and keeps commands so that a view attaching later can be brought up to date. Each interface
 * method builds its own inner command and passes it to mViewCommands.beforeApply, which lets the
 * command's strategy store it. The method then returns early if no view is attached; otherwise it
 * calls the same method on each view and finishes with afterApply. Commands tagged
 * AddToEndStrategy are queued and re-applied in call order when a view attaches, while the two
 * editor-opening commands use SkipStrategy. The mViews set and the mViewCommands queue come from
 * the MvpViewState base and are shared by all methods.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import com.valmelia.booking.lib.model.CreditCard;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy;

import java.util.List;
import java.util.Set;

/**
 * Implements the view interface itself, so a presenter can call it as one view. Every method
 * follows the same order: record the command, check for views, dispatch, then finish.
 */
public class MethodOfPaymentPresenter2 extends MvpViewState<MethodOfPaymentView> implements MethodOfPaymentView
{
	@Override
	public void setCreditCardInvalid(CreditCard card)
	{
		SetCreditCardInvalidCommand command = new SetCreditCardInvalidCommand(card);
		// beforeApply has to run before the empty check so the command is queued even when no view
		// is attached. Moving it below the return would lose any call made while the screen is
		// detached.
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		// With a null or empty view set the method stops right after queuing, so afterApply is
		// never reached for this command.
		if (views == null || views.isEmpty())
		{
			return;
		}

		// Each attached view gets the call directly instead of through command.apply. The effect
		// is the same, because apply makes the identical call.
		for (MethodOfPaymentView obj : mViews)
		{
			obj.setCreditCardInvalid(card);
		}

		// afterApply runs only once every attached view has been called, so the strategy can
		// adjust the stored queue after delivery.
		mViewCommands.afterApply(command);
	}

	/**
	 * Holds the card passed to setCreditCardInvalid so the call can be replayed later. The field
	 * keeps the reference as given.
	 */
	public class SetCreditCardInvalidCommand extends ViewCommand<MethodOfPaymentView>
	{
		public final CreditCard card;

		SetCreditCardInvalidCommand(CreditCard card)
		{
			// The string is the tag that names this command for its strategy. AddToEndStrategy
			// appends every call, so marking two different cards invalid queues two commands, and
			// both are replayed in that order.
			super("setCreditCardInvalid", AddToEndStrategy.class);
			this.card = card;
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.setCreditCardInvalid(card);
		}
	}

	@Override
	public void openNewCreditCardEditor()
	{
		// Command with no arguments; under SkipStrategy the call is not kept, so it reaches only
		// the views attached at the time of the call.
		OpenNewCreditCardEditorCommand command = new OpenNewCreditCardEditorCommand();
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.openNewCreditCardEditor();
		}

		mViewCommands.afterApply(command);
	}

	public class OpenNewCreditCardEditorCommand extends ViewCommand<MethodOfPaymentView>
	{
		OpenNewCreditCardEditorCommand()
		{
			// Because SkipStrategy drops this command, a view that attaches after the call does
			// not reopen the editor.
			super("openNewCreditCardEditor", SkipStrategy.class);
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.openNewCreditCardEditor();
		}
	}

	@Override
	public void setCashPaymentTypeVisible(boolean visible)
	{
		// Example: calling with true and then false while no view is attached queues both
		// commands. A view that attaches later receives true, then false, and ends with the cash
		// option hidden.
		SetCashPaymentTypeVisibleCommand command = new SetCashPaymentTypeVisibleCommand(visible);
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.setCashPaymentTypeVisible(visible);
		}

		mViewCommands.afterApply(command);
	}

	public class SetCashPaymentTypeVisibleCommand extends ViewCommand<MethodOfPaymentView>
	{
		public final boolean visible;

		SetCashPaymentTypeVisibleCommand(boolean visible)
		{
			super("setCashPaymentTypeVisible", AddToEndStrategy.class);
			this.visible = visible;
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.setCashPaymentTypeVisible(visible);
		}
	}

	@Override
	public void setAccountPaymentTypeVisible(boolean visible)
	{
		// Each call adds one more command, even when the flag has not changed, so repeated
		// identical calls are all replayed.
		SetAccountPaymentTypeVisibleCommand command = new SetAccountPaymentTypeVisibleCommand(visible);
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.setAccountPaymentTypeVisible(visible);
		}

		mViewCommands.afterApply(command);
	}

	public class SetAccountPaymentTypeVisibleCommand extends ViewCommand<MethodOfPaymentView>
	{
		public final boolean visible;

		SetAccountPaymentTypeVisibleCommand(boolean visible)
		{
			super("setAccountPaymentTypeVisible", AddToEndStrategy.class);
			this.visible = visible;
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.setAccountPaymentTypeVisible(visible);
		}
	}

	@Override
	public void setFeeInformationVisible(boolean visible)
	{
		// Works like the other visibility setters. The last value passed decides what a reattached
		// view finally shows, because earlier values are applied first.
		SetFeeInformationVisibleCommand command = new SetFeeInformationVisibleCommand(visible);
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.setFeeInformationVisible(visible);
		}

		mViewCommands.afterApply(command);
	}

	public class SetFeeInformationVisibleCommand extends ViewCommand<MethodOfPaymentView>
	{
		public final boolean visible;

		SetFeeInformationVisibleCommand(boolean visible)
		{
			// Tag strings match the interface method names one for one, and the strategy uses the
			// tag to tell commands apart.
			super("setFeeInformationVisible", AddToEndStrategy.class);
			this.visible = visible;
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.setFeeInformationVisible(visible);
		}
	}

	@Override
	public void onAccountSelected(CreditCard card)
	{
		// Queued like the setters, so a view that attaches after an account was picked still
		// receives onAccountSelected with the same card.
		OnAccountSelectedCommand command = new OnAccountSelectedCommand(card);
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.onAccountSelected(card);
		}

		mViewCommands.afterApply(command);
	}

	public class OnAccountSelectedCommand extends ViewCommand<MethodOfPaymentView>
	{
		public final CreditCard card;

		OnAccountSelectedCommand(CreditCard card)
		{
			super("onAccountSelected", AddToEndStrategy.class);
			this.card = card;
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.onAccountSelected(card);
		}
	}

	@Override
	public void openSecureNewCreditCardEditor()
	{
		// Not kept either, like the plain editor command.
		OpenSecureNewCreditCardEditorCommand command = new OpenSecureNewCreditCardEditorCommand();
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.openSecureNewCreditCardEditor();
		}

		mViewCommands.afterApply(command);
	}

	public class OpenSecureNewCreditCardEditorCommand extends ViewCommand<MethodOfPaymentView>
	{
		OpenSecureNewCreditCardEditorCommand()
		{
			super("openSecureNewCreditCardEditor", SkipStrategy.class);
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.openSecureNewCreditCardEditor();
		}
	}

	@Override
	public void onCreditCardSelected(CreditCard card)
	{
		// Shares the same path as onAccountSelected, but the card is replayed through
		// onCreditCardSelected instead.
		OnCreditCardSelectedCommand command = new OnCreditCardSelectedCommand(card);
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.onCreditCardSelected(card);
		}

		mViewCommands.afterApply(command);
	}

	public class OnCreditCardSelectedCommand extends ViewCommand<MethodOfPaymentView>
	{
		public final CreditCard card;

		OnCreditCardSelectedCommand(CreditCard card)
		{
			super("onCreditCardSelected", AddToEndStrategy.class);
			this.card = card;
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.onCreditCardSelected(card);
		}
	}

	@Override
	public void setAccountSelected()
	{
		// Carries no data, yet each call still queues one command. Three calls therefore replay
		// setAccountSelected three times on a newly attached view.
		SetAccountSelectedCommand command = new SetAccountSelectedCommand();
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.setAccountSelected();
		}

		mViewCommands.afterApply(command);
	}

	public class SetAccountSelectedCommand extends ViewCommand<MethodOfPaymentView>
	{
		SetAccountSelectedCommand()
		{
			super("setAccountSelected", AddToEndStrategy.class);
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.setAccountSelected();
		}
	}

	@Override
	public void setCardPaymentTypeVisible(boolean visible)
	{
		// Example: show, hide, then show again queues three commands. On replay the view toggles
		// through all three and ends with card payment visible.
		SetCardPaymentTypeVisibleCommand command = new SetCardPaymentTypeVisibleCommand(visible);
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.setCardPaymentTypeVisible(visible);
		}

		mViewCommands.afterApply(command);
	}

	public class SetCardPaymentTypeVisibleCommand extends ViewCommand<MethodOfPaymentView>
	{
		public final boolean visible;

		SetCardPaymentTypeVisibleCommand(boolean visible)
		{
			super("setCardPaymentTypeVisible", AddToEndStrategy.class);
			this.visible = visible;
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.setCardPaymentTypeVisible(visible);
		}
	}

	@Override
	public void onCashSelected()
	{
		// No-argument call, recorded and replayed in call order like the others.
		OnCashSelectedCommand command = new OnCashSelectedCommand();
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.onCashSelected();
		}

		mViewCommands.afterApply(command);
	}

	public class OnCashSelectedCommand extends ViewCommand<MethodOfPaymentView>
	{
		OnCashSelectedCommand()
		{
			super("onCashSelected", AddToEndStrategy.class);
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.onCashSelected();
		}
	}

	@Override
	public void setAddCardVisible(boolean visible)
	{
		// Queued with AddToEndStrategy, so the add-card control's visibility is restored on a
		// reattached view in the order the calls were made.
		SetAddCardVisibleCommand command = new SetAddCardVisibleCommand(visible);
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.setAddCardVisible(visible);
		}

		mViewCommands.afterApply(command);
	}

	public class SetAddCardVisibleCommand extends ViewCommand<MethodOfPaymentView>
	{
		public final boolean visible;

		SetAddCardVisibleCommand(boolean visible)
		{
			super("setAddCardVisible", AddToEndStrategy.class);
			this.visible = visible;
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.setAddCardVisible(visible);
		}
	}

	@Override
	public void showCreditCards(List<CreditCard> cards)
	{
		// The command keeps the list reference as passed. Changes made to that same list after
		// this call are therefore seen by any view that receives the command on replay.
		ShowCreditCardsCommand command = new ShowCreditCardsCommand(cards);
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.showCreditCards(cards);
		}

		mViewCommands.afterApply(command);
	}

	public class ShowCreditCardsCommand extends ViewCommand<MethodOfPaymentView>
	{
		/**
		 * Shared list reference, passed to showCreditCards unchanged by apply.
		 */
		public final List<CreditCard> cards;

		ShowCreditCardsCommand(List<CreditCard> cards)
		{
			super("showCreditCards", AddToEndStrategy.class);
			this.cards = cards;
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.showCreditCards(cards);
		}
	}

	@Override
	public void setCashSelected()
	{
		// Replayed in sequence with setAccountSelected and setCreditCardSelected. Whichever
		// selection call came last is the one applied last.
		SetCashSelectedCommand command = new SetCashSelectedCommand();
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.setCashSelected();
		}

		mViewCommands.afterApply(command);
	}

	public class SetCashSelectedCommand extends ViewCommand<MethodOfPaymentView>
	{
		SetCashSelectedCommand()
		{
			super("setCashSelected", AddToEndStrategy.class);
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.setCashSelected();
		}
	}

	@Override
	public void setCreditCardSelected(CreditCard card)
	{
		// Keeps the card so a reattached view can mark the same card as selected again.
		SetCreditCardSelectedCommand command = new SetCreditCardSelectedCommand(card);
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.setCreditCardSelected(card);
		}

		mViewCommands.afterApply(command);
	}

	public class SetCreditCardSelectedCommand extends ViewCommand<MethodOfPaymentView>
	{
		public final CreditCard card;

		SetCreditCardSelectedCommand(CreditCard card)
		{
			super("setCreditCardSelected", AddToEndStrategy.class);
			this.card = card;
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			view.setCreditCardSelected(card);
		}
	}

	@Override
	public void setFeeInformationText(String text)
	{
		// The text is stored exactly as given, null included. apply passes it on unchanged, and
		// every call is queued.
		SetFeeInformationTextCommand command = new SetFeeInformationTextCommand(text);
		mViewCommands.beforeApply(command);

		Set<MethodOfPaymentView> views = mViews;
		if (views == null || views.isEmpty())
		{
			return;
		}

		for (MethodOfPaymentView obj : mViews)
		{
			obj.setFeeInformationText(text);
		}

		mViewCommands.afterApply(command);
	}

	public class SetFeeInformationTextCommand extends ViewCommand<MethodOfPaymentView>
	{
		public final String text;

		SetFeeInformationTextCommand(String text)
		{
			super("setFeeInformationText", AddToEndStrategy.class);
			this.text = text;
		}

		@Override
		public void apply(MethodOfPaymentView view)
		{
			// Replays the fee text as it was stored when the call was made.
			view.setFeeInformationText(text);
		}
	}
}
