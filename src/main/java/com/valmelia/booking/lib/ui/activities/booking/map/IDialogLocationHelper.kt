/*
 * Builds, on first access, an error dialog asking the user to turn on location, with a Settings
 * button that opens the device's location source settings. The dialog is created once and reused,
 * and it keeps the Context given to the constructor.
 */
package com.valmelia.booking.lib.ui.activities.booking.map

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog
import com.valmelia.booking.lib.ui.dialogs.DialogOptions
import com.valmelia.booking.lib.ui.view.ButtonItem
import com.valmelia.booking.resources.StringResources

class IDialogLocationHelper(context: Context) {

    val dialogFragment: CommunicationErrorDialog by lazy {
        getLocationDialogFragment(context)
    }

    private fun getLocationDialogFragment(context: Context): CommunicationErrorDialog {
        // Action code that the Settings button reports back; the callback compares against it, so
        // any other code does nothing.
        val DIALOG_ACTION_GO_TO_DEVICE_SETTINGS = 1
        val options = DialogOptions.create()
                .setException(BookingException(
                        context.getString(StringResources.enable_gps_message)
                ))
                .setTitle(context.getString(StringResources.company_name))
                .addButton(ButtonItem(context.getString(StringResources.settings),
                        DIALOG_ACTION_GO_TO_DEVICE_SETTINGS))

        return CommunicationErrorDialog.newInstance(options, { code ->
            if (code == DIALOG_ACTION_GO_TO_DEVICE_SETTINGS) {
                openDeviceLocationSettings(context)
            }
        })
    }

    private fun openDeviceLocationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }
}
