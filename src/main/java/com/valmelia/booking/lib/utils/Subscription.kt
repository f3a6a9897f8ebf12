package com.valmelia.booking.lib.utils

import rx.Subscription

/**
 * Safe to call on null or on an already-unsubscribed subscription.
 */
fun unsubscribeQuietly(subscription: Subscription?) {
	if (subscription != null && !subscription.isUnsubscribed) {
		subscription.unsubscribe()
	}
}
