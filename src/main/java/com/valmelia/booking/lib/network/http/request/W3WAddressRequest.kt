/*
 * Request body carrying one address string, serialized as "address" and set from the constructor
 * argument in init.
 */
package com.valmelia.booking.lib.network.http.request

import com.google.gson.annotations.SerializedName

class W3WAddressRequest(address: String) : EndpointDependentRequest() {

    @SerializedName("address")
    var address: String

    init {
        this.address = address
    }
}
