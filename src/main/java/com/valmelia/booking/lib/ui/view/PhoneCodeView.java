/*
 * Inflates a layout into itself and keeps the TextView that shows the dial code. setCountryCode
 * writes the chosen country's code, and both TextColorable methods only forward a colour to that
 * text, so colouring applied to the field reaches the code as well.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.resources.LayoutIds;

/**
 * Shows the dialling code of the chosen country in front of a phone number field; its text is
 * recoloured with the field (FieldManager) when the number is invalid.
 */
public class PhoneCodeView extends LinearLayout implements TextColorable {

    private TextView codeText;

    public PhoneCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root adds the layout's views as its children, so the code
        // text can be looked up straight after.
        inflate(context, LayoutIds.v_country_code_input, this);
        codeText = findViewById(R.id.text_country_code);
    }

    public void setCountryCode(Country country) {
        // The country must not be null; its dial code is shown exactly as returned.
        codeText.setText(country.getDialCode());
    }

    @Override
    public void setTextColor(ColorStateList colorStateList) {
        codeText.setTextColor(colorStateList);
    }

    @Override
    public void setTextColor(int color) {
        codeText.setTextColor(color);
    }
}
