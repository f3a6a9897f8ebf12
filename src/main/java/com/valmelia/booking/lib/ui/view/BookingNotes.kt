/*
 * Inflates a notes layout into this LinearLayout, writes note into its inner text view, and
 * forwards taps on that text view to a listener stored here.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.R.id as ViewIds

class BookingNotes @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var note: String? = ""
        set(value) {
            // A null note is shown as empty text, while the field still keeps the null.
            findViewById<TextView>(ViewIds.text_booking_notes).text = value ?: ""
            field = value
        }

    private var clickListener: View.OnClickListener? = null

    init {
        inflate(context, LayoutIds.booking_notes, this)

        findViewById<TextView>(ViewIds.text_booking_notes).setOnClickListener { view -> dispatchClick(view) }
    }

    private fun dispatchClick(view: View) {
        clickListener?.onClick(view)
    }

    /**
     * Stores the listener instead of attaching it to this layout, so it only hears taps on the
     * inner text view, through dispatchClick.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }
}
