package com.valmelia.booking.lib.utils

import com.google.inject.Inject

/**
 * Base class for feature flag handling [isEnabled]
 */
open class FeatureFlag @Inject constructor() {

    /**
     * Override for determine feature flag value.
     */
    open fun isEnabled(): Boolean = true
}
