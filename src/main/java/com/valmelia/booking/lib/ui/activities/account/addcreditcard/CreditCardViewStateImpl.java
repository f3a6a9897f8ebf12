/*
 * Implements AddCreditCardView as a Moxy view state. Each call wraps its arguments in a
 * ViewCommand, queues it through mViewCommands.beforeApply, and then forwards the call to every
 * attached view. The queue is filled even when no view is attached, so a view that attaches later
 * has the saved commands replayed. Each command's apply calls the same view method with the stored
 * values. afterApply runs only when at least one view received the call. Every command uses
 * AddToEndStrategy, which keeps each call in order, except showError, whose AddToEndSingleStrategy
 * keeps only the latest error.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.CreditCard;

import io.card.payment.CardType;

import java.util.Iterator;

public class CreditCardViewStateImpl extends com.arellomobile.mvp.viewstate.MvpViewState<AddCreditCardView> implements AddCreditCardView {
    /**
     * The presenter sends this after a scan with an MM/YY string; the command is queued before the
     * attached-view check, so a view attached later still gets the scanned expiry.
     */
    @Override public void setExpiryDate(String expiry) {
        SetExpiryDateCommand command = new SetExpiryDateCommand(expiry);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.setExpiryDate(expiry);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Carries the current user's name from populateView; because AddToEndStrategy appends, calling
     * it again leaves both names queued, with the later one replayed last.
     */
    @Override public void setHolderName(String name) {
        SetHolderNameCommand command = new SetHolderNameCommand(name);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.setHolderName(name);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Sent on every card number change, so the queue gains one command per change, and a
     * reattached view replays each limit in turn and ends at the latest.
     */
    @Override public void setCCNumberMaxLength(int length) {
        SetCardNumberMaxLengthCommand command = new SetCardNumberMaxLengthCommand(length);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.setCCNumberMaxLength(length);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Forwards the card returned by the add-card request; the command stays queued like the
     * others, so a view attached afterwards also receives it through replay.
     */
    @Override public void onCreditCardSaved(CreditCard card) {
        CreditCardSavedCommand command = new CreditCardSavedCommand(card);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.onCreditCardSaved(card);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Receives AMEX, VISA, MASTERCARD or UNKNOWN from the presenter's icon mapping and replays
     * them in order to a newly attached view.
     */
    @Override public void showCcIcon(CardType type) {
        ShowCardIconCommand command = new ShowCardIconCommand(type);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.showCcIcon(type);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Used for both validation failures and request failures; its command's single strategy
     * replaces an earlier queued error, so a reattached view sees only the most recent one.
     */
    @Override public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.showError(exception);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Sent with the scanned card number; an attached view receives it now, and a view that
     * attaches later receives it from the queue.
     */
    @Override public void setCCNumber(String cardNumber) {
        SetCardNumberCommand command = new SetCardNumberCommand(cardNumber);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.setCCNumber(cardNumber);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Carries no data; the queued command re-invokes setOnActionListener, so a recreated view that
     * reattaches gets its listener set up again.
     */
    @Override public void setOnActionListener() {
        SetOnActionListenerCommand command = new SetOnActionListenerCommand();
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.setOnActionListener();
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Forwards the postcode error flag; calls with true and with false are both queued, so a
     * replay ends with whichever came last.
     */
    @Override public void showPostcodeError(boolean error) {
        ShowPostcodeErrorCommand command = new ShowPostcodeErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.showPostcodeError(error);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Forwards the save button state computed by updateSaveEnabled, which is true only when the
     * whole form passes validation.
     */
    @Override public void setSaveEnabled(boolean enabled) {
        SetSaveEnabledCommand command = new SetSaveEnabledCommand(enabled);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.setSaveEnabled(enabled);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Carries the CVV field's error flag; the similarly named showCCVError below carries the card
     * number's.
     */
    @Override public void showCVVError(boolean error) {
        ShowCvvErrorCommand command = new ShowCvvErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.showCVVError(error);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Forwards the holder name flag, which is false for an empty name and true only for a
     * non-empty name that fails validation.
     */
    @Override public void showHolderNameError(boolean error) {
        ShowHolderNameErrorCommand command = new ShowHolderNameErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.showHolderNameError(error);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Paired with showProgress around the add-card request; both are appended, so a replay shows
     * and then hides progress and ends in the state of the last call.
     */
    @Override public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.hideProgress();
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Sent only after the card passes validation in saveCard, just before the request is
     * subscribed.
     */
    @Override public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.showProgress();
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Forwards the expiry flag, which is raised for malformed non-empty text or for a well-formed
     * date that ccExpiryDateIsValid rejects.
     */
    @Override public void showExpiryDateError(boolean error) {
        ShowExpiryDateErrorCommand command = new ShowExpiryDateErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.showExpiryDateError(error);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Carries the card number error flag that the presenter's updateCardNumberError computes.
     */
    @Override public void showCCVError(boolean error) {
        ShowCCVErrorCommand command = new ShowCCVErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.showCCVError(error);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Forwards the billing-address visibility that populateView reads from the properties
     * provider.
     */
    @Override public void setBillingAddressVisible(boolean billingAddressVisible) {
        SetBillingAddressVisibleCommand command = new SetBillingAddressVisibleCommand(billingAddressVisible);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.setBillingAddressVisible(billingAddressVisible);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Forwards the billing address flag, which is true whenever the address is empty.
     */
    @Override public void showBillingAddressError(boolean error) {
        ShowBillingAddressErrorCommand command = new ShowBillingAddressErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.showBillingAddressError(error);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Forwards the postcode visibility that populateView reads from the properties provider.
     */
    @Override public void setPostcodeVisible(boolean postcodeVisible) {
        SetPostcodeVisibleCommand command = new SetPostcodeVisibleCommand(postcodeVisible);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.setPostcodeVisible(postcodeVisible);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Carries the missing-card warning from initialize; if it is sent before a view attaches, the
     * queued command still delivers it when one does.
     */
    @Override public void showWarning(String warning) {
        ShowWarningCommand command = new ShowWarningCommand(warning);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator i = this.mViews.iterator();

            while(i.hasNext()) {
                AddCreditCardView v = (AddCreditCardView)i.next();
                v.showWarning(warning);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    /**
     * Stores the expiry string for replay; the tag passed to ViewCommand is the name of the view
     * method, as in each command below.
     */
    public class SetExpiryDateCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final String expiryDate;

        SetExpiryDateCommand(String expiryDate) {
            super("setExpiryDate", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.expiryDate = expiryDate;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setExpiryDate(expiryDate);
        }
    }

    /**
     * Holds the holder name so that apply can repeat setHolderName on a view attached after the
     * original call.
     */
    public class SetHolderNameCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final String holderName;

        SetHolderNameCommand(String holderName) {
            super("setHolderName", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.holderName = holderName;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setHolderName(holderName);
        }
    }

    /**
     * Keeps the full limit as sent, digits plus separators, for replay.
     */
    public class SetCardNumberMaxLengthCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final int maxLength;

        SetCardNumberMaxLengthCommand(int maxLength) {
            super("setCCNumberMaxLength", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.maxLength = maxLength;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setCCNumberMaxLength(maxLength);
        }
    }

    /**
     * Holds the saved card so that apply passes the same object to the view again.
     */
    public class CreditCardSavedCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final CreditCard card;

        CreditCardSavedCommand(CreditCard card) {
            super("onCreditCardSaved", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.card = card;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.onCreditCardSaved(card);
        }
    }

    /**
     * Stores the card.io CardType whose icon apply shows.
     */
    public class ShowCardIconCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final CardType cardType;

        ShowCardIconCommand(CardType cardType) {
            super("showCcIcon", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.cardType = cardType;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showCcIcon(cardType);
        }
    }

    /**
     * The only command with AddToEndSingleStrategy: queuing it removes an earlier
     * ShowErrorCommand, so at most one error waits for replay.
     */
    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showError(exception);
        }
    }

    /**
     * Keeps the scanned number for replay through setCCNumber.
     */
    public class SetCardNumberCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final String cardNumber;

        SetCardNumberCommand(String cardNumber) {
            super("setCCNumber", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.cardNumber = cardNumber;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setCCNumber(cardNumber);
        }
    }

    /**
     * Has no fields; apply only repeats the listener setup call.
     */
    public class SetOnActionListenerCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        SetOnActionListenerCommand() {
            super("setOnActionListener", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setOnActionListener();
        }
    }

    /**
     * Its cardNumberError field states what the flag is: the number field's error, replayed
     * through showCCVError.
     */
    public class ShowCCVErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final boolean cardNumberError;

        ShowCCVErrorCommand(boolean cardNumberError) {
            super("showCCVError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.cardNumberError = cardNumberError;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showCCVError(cardNumberError);
        }
    }

    /**
     * Holds the expiry error flag, where true marks the field as wrong.
     */
    public class ShowExpiryDateErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final boolean expiryDateError;

        ShowExpiryDateErrorCommand(boolean expiryDateError) {
            super("showExpiryDateError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.expiryDateError = expiryDateError;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showExpiryDateError(expiryDateError);
        }
    }

    /**
     * Stateless; replaying it hides the progress indicator.
     */
    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Stateless; on replay it is followed by any HideProgressCommand queued after it.
     */
    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Holds the CVV error flag for showCVVError, separate from ShowCCVErrorCommand.
     */
    public class ShowCvvErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final boolean cvvError;

        ShowCvvErrorCommand(boolean cvvError) {
            super("showCVVError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.cvvError = cvvError;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showCVVError(cvvError);
        }
    }

    /**
     * Keeps the visibility flag so a reattached view shows or hides the billing address field as
     * before.
     */
    public class SetBillingAddressVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final boolean billingAddressVisible;

        SetBillingAddressVisibleCommand(boolean billingAddressVisible) {
            super("setBillingAddressVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.billingAddressVisible = billingAddressVisible;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setBillingAddressVisible(billingAddressVisible);
        }
    }

    /**
     * Stores the billing address error flag for replay.
     */
    public class ShowBillingAddressErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final boolean billingAddressError;

        ShowBillingAddressErrorCommand(boolean billingAddressError) {
            super("showBillingAddressError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.billingAddressError = billingAddressError;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showBillingAddressError(billingAddressError);
        }
    }

    /**
     * Stores the postcode error flag for replay.
     */
    public class ShowPostcodeErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final boolean postcodeError;

        ShowPostcodeErrorCommand(boolean postcodeError) {
            super("showPostcodeError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.postcodeError = postcodeError;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showPostcodeError(postcodeError);
        }
    }

    /**
     * Holds the holder name error flag for showHolderNameError.
     */
    public class ShowHolderNameErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final boolean holderNameError;

        ShowHolderNameErrorCommand(boolean holderNameError) {
            super("showHolderNameError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.holderNameError = holderNameError;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showHolderNameError(holderNameError);
        }
    }

    /**
     * Keeps the postcode visibility flag for replay.
     */
    public class SetPostcodeVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final boolean postcodeVisible;

        SetPostcodeVisibleCommand(boolean postcodeVisible) {
            super("setPostcodeVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.postcodeVisible = postcodeVisible;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setPostcodeVisible(postcodeVisible);
        }
    }

    /**
     * Keeps the warning text for replay.
     */
    public class ShowWarningCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final String warning;

        ShowWarningCommand(String warning) {
            super("showWarning", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.warning = warning;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showWarning(warning);
        }
    }

    /**
     * Holds whether save was enabled; because each value is appended, the latest one is applied
     * last on replay.
     */
    public class SetSaveEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddCreditCardView> {
        public final boolean saveEnabled;

        SetSaveEnabledCommand(boolean saveEnabled) {
            super("setSaveEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.saveEnabled = saveEnabled;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setSaveEnabled(saveEnabled);
        }
    }
}
