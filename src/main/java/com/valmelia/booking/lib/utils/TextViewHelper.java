package com.valmelia.booking.lib.utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;

public class TextViewHelper {

    /**
     * The text is set before the visibility check, so a hidden view still holds the value.
     */
    public static void setTextOrHide(@NonNull TextView view, String newText){
        view.setText(newText);
        view.setVisibility(StringUtils.isBlank(newText) ? View.GONE : View.VISIBLE);
    }
}
