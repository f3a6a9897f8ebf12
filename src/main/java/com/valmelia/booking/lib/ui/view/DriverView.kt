/*
 * Inflates a driver layout and offers setters for the driver name, driver photo and vehicle name,
 * each paired with a visibility setter. Every call looks up its child view by id again, and no
 * state is kept in this class.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.R.id as ViewIds
import de.hdodenhof.circleimageview.CircleImageView

class DriverView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, LayoutIds.view_driver, this)
    }

    fun setDriverName(name: String) {
        findViewById<TextView>(ViewIds.text_driver_name).text = name
    }

    fun setDriverNameVisible(visible: Boolean) {
        // INVISIBLE rather than GONE, so a hidden name keeps its space in the layout.
        findViewById<TextView>(ViewIds.text_driver_name).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setDriverPhoto(photo: ByteArray) {
        // Glide decodes the raw photo bytes as a bitmap and sets the result into the circular
        // image view.
        Glide.with(this).asBitmap().load(photo).into(findViewById<CircleImageView>(ViewIds.image_driver_photo))
    }

    fun setDriverPhotoVisible(visible: Boolean) {
        findViewById<CircleImageView>(ViewIds.image_driver_photo).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setVehicleName(name: String) {
        findViewById<TextView>(ViewIds.text_vehicle_name).text = name
    }

    fun setVehicleNameVisible(visible: Boolean) {
        findViewById<TextView>(ViewIds.text_vehicle_name).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
