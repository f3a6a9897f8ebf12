/*
 * Declares the payment-method screen's operations: showing or hiding payment types, fee details
 * and the add-card option, marking selections, listing cards and opening card editors. Every
 * operation returns void, so the calls can be queued and replayed later.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import com.valmelia.booking.lib.model.CreditCard;

import com.arellomobile.mvp.MvpView;

import java.util.List;

public interface MethodOfPaymentView extends MvpView
{
	void setCreditCardInvalid(CreditCard card);

	void openNewCreditCardEditor();

	void setCashPaymentTypeVisible(boolean visible);

	void setAccountPaymentTypeVisible(boolean visible);

	void setFeeInformationVisible(boolean visible);

	void onAccountSelected(CreditCard card);

	void openSecureNewCreditCardEditor();

	void onCreditCardSelected(CreditCard card);

	void setAccountSelected();

	void setCardPaymentTypeVisible(boolean visible);

	void onCashSelected();

	void setAddCardVisible(boolean visible);

	void showCreditCards(List<CreditCard> cards);

	void setCashSelected();

	void setCreditCardSelected(CreditCard card);

	void setFeeInformationText(String text);
}
