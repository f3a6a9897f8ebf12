/*
 * Promo section view with two modes. One shows only an add prompt. The other shows a header, a
 * separator, the promo text and a description. Both text setters hide their view on null or blank
 * input but never show it again. As a result, a later non-blank value stays hidden until
 * setPromoAddMode(false) runs.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.R.id as ViewIds
import com.valmelia.booking.lib.utils.ui.setVisible

class PromoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, LayoutIds.v_booking_promo, this)
    }


    fun setPromoAddMode(promoAddMode: Boolean) {
        findViewById<TextView>(ViewIds.text_promo_add).setVisible(promoAddMode)
        findViewById<TextView>(ViewIds.text_promo_header).setVisible(!promoAddMode)
        findViewById<View>(ViewIds.header_separator).setVisible(!promoAddMode)
        findViewById<TextView>(ViewIds.text_promo).setVisible(!promoAddMode)
        findViewById<TextView>(ViewIds.text_promo_description).setVisible(!promoAddMode)
    }

    fun setPromoText(promoText: String?) {
        if (promoText.isNullOrBlank()) {
            findViewById<TextView>(ViewIds.text_promo).setVisible(false)
        } else {
            // Visibility is left untouched here. setPromoAddMode(false) shows the view again even
            // if its text was blank.
            findViewById<TextView>(ViewIds.text_promo).text = promoText
        }
    }

    fun setPromoDescriptionText(promoText: String?) {
        if (promoText.isNullOrBlank()) {
            findViewById<TextView>(ViewIds.text_promo_description).setVisible(false)
        } else {
            // Same rule as setPromoText: only blank input changes visibility, and only to hide the
            // view.
            findViewById<TextView>(ViewIds.text_promo_description).text = promoText
        }
    }
}
