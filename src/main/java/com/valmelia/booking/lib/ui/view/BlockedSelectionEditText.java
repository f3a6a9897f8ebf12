/*
 * An EditText whose cursor is pinned to the end of the text, so any tap or selection collapses to
 * that position.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class BlockedSelectionEditText extends AppCompatEditText
{
	public BlockedSelectionEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd)
	{
		// Ignores the requested range and always moves the selection to the end of the text.
		setSelection(length());
	}
}
