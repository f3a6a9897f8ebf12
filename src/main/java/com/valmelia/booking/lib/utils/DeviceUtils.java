/*
 * Checks whether the device can dial by asking the package manager for a matching activity.
 */
package com.valmelia.booking.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Questions about what the device can do.
 */
public class DeviceUtils {

    /**
     * True when some app can take a phone number to dial, the way the call helpers open it.
     */
    public static boolean canMakeCalls(Context context) {
        // A tel: URI with no number is enough to ask whether any activity handles dialling;
        // nothing is launched.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        return dial.resolveActivity(context.getPackageManager()) != null;
    }
}
