/*
 * A toolbar wrapper that inflates a Toolbar plus a separate title TextView. It tints the
 * navigation arrow and title from EchoToolbar attributes, and it grows the toolbar by the
 * status-bar height when window insets arrive. The constructor's AttributeSet is kept so that
 * replacing the navigation icon can re-read the arrow colour and tint the new icon.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.utils.ui.ViewExtensionsKt;

public class EchoToolbar extends FrameLayout
{
	private AttributeSet attributes;
	private TextView titleView;
	private Toolbar toolbar;

	public EchoToolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Kept so that setNavigationIcon can resolve the arrow colour again later.
		this.attributes = attrs;

		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.EchoToolbar, 0, 0);

		View view = LayoutInflater.from(context).inflate(R.layout.v_echo_toolbar, this, true);
		titleView = view.findViewById(R.id.toolbar_title);
		toolbar = view.findViewById(R.id.toolbar_top);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

		applyTextColor(context, a);
		applyArrowColor(context, a);

		a.recycle();
	}

	public void applyArrowColor(Context context, TypedArray a)
	{
		// Falls back to the app's toolbar-arrow colour. A resolved value of 0 (fully transparent)
		// leaves the icon untinted.
		int arrowColor = a.getColor(R.styleable.EchoToolbar_arrowColor,
				androidx.core.content.ContextCompat.getColor(context, R.color.color_toolbar_arrow));
		if (arrowColor != 0) setIconColor(arrowColor);
	}

	public void applyTextColor(Context context, TypedArray a)
	{
		int textColor = a.getColor(R.styleable.EchoToolbar_textColor,
				androidx.core.content.ContextCompat.getColor(context, R.color.textPrimary));
		if (textColor != 0) titleView.setTextColor(textColor);
	}

	public void clearNavigationIcon()
	{
		toolbar.setNavigationIcon(null);
	}

	public WindowInsetsCompat applyWindowInsets(WindowInsetsCompat insets, View parent)
	{
		// Worked example: a 63 px status bar and a 147 px toolbar_height give a toolbar 210 px
		// tall, with the top inset passed to setPaddingTop.
		int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
		int height = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
		boolean consumed;
		if (Build.VERSION.SDK_INT >= 29)
		{
			Insets i = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			// The insets count as consumed only when all four system-bar sides are non-zero. If
			// any side is 0, or the API level is below 29, the insets go to the parent's default
			// handling as well.
			consumed = !(i.bottom == 0 || i.right == 0 || i.left == 0 || i.top == 0);
		} else
		{
			consumed = false;
		}

		ViewExtensionsKt.setPaddingTop(toolbar, top);
		toolbar.getLayoutParams().height = top + height;
		toolbar.requestLayout();

		return consumed ? insets : ViewCompat.onApplyWindowInsets(parent, insets);
	}

	public Toolbar getToolbar()
	{
		return toolbar;
	}

	public void setIconColor(int iconColor)
	{
		// Tints whichever icon is set at the time, so the icon has to be set before this is
		// called.
		toolbar.getNavigationIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
	}

	public void setNavigationIcon(int resId)
	{
		toolbar.setNavigationIcon(resId);

		// A new icon drawable carries no tint, so the arrow colour is read again from the stored
		// attributes.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attributes, R.styleable.EchoToolbar, 0, 0);
		applyArrowColor(getContext(), a);
		a.recycle();
	}

	public void setTitle(String title)
	{
		titleView.setText(title);
		// Clears the Toolbar's built-in title so that only the custom title view shows text.
		toolbar.setTitle("");
	}

	public void setTitle(int resId)
	{
		setTitle(getResources().getString(resId));
	}

}
