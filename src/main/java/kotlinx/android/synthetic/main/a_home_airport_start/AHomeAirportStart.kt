// What the Kotlin Android Extensions plugin generated for layout a_home_airport_start: one property per view id.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.a_home_airport_start

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmelia.booking.R

/**
 * Every access runs findViewById again, so nothing is cached, and the !! throws a
 * NullPointerException when the current content has no view with this id.
 */
val Activity.root: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.root)!!

val Activity.editFlightNumber: EditText get() = findViewById<EditText>(R.id.editFlightNumber)!!

val Activity.buttonSearch: Button get() = findViewById<Button>(R.id.buttonSearch)!!
