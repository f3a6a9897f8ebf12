/*
 * Carries one estimated pickup date, filled from the estPickupDate JSON field and read-only
 * outside the class.
 */
package com.valmelia.booking.lib.model

import com.google.gson.annotations.SerializedName

import java.util.Date

public class EstimatedPickup {

    @SerializedName("estPickupDate")
    public var estimatedPickupDate: Date? = null
        private set
}
