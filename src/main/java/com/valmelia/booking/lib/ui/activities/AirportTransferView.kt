/*
 * Commands the transfer presenter sends to its screen: showing the flight number, offering an
 * arrival-or-departure choice, filling title, subtitle, address and date list, marking the
 * preselected date, toggling a second progress indicator and opening transfer details.
 */
package com.valmelia.booking.lib.ui.activities

import com.valmelia.booking.selection.ProgressView
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.network.http.response.AirportTripType
import java.util.Date

interface AirportTransferView : ProgressView {

    fun showTransferChoices(transferFor: String, fromAirport: String, toAirport: String)

    fun showFlightNumber(flightNumber: String)

    fun openTransferDetails(flightNumber: String, scheduledDate: Date, address: Address, type: AirportTripType, counterpart: String)
    fun setLoading(isLoading: Boolean)

    fun setTitle(title:String)

    fun setSubtitle(subtitle:String)

    fun setAddressText(address:String)

    fun setDates(dates: List<String>)

    fun setSelectedDatePosition(position:Int)

    /**
     * Paired with `hideProgress2`; the presenter shows it when the flight request starts and hides
     * it when the request ends.
     */
    fun showProgress2()

    fun hideProgress2()

}
