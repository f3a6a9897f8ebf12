/*
 * Map pin whose look is driven by calling showLoading, showAvailable, showUnavailable or
 * showError. Each call rewrites the visibility of the spinner, both texts, the favorite icon and
 * the not-available sign. The last three also reset the pin and bottom images. No state is stored,
 * so the last call wins. Texts set through setTopText or setBottomText only appear after
 * showUnavailable.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valmelia.booking.R.drawable as DrawableRes
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.R.id as ViewIds

/**
 * Only the inflation constructor is provided, so the pin is created from XML or with a non-null
 * AttributeSet.
 */
class MapPin(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        View.inflate(context, LayoutIds.v_map_pin, this)

        // Starts with the normal pin background. setAvailable puts it back after showError swaps
        // it out.
        findViewById<RelativeLayout>(ViewIds.pin_layout).background = ContextCompat.getDrawable(context, DrawableRes.map_pin)
        // Lets the bottom text wrap onto more lines instead of scrolling sideways.
        findViewById<AppCompatTextView>(ViewIds.pin_bottom_text).setHorizontallyScrolling(false)
    }

    /**
     * Leaves the pin images unchanged, so a pin that showed an error keeps its error background
     * while loading.
     */
    fun showLoading() {
        findViewById<ProgressBar>(ViewIds.progress).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.pin_top_text).visibility = View.GONE
        findViewById<AppCompatTextView>(ViewIds.pin_bottom_text).visibility = View.GONE
        findViewById<ImageView>(ViewIds.iv_not_available_sign).visibility = View.GONE
        findViewById<ImageView>(ViewIds.iv_favorite).visibility = View.GONE
    }

    /**
     * Only hides the spinner. Views hidden by showLoading stay hidden until one of the show calls
     * runs.
     */
    fun hideProgress() {
        findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
    }

    /**
     * Example: false shows both texts and hides the favorite icon, and true does the reverse. Both
     * values hide the spinner and the not-available sign.
     */
    private fun setAvailable(available: Boolean) {
        findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
        findViewById<RelativeLayout>(ViewIds.pin_layout).background = ContextCompat.getDrawable(context, DrawableRes.map_pin)
        findViewById<ImageView>(ViewIds.pin_bottom_layout).setImageResource(DrawableRes.map_pin_bottom)
        if (available) {
            findViewById<ImageView>(ViewIds.iv_favorite).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.pin_top_text).visibility = View.GONE
            findViewById<AppCompatTextView>(ViewIds.pin_bottom_text).visibility = View.GONE
        } else {
            findViewById<ImageView>(ViewIds.iv_favorite).visibility = View.GONE
            findViewById<TextView>(ViewIds.pin_top_text).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(ViewIds.pin_bottom_text).visibility = View.VISIBLE
        }
        findViewById<ImageView>(ViewIds.iv_not_available_sign).visibility = View.GONE
    }

    fun setTopText(text: String) {
        findViewById<TextView>(ViewIds.pin_top_text).text = text
    }

    fun setBottomText(text: String) {
        findViewById<AppCompatTextView>(ViewIds.pin_bottom_text).text = text
    }

    fun showAvailable() {
        setAvailable(true)
    }

    fun showUnavailable() {
        setAvailable(false)
    }

    fun showError() {
        findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
        findViewById<RelativeLayout>(ViewIds.pin_layout).background = ContextCompat.getDrawable(context, DrawableRes.map_pin_error)
        findViewById<ImageView>(ViewIds.pin_bottom_layout).setImageResource(DrawableRes.map_pin_bottom_error)
        findViewById<TextView>(ViewIds.pin_top_text).visibility = View.GONE
        findViewById<AppCompatTextView>(ViewIds.pin_bottom_text).visibility = View.GONE
        findViewById<ImageView>(ViewIds.iv_not_available_sign).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.iv_favorite).visibility = View.GONE
    }

}
