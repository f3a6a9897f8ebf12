package com.valmelia.booking.lib.utils

import android.text.TextUtils
import android.widget.TextView

/**
 * Returns Boolean indicating that view content are ellipsized and not shown fully
 */
fun TextView.isEllipsized(): Boolean {
	// Marquee scrolls the text rather than cutting it, so it never counts as ellipsized.
	if (ellipsize == null || TextUtils.TruncateAt.MARQUEE == ellipsize) {
		return false
	}
	// Layout is null before the first layout pass, and then this returns false.
	if (layout != null) {
		var lines = 0
		for (i in 0 until layout.lineCount) {
			val ellipsisCount = layout.getEllipsisCount(i)
			if (ellipsisCount > 0) {
				lines++
			}
		}
		return lines > 0
	}
	return false
}
