package com.valmelia.booking.lib.model

import java.io.Serializable

/**
 * Response for CheckDropAvailability request
 */
open class CheckDropAvailabilityResponse(
    var address: Address?,
    var zoneBlock: Boolean
) : Serializable
