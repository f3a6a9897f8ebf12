/*
 * Search bar view that inflates a search layout, shows searchText in its text view, and switches
 * between a tappable look and a plain one through searchClickable. Both setters write straight to
 * the child views. The initial values are not pushed to the views, so the layout's own defaults
 * show until each property is first assigned.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmelia.booking.R.drawable as DrawableRes
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.R.id as ViewIds
import com.valmelia.booking.lib.utils.ui.clearBackground

class EchoSearchView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var searchText: String = ""
        set(value) {
            findViewById<TextView>(ViewIds.text_search).text = value
            field = value
        }

    /**
     * Set whether the view is clickable.
     * A clickable search view shows the search icon and the search background.
     * A non-clickable one hides the icon and clears the container background.
     */
    var searchClickable: Boolean = true
        set(value) {
            // Keeps the view's own clickable flag in step with the property.
            isClickable = value
            if (value) {
                findViewById<ImageView>(ViewIds.search_icon).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.container_search_view).setBackgroundResource(DrawableRes.pickup_address_background)
            }
            else {
                // GONE rather than INVISIBLE, so the search text can take the icon's space when
                // the view is not clickable.
                findViewById<ImageView>(ViewIds.search_icon).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.container_search_view).clearBackground()
            }
            field = value
        }

    init {
        inflate(context, LayoutIds.view_search, this)
    }
}
