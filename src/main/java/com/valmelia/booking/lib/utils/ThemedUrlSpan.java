/*
 * Replaces the link spans in a TextView's text with spans drawn in the app's link colour, or in
 * the pressed colour while setPressed(true) is in effect. The new spans also get a white
 * background and no underline.
 */
package com.valmelia.booking.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valmelia.booking.R;

@SuppressLint("ParcelCreator")
public class ThemedUrlSpan extends URLSpan {

    private boolean pressed;
    private Context context;

    public ThemedUrlSpan(String url, Context context) {
        super(url);
        this.context = context;
    }

    public static void installLinks(TextView textView, Context context
    ) {
        // Copies the text so its spans can be swapped, then sets the copy back on the view.
        Spannable spannable = new SpannableString(textView.getText());

        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            span = new ThemedUrlSpan(span.getURL(), context);
            // Reuses the old start and end so each link keeps its range.
            spannable.setSpan(span, start, end, 0);
        }

        textView.setText(spannable);
    }

    public void setPressed(boolean pressed) {
        // Takes effect the next time the text is drawn.
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Applies the base styling first, so the colour and underline settings below override it.
        super.updateDrawState(ds);

        ds.setColor(ContextCompat.getColor(context, pressed ? R.color.colorLinkPressed : R.color.colorLink));
        ds.bgColor = ContextCompat.getColor(context, R.color.white);
        ds.setUnderlineText(false);
    }
}
