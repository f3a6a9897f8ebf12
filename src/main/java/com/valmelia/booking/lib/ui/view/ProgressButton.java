/*
 * Button that hides its label and shows a spinning CircularProgressDrawable while its state is 1,
 * and restores the saved label in any other state. onDraw reads state2 on each frame. The spinner
 * repaints the button through the drawable callback, which verifyDrawable accepts.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.valmelia.booking.R;

public class ProgressButton extends StateButton {

    private CircularProgressDrawable spinner;
    private int progressPadding;
    private float progressStrokeWidth;
    private int progressColor;
    private CharSequence pendingText;

    private int state2 = 0;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    /**
     * The first call only creates, bounds and starts the spinner; later calls draw it. The bounds
     * form a centered square: a 300x100 button with padding 24 gives 124,24 to 176,76.
     */
    private void drawSpinner(Canvas canvas) {
        if (spinner == null) {
            int offset = (getWidth() - getHeight()) / 2;

            spinner = new CircularProgressDrawable(progressColor,
                    progressStrokeWidth);
            spinner.setBounds(offset + progressPadding, progressPadding,
                    getWidth() - offset - progressPadding,
                    getHeight() - progressPadding);
            spinner.setCallback(this);
            spinner.start();
        } else {
            spinner.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == spinner || super.verifyDrawable(who);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        pendingText = getText();
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ProgressButton, defStyle, 0);
        progressPadding = a.getDimensionPixelSize(
                R.styleable.ProgressButton_progressPadding, 24);
        progressStrokeWidth = a.getDimensionPixelSize(
                R.styleable.ProgressButton_progressStrokeWidth, 12);
        progressColor = a.getColor(R.styleable.ProgressButton_progressColor,
                0xFFFFFFFF);
        a.recycle();
    }

    public int getState() {
        return state2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (state2 == 1) {
            drawSpinner(canvas);
            setText(null);
        } else {
            setText(pendingText);
        }
    }

    @Override
    public void setState(int state) {
        // StateButton.setState is not called, so the superclass's alpha and processing state
        // ignore this value; only state 0 leaves the button enabled.
        this.state2 = state;
        setEnabled(state == 0);
        invalidate();
    }

    /**
     * Also updates pendingText, so the label survives onDraw, which restores pendingText whenever
     * the spinner is not shown.
     */
    public void setText_(CharSequence text) {
        this.pendingText = text;
        setText(text);
    }
}
