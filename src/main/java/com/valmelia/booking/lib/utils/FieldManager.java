/*
 * Switches a text field between NORMAL, ERROR and LINK looks. setState recolours the TextView's
 * text and hint and recolours any TextColorable targets. It can also swap visibility between a
 * primary view, shown in NORMAL, and a secondary view, shown in the other states. The normal
 * colours are captured from the TextView at construction so that NORMAL can restore them.
 */
package com.valmelia.booking.lib.utils;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.view.TextColorable;

public class FieldManager {
    private View primaryView;
    private View secondaryView;

    private TextColorable[] targets;

    private ColorStateList normalTextColor;
    private ColorStateList normalHintColor;

    private int errorColor;
    private int linkColor;
    private TextView textView;
    /**
     * Starts at NORMAL, so setting NORMAL first does nothing and leaves the views' visibility
     * untouched.
     */
    private FieldState state = FieldState.NORMAL;

    private FieldManager(TextView textView,
                         View primaryView,
                         View secondaryView,
                         boolean clearErrorOnInput,
                         TextColorable... targets) {
        this.textView = textView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.targets = targets;

        initColors(clearErrorOnInput);
    }

    /**
     * The argument order differs from the constructor: clearErrorOnInput comes second here.
     */
    public static FieldManager create(TextView textView,
                                      boolean clearErrorOnInput,
                                      View primaryView,
                                      View secondaryView,
                                      TextColorable... targets) {
        return new FieldManager(textView, primaryView, secondaryView, clearErrorOnInput, targets);
    }

    private boolean isHighlighted() {
        return state != FieldState.NORMAL;
    }

    private void initColors(boolean clearErrorOnInput) {
        errorColor = ContextCompat.getColor(textView.getContext(), R.color.faded_red);
        linkColor = ContextCompat.getColor(textView.getContext(), R.color.colorLink);
        // Captured once here. refreshNormalTextColor re-reads only the text colour, so the hint
        // colour stays as first captured.
        normalTextColor = textView.getTextColors();
        normalHintColor = textView.getHintTextColors();

        if (clearErrorOnInput) {
            com.jakewharton.rxbinding.widget.RxTextView.afterTextChangeEvents(textView).subscribe(charSequence -> {
                // Any edit while highlighted resets the field to NORMAL, which clears a LINK state
                // as well as ERROR.
                if (isHighlighted()) {
                    setError(false);
                }
            });
        }
    }

    public void setState(FieldState state) {
        setState(state, true);
    }

    public void setState(FieldState newState, boolean applyVisibility) {
        // Repeating the current state does nothing, even if applyVisibility differs from the
        // earlier call.
        if (newState == state) {
            return;
        }

        state = newState;
        if (primaryView != null && applyVisibility) {
            primaryView.setVisibility(isHighlighted() ? View.GONE : View.VISIBLE);
        }

        if (secondaryView != null && applyVisibility) {
            secondaryView.setVisibility(isHighlighted() ? View.VISIBLE : View.GONE);
        }

        switch (state) {
            case LINK:
                textView.setTextColor(linkColor);
                textView.setHintTextColor(linkColor);
                break;
            case ERROR:
                textView.setTextColor(errorColor);
                textView.setHintTextColor(errorColor);
                break;
            case NORMAL:
                textView.setTextColor(normalTextColor);
                textView.setHintTextColor(normalHintColor);
                break;
        }

        if (targets != null) {
            for (TextColorable target : targets) {
                if (isHighlighted()) {
                    // Targets have only two looks: LINK and ERROR both give them the error colour,
                    // and NORMAL gives them the captured normal text colour.
                    target.setTextColor(errorColor);
                } else {
                    target.setTextColor(normalTextColor);
                }
            }
        }
    }

    public void setError(boolean isError) {
        setState(isError ? FieldState.ERROR : FieldState.NORMAL, true);
    }

    public void refreshNormalTextColor() {
        this.normalTextColor = textView.getTextColors();
    }

    public enum FieldState {
        LINK,
        ERROR,
        NORMAL
    }
}
