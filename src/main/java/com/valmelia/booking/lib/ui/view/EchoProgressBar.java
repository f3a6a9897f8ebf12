/*
 * A view that shows an endless circular spinner. Its stroke width and colours come from the
 * ProgressButton styleable attributes.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.valmelia.booking.R;

public class EchoProgressBar extends View
{
	private CircularProgressDrawable spinner;
	private float strokeWidth;
	private int progressColor;
	private int backgroundColor;

	public EchoProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs, 0);
	}

	public void init(AttributeSet attrs, int defStyle)
	{
		TypedArray a = getContext().obtainStyledAttributes(
				attrs, R.styleable.ProgressButton, defStyle, 0);

		// The fallbacks are 12 px of stroke, opaque white for the arc and white at low alpha for
		// the track.
		strokeWidth = a.getDimensionPixelSize(R.styleable.ProgressButton_progressStrokeWidth, 12);
		progressColor = a.getColor(R.styleable.ProgressButton_progressColor, 0xFFFFFFFF);
		backgroundColor = a.getColor(R.styleable.ProgressButton_backgroundColor, 0x19ffffff);
		a.recycle();

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The first draw only creates and starts the spinner, because the view's size is known by
		// then. Later passes draw it, driven by the invalidations that the callback routes back to
		// this view.
		if(spinner == null)
		{
			// Centres a square that is as tall as the view. For a 300x100 view, the offset is 100
			// and the bounds run from 100 to 200 horizontally.
			int offset = (getWidth() - getHeight()) / 2;

			spinner = new CircularProgressDrawable(progressColor, strokeWidth, backgroundColor);
			spinner.setBounds(offset, 0, getWidth() - offset, getHeight());
			spinner.setCallback(this);
			spinner.start();
		}
		else
		{
			spinner.draw(canvas);
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable drawable) {
		// Claiming the spinner here lets its invalidate and scheduling calls reach this view.
		return drawable == spinner || super.verifyDrawable(drawable);
	}

}
