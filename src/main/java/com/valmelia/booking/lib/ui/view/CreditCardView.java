/*
 * Row view for one saved credit card. It inflates v_credit_card and binds its child views; bind
 * then fills in the number, expiry and type icon from a CreditCard using the shared
 * BookingFormatter. Swipe events from the embedded SwipeLayout are passed on to every registered
 * OnCardSwipeListener. The static refresh methods walk a container of these rows and mark the row
 * whose bound card matches a given card as invalid or selected.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.lib.utils.reactive.SwipeLayoutObservables;

import java.util.ArrayList;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class CreditCardView extends LinearLayout {

    private CreditCard card;

    private TextView numberText;

    private TextView expiryText;

    private ImageView typeIcon;

    private ViewGroup clickableView;

    private SwipeLayout swipeLayout;

    private ImageView selectedFlag;

    private View deleteButton;

    /**
     * Listeners are called in registration order, and a listener added twice is called twice.
     */
    private List<OnCardSwipeListener> listeners = new ArrayList<OnCardSwipeListener>();

    public CreditCardView(Context context) {
        super(context);
        inflate(context, R.layout.v_credit_card, this);
        bindViews();
    }

    private void bindViews() {
        selectedFlag = (ImageView) findViewById(R.id.selected_flag);
        deleteButton = findViewById(R.id.delete_button);
        numberText = (TextView) findViewById(R.id.credit_card_number);
        expiryText = (TextView) findViewById(R.id.credit_card_date);
        typeIcon = (ImageView) findViewById(R.id.credit_card_type);
        clickableView = (ViewGroup) findViewById(R.id.clickable_view);
        swipeLayout = (SwipeLayout) findViewById(R.id.swipe_layout);

        // The subscription is made once, at construction; the loop reads the list when each event
        // arrives, so listeners added later still receive swipes.
        SwipeLayoutObservables.swipeEvents(swipeLayout).subscribe(v -> {
            for (OnCardSwipeListener l : listeners) {
                l.onSwiped();
            }
        });
    }

    /**
     * Every child of container is cast to CreditCardView, so the container must hold only such
     * rows, each already bound. A null invalidCard clears the invalid mark on all rows.
     */
    public static void refreshInvalidCards(ViewGroup container, CreditCard invalidCard) {
        for (int i = 0; i < container.getChildCount(); i++) {
            CreditCardView cardView = (CreditCardView) container.getChildAt(i);
            cardView.setCardInvalid(invalidCard != null && CreditCard.isSameCreditCards(cardView.card, invalidCard));
        }
    }

    /**
     * Same walk as refreshInvalidCards but toggles the selection flag; a null selectedCard hides
     * the flag on every row.
     */
    public static void refreshSelectedCards(ViewGroup container, CreditCard selectedCard) {
        for (int i = 0; i < container.getChildCount(); i++) {
            CreditCardView cardView = (CreditCardView) container.getChildAt(i);
            cardView.setCardSelected(selectedCard != null && CreditCard.isSameCreditCards(cardView.card, selectedCard));
        }
    }

    private void setCardInvalid(boolean cardInvalid) {
        // Number and expiry turn reddish when invalid and go back to textPrimary otherwise, so a
        // refresh also undoes earlier marks.
        numberText.setTextColor(getResources().getColor(cardInvalid ? R.color.reddish : R.color.textPrimary));
        expiryText.setTextColor(getResources().getColor(cardInvalid ? R.color.reddish : R.color.textPrimary));
    }

    private void setCardSelected(boolean cardSelected) {
        // INVISIBLE keeps the flag's space in the layout, so rows don't shift when the selection
        // changes.
        selectedFlag.setVisibility(cardSelected ? VISIBLE : INVISIBLE);
    }

    public void addListener(OnCardSwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Stores the card that the refresh methods compare against, and returns this for chaining.
     */
    public CreditCardView bind(CreditCard card) {
        this.card = card;
        final BookingFormatter formatter = FormatterProvider.getInstance().getFormatter();

        numberText.setText(formatter.formatCardNumber(card));
        expiryText.setText(formatter.formatCardExpiry(card.getExpirationDate()));
        typeIcon.setImageResource(formatter.getCardIcon(card.getType()));
        return this;
    }

    public View getClickableView() {
        return clickableView;
    }

    public View getDeleteButton() {
        return deleteButton;
    }

    public interface OnCardSwipeListener {
        void onSwiped();
    }

    public SwipeLayout getSwipeLayout() {
        return swipeLayout;
    }
}
