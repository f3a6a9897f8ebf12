/*
 * Lets a fragment or other host start an activity for a result.
 */
package com.valmelia.booking.payment2

import android.content.Intent

interface ActivityLauncher {

    fun startForResult(intent: Intent, requestCode: Int)
}
