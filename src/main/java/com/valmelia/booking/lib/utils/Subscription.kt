package com.valmelia.booking.lib.utils

import rx.Subscription

/**
 * Null or already-unsubscribed subscriptions are left untouched.
 */
fun Subscription?.unsubscribeQuietly() {
	if (this != null && !isUnsubscribed) {
		unsubscribe()
	}
}
