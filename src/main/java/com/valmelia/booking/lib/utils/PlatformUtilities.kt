package com.valmelia.booking.lib.utils

import android.content.Context
import e.a.a

class PlatformUtilities @a constructor(context: Context) {

	val packageName: String = context.packageName
	/**
	 * Read once, at construction.
	 */
	val appVersion: String = context.packageManager.getPackageInfo(context.packageName, 0).versionName

}
