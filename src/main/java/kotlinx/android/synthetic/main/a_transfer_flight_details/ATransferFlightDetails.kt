// What the Kotlin Android Extensions plugin generated for layout a_transfer_flight_details: one property per view id.
@file:Suppress("ObjectPropertyName")
package kotlinx.android.synthetic.main.a_transfer_flight_details

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.valmelia.booking.R
import com.valmelia.booking.lib.ui.view.EchoProgressBar
import com.valmelia.booking.lib.ui.view.ObservableWheelVerticalView
import com.valmelia.booking.lib.ui.view.ProgressButton

/**
 * Like every property here, each read repeats findViewById on the activity's content, and !! turns
 * a missing id (for example before setContentView) into a NullPointerException. Keep a local
 * reference when using a view several times.
 */
val Activity.edit_flight_num: EditText get() = findViewById<EditText>(R.id.edit_flight_num)!!
val Activity.progress_view: EchoProgressBar get() = findViewById<EchoProgressBar>(R.id.progress_view)!!
val Activity.label_departure_airport_title: TextView get() = findViewById<TextView>(R.id.label_departure_airport_title)!!
val Activity.label_departure_airport: TextView get() = findViewById<TextView>(R.id.label_departure_airport)!!
val Activity.label_landing_time: TextView get() = findViewById<TextView>(R.id.label_landing_time)!!
val Activity.layout_landing_time: FrameLayout get() = findViewById<FrameLayout>(R.id.layout_landing_time)!!
/**
 * The type argument is only a cast target: a view with this id but of another class fails with a
 * ClassCastException where the property is read.
 */
val Activity.time_wheel: ObservableWheelVerticalView get() = findViewById<ObservableWheelVerticalView>(R.id.time_wheel)!!
val Activity.layout_time_picker: FrameLayout get() = findViewById<FrameLayout>(R.id.layout_time_picker)!!
/**
 * ProgressButton is the app's own view class, so the layout must declare this id with that class.
 */
val Activity.button_select: ProgressButton get() = findViewById<ProgressButton>(R.id.button_select)!!
