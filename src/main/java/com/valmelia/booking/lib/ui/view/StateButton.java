/*
 * Button with a numeric state. State 0 leaves it enabled and any other value disables it. State 1
 * dims it to half alpha and can add the processing drawable state.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.valmelia.booking.R;

public class StateButton extends AppCompatButton {

	private static final int[] PROCESSING_STATE = new int[] {R.attr.state_normal_processing};
	private int state = 0;
	private int previousState = 2;

	public StateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void drawableStateChanged() {
		float alpha = state == 1 ? .5f :(isPressed() ? .7f : 1f);
		setAlpha(alpha);
		super.drawableStateChanged();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for the merged state. Example: setState(0) followed by
		// setState(1) shows it, while setState(1) twice in a row records 1 as the previous state
		// and drops it.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		// The processing state is only shown when the button went into processing from the normal state
        if (state == 1 && previousState == 0) {
			mergeDrawableStates(drawableState, PROCESSING_STATE);
		}
		return drawableState;
	}

	public StateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setState(int state) {
		if (state == 1) {
			previousState = this.state;
		}
		this.state = state;
		setEnabled(state == 0);
		refreshDrawableState();
	}
}
