/*
 * Inflates the progress footer layout. show and hide switch its progress container between VISIBLE
 * and GONE, and BookingListAdapter calls them from setProgressVisible.
 */
package com.valmelia.booking.lib.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.R.id as ViewIds

class ProgressFooterHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.progress_footer, parent, false)) {
    private val container: FrameLayout = itemView.findViewById(ViewIds.progress_container)

    fun hide() {
        container.visibility = View.GONE
    }

    fun show() {
        container.visibility = View.VISIBLE
    }

}
