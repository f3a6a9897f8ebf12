/*
 * Builds a paged, sorted booking-list request with a serialized "status" filter taken from
 * StatusField; status stays null until setStatus is called.
 */
package com.valmelia.booking.lib.network.http.request

import com.google.gson.annotations.SerializedName

class BookingRequest(
    pageOffset: Int, sortField: WsRequest.SortField, sortDir: WsRequest.SortType
) : WsRequest(pageOffset, sortField, sortDir) {

    enum class StatusField(val value: String) {
        CURRENT("active"),
        HISTORY("finished");

        override fun toString(): String {
            return value
        }
    }

    @SerializedName("status")
    private var status: String? = null

    /**
     * True only when status is "finished"; an unset (null) status gives false.
     */
    fun isHistoryRequest(): Boolean = status?.equals(StatusField.HISTORY.value)
        ?: false

    fun setStatus(statusField: StatusField) {
        this.status = statusField.toString()
    }
}
