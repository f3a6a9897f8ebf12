package com.valmelia.booking.lib.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;

public class TextViewHelper {

    /**
     * The text is set before the visibility check, so a hidden view still holds the value.
     */
    /**
     * A null text shows as empty; the visibility is left as it is.
     */
    public static void setText(@NonNull TextView view, String newText) {
        view.setText(StringUtils.defaultString(newText));
    }

    /**
     * Restyles the links already in the text with ThemedUrlSpan.
     */
    public static void setupLinks(@NonNull TextView view, Context context) {
        ThemedUrlSpan.installLinks(view, context);
    }

    public static void setTextOrHide(@NonNull TextView view, String newText){
        view.setText(newText);
        view.setVisibility(StringUtils.isBlank(newText) ? View.GONE : View.VISIBLE);
    }
}
