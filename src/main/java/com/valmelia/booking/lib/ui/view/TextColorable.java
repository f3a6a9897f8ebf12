/*
 * Text-colour setters that FieldManager calls on extra views when a field's state changes.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.res.ColorStateList;

public interface TextColorable {
    void setTextColor(ColorStateList colorStateList);

    void setTextColor(int color);
}
