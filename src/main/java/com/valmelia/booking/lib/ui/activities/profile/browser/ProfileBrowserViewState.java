package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.CreditCard;

import java.util.List;

/**
 * Each view call is wrapped in a command object so it can be queued and replayed to views that
 * attach later, not just sent to the views attached now.
 */
public class ProfileBrowserViewState extends d.a.a.l.a<ProfileBrowserView>
	implements ProfileBrowserView {
    @Override
    public void showMopProgress() {
        ShowMopProgressCommand showMopProgressCommand
                = new ShowMopProgressCommand();
        // The command is handed to mViewCommands before the null or empty check, so it is kept
        // even when no view is attached and can be applied once one attaches.
        mViewCommands.b(showMopProgressCommand);

        // With no attached views the method returns early, and only the call on mViewCommands made
        // before this check takes effect.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Every attached view gets the same call, so all of them end up in one state.
        for (ProfileBrowserView view : mViews) {
            view.showMopProgress();
        }

        // This second call on mViewCommands comes only after the views have been updated. The
        // early return above skips it, so it runs only when at least one view is present.
        mViewCommands.a(showMopProgressCommand);
    }

    @Override
    public void onCreditCardSelected(CreditCard creditCard) {
        OnCreditCardSelectedCommand onCreditCardSelectedCommand
                = new OnCreditCardSelectedCommand(creditCard);
        // Only a reference to the card is stored, so a later change to that card object shows up
        // when the command is replayed.
        mViewCommands.b(onCreditCardSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.onCreditCardSelected(creditCard);
        }

        mViewCommands.a(onCreditCardSelectedCommand);
    }

    @Override
    public void setCreditCardInvalid(CreditCard creditCard) {
        SetCreditCardInvalidCommand setCreditCardInvalidCommand
                = new SetCreditCardInvalidCommand(creditCard);
        mViewCommands.b(setCreditCardInvalidCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setCreditCardInvalid(creditCard);
        }

        mViewCommands.a(setCreditCardInvalidCommand);
    }

    @Override
    public void onCashSelected() {
        OnCashSelectedCommand onCashSelectedCommand
                = new OnCashSelectedCommand();
        mViewCommands.b(onCashSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.onCashSelected();
        }

        mViewCommands.a(onCashSelectedCommand);
    }

    @Override
    public void setCashSelected() {
        SetCashSelectedCommand setCashSelectedCommand
                = new SetCashSelectedCommand();
        mViewCommands.b(setCashSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setCashSelected();
        }

        mViewCommands.a(setCashSelectedCommand);
    }

    @Override
    public void hideMopProgress() {
        HideMopProgressCommand hideMopProgressCommand
                = new HideMopProgressCommand();
        mViewCommands.b(hideMopProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.hideMopProgress();
        }

        mViewCommands.a(hideMopProgressCommand);
    }

    @Override
    public void setMopVisible(boolean visible) {
        SetMopVisibleCommand setMopVisibleCommand
                = new SetMopVisibleCommand(visible);
        mViewCommands.b(setMopVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setMopVisible(visible);
        }

        mViewCommands.a(setMopVisibleCommand);
    }

    @Override
    public void showCreditCards(List<CreditCard> creditCards) {
        ShowCreditCardsCommand showCreditCardsCommand
                = new ShowCreditCardsCommand(creditCards);
        // Only a reference to the list is stored, not a copy, so any later change to that list
        // shows up when the command is replayed.
        mViewCommands.b(showCreditCardsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.showCreditCards(creditCards);
        }

        mViewCommands.a(showCreditCardsCommand);
    }

    @Override
    public void setCreditCardSelected(CreditCard creditCard) {
        SetCreditCardSelectedCommand setCreditCardSelectedCommand
                = new SetCreditCardSelectedCommand(creditCard);
        mViewCommands.b(setCreditCardSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setCreditCardSelected(creditCard);
        }

        mViewCommands.a(setCreditCardSelectedCommand);
    }

    @Override
    public void openNewCreditCardEditor() {
        OpenNewCreditCardEditorCommand openNewCreditCardEditorCommand
                = new OpenNewCreditCardEditorCommand();
        mViewCommands.b(openNewCreditCardEditorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.openNewCreditCardEditor();
        }

        mViewCommands.a(openNewCreditCardEditorCommand);
    }

    @Override
    public void setAddCardVisible(boolean visible) {
        SetAddCardVisibleCommand setAddCardVisibleCommand
                = new SetAddCardVisibleCommand(visible);
        mViewCommands.b(setAddCardVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setAddCardVisible(visible);
        }

        mViewCommands.a(setAddCardVisibleCommand);
    }

    @Override
    public void showMopError(BookingException exception) {
        ShowMopErrorCommand showMopErrorCommand
                = new ShowMopErrorCommand(exception);
        mViewCommands.b(showMopErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.showMopError(exception);
        }

        mViewCommands.a(showMopErrorCommand);
    }

    @Override
    public void setCardPaymentTypeVisible(boolean visible) {
        SetCardPaymentTypeVisibleCommand setCardPaymentTypeVisibleCommand
                = new SetCardPaymentTypeVisibleCommand(visible);
        mViewCommands.b(setCardPaymentTypeVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setCardPaymentTypeVisible(visible);
        }

        mViewCommands.a(setCardPaymentTypeVisibleCommand);
    }

    @Override
    public void setCashPaymentTypeVisible(boolean visible) {
        SetCashPaymentTypeVisibleCommand setCashPaymentTypeVisibleCommand
                = new SetCashPaymentTypeVisibleCommand(visible);
        mViewCommands.b(setCashPaymentTypeVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setCashPaymentTypeVisible(visible);
        }

        mViewCommands.a(setCashPaymentTypeVisibleCommand);
    }

    @Override
    public void setAccountPaymentTypeVisible(boolean visible) {
        SetAccountPaymentTypeVisibleCommand setAccountPaymentTypeVisibleCommand
                = new SetAccountPaymentTypeVisibleCommand(visible);
        mViewCommands.b(setAccountPaymentTypeVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setAccountPaymentTypeVisible(visible);
        }

        mViewCommands.a(setAccountPaymentTypeVisibleCommand);
    }

    @Override
    public void openSecureNewCreditCardEditor() {
        OpenSecureNewCreditCardEditorCommand openSecureNewCreditCardEditorCommand
                = new OpenSecureNewCreditCardEditorCommand();
        mViewCommands.b(openSecureNewCreditCardEditorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.openSecureNewCreditCardEditor();
        }

        mViewCommands.a(openSecureNewCreditCardEditorCommand);
    }

    @Override
    public void setFeeInformationText(String text) {
        SetFeeInformationTextCommand setFeeInformationTextCommand
                = new SetFeeInformationTextCommand(text);
        // The text is forwarded unchanged, and null passes through to the views just as it was
        // given.
        mViewCommands.b(setFeeInformationTextCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setFeeInformationText(text);
        }

        mViewCommands.a(setFeeInformationTextCommand);
    }

    @Override
    public void setFeeInformationVisible(boolean visible) {
        SetFeeInformationVisibleCommand setFeeInformationVisibleCommand
                = new SetFeeInformationVisibleCommand(visible);
        mViewCommands.b(setFeeInformationVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setFeeInformationVisible(visible);
        }

        mViewCommands.a(setFeeInformationVisibleCommand);
    }

    @Override
    public void setAccountSelected() {
        SetAccountSelectedCommand setAccountSelectedCommand
                = new SetAccountSelectedCommand();
        mViewCommands.b(setAccountSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setAccountSelected();
        }

        mViewCommands.a(setAccountSelectedCommand);
    }

    @Override
    public void onAccountSelected(CreditCard creditCard) {
        OnAccountSelectedCommand onAccountSelectedCommand
                = new OnAccountSelectedCommand(creditCard);
        mViewCommands.b(onAccountSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.onAccountSelected(creditCard);
        }

        mViewCommands.a(onAccountSelectedCommand);
    }

    /**
     * Every command passes the name of the view method it stands for and the same d.a.a.l.d.b_2
     * class to its superclass.
     */
    public class SetCashPaymentTypeVisibleCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        /**
         * Final fields fix each command's argument when it is built, so a replay repeats the
         * original call exactly.
         */
        public final boolean visible;

        SetCashPaymentTypeVisibleCommand(boolean visible) {
            super("setCashPaymentTypeVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        /**
         * apply calls the same view method as the matching method above, so a replayed call and a
         * live call reach a view in the same way.
         */
        @Override
        public void apply(ProfileBrowserView view) {
            view.setCashPaymentTypeVisible(visible);
        }
    }

    public class ShowMopErrorCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        /**
         * The exception object itself is stored, so a replay shows the same error instance.
         */
        public final BookingException error;

        ShowMopErrorCommand(BookingException error) {
            super("showMopError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.showMopError(error);
        }
    }

    public class SetFeeInformationVisibleCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        public final boolean visible;

        SetFeeInformationVisibleCommand(boolean visible) {
            super("setFeeInformationVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setFeeInformationVisible(visible);
        }
    }

    public class OnCreditCardSelectedCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        public final CreditCard creditCard;

        OnCreditCardSelectedCommand(CreditCard creditCard) {
            super("onCreditCardSelected", d.a.a.l.d.b_2.class);
            this.creditCard = creditCard;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.onCreditCardSelected(creditCard);
        }
    }

    public class SetMopVisibleCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        public final boolean visible;

        SetMopVisibleCommand(boolean visible) {
            super("setMopVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setMopVisible(visible);
        }
    }

    /**
     * Commands with no arguments keep no state, so replaying one only repeats the call.
     */
    public class ShowMopProgressCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        ShowMopProgressCommand() {
            super("showMopProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.showMopProgress();
        }
    }

    public class SetAccountSelectedCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        SetAccountSelectedCommand() {
            super("setAccountSelected", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setAccountSelected();
        }
    }

    public class OnAccountSelectedCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        public final CreditCard creditCard;

        OnAccountSelectedCommand(CreditCard creditCard) {
            super("onAccountSelected", d.a.a.l.d.b_2.class);
            this.creditCard = creditCard;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.onAccountSelected(creditCard);
        }
    }

    public class SetCashSelectedCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        SetCashSelectedCommand() {
            super("setCashSelected", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setCashSelected();
        }
    }

    public class OnCashSelectedCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        OnCashSelectedCommand() {
            super("onCashSelected", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.onCashSelected();
        }
    }

    public class SetFeeInformationTextCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        public final String text;

        SetFeeInformationTextCommand(String text) {
            super("setFeeInformationText", d.a.a.l.d.b_2.class);
            this.text = text;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setFeeInformationText(text);
        }
    }

    public class OpenSecureNewCreditCardEditorCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        OpenSecureNewCreditCardEditorCommand() {
            super("openSecureNewCreditCardEditor",
                    d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.openSecureNewCreditCardEditor();
        }
    }

    public class SetAccountPaymentTypeVisibleCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        public final boolean visible;

        SetAccountPaymentTypeVisibleCommand(boolean visible) {
            super("setAccountPaymentTypeVisible",
                    d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setAccountPaymentTypeVisible(visible);
        }
    }

    public class SetCardPaymentTypeVisibleCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        public final boolean visible;

        SetCardPaymentTypeVisibleCommand(boolean visible) {
            super("setCardPaymentTypeVisible",
                    d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setCardPaymentTypeVisible(visible);
        }
    }

    public class SetAddCardVisibleCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        public final boolean visible;

        SetAddCardVisibleCommand(boolean visible) {
            super("setAddCardVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setAddCardVisible(visible);
        }
    }

    public class OpenNewCreditCardEditorCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        OpenNewCreditCardEditorCommand() {
            super("openNewCreditCardEditor", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.openNewCreditCardEditor();
        }
    }

    public class SetCreditCardSelectedCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        public final CreditCard creditCard;

        SetCreditCardSelectedCommand(CreditCard creditCard) {
            super("setCreditCardSelected", d.a.a.l.d.b_2.class);
            this.creditCard = creditCard;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setCreditCardSelected(creditCard);
        }
    }

    public class ShowCreditCardsCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        /**
         * The list reference stays live, so a replay uses the list's contents at replay time.
         */
        public final List<CreditCard> creditCards;

        ShowCreditCardsCommand(List<CreditCard> creditCards) {
            super("showCreditCards", d.a.a.l.d.b_2.class);
            this.creditCards = creditCards;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.showCreditCards(creditCards);
        }
    }

    public class HideMopProgressCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        HideMopProgressCommand() {
            super("hideMopProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.hideMopProgress();
        }
    }

    public class SetCreditCardInvalidCommand
            extends d.a.a.l.b_2<ProfileBrowserView> {
        public final CreditCard creditCard;

        SetCreditCardInvalidCommand(CreditCard creditCard) {
            super("setCreditCardInvalid", d.a.a.l.d.b_2.class);
            this.creditCard = creditCard;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setCreditCardInvalid(creditCard);
        }
    }
}
