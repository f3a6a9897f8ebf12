/*
 * Reads package name and version name once, at construction.
 */
package com.valmelia.booking.lib.utils

import android.content.Context
import javax.inject.Inject

class PlatformUtilities @Inject constructor(context: Context) {

	val packageName: String = context.packageName
	/**
	 * The !! throws if the package reports no version name.
	 */
	val appVersion: String = context.packageManager.getPackageInfo(context.packageName, 0).versionName!!

}
