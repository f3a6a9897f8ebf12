/*
 * Drives the flight details screen. initialize stores the services and starting flight data, then
 * hands off to updateFlightNumber, which shows an empty state, opens a free date calendar, or
 * loads the flight's dates from the service. Loaded dates fill calendars and requestedFlightDate,
 * and the user's picks through setSelectedDate or selectCalendar overwrite requestedFlightDate.
 * loadFlightDetails then validates the number and date and reports the result, a warning or an
 * error to the view, with errors routed through handleError, which may set checkUnavailable so
 * later steps skip the checker. initialize must run before any call that uses the service,
 * properties or airport name, since it sets those lateinit fields.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails

import com.arellomobile.mvp.MvpPresenter
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.CommunicationException
import com.valmelia.booking.lib.log.AnalyticsLogger
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.FlightCheckType
import com.valmelia.booking.lib.model.FlightStatus
import com.valmelia.booking.lib.model.FlightValidationResult
import com.valmelia.booking.lib.network.http.response.FlightDatesResponse
import com.valmelia.booking.lib.services.BookingPropertiesProvider
import com.valmelia.booking.lib.services.FlightDetailsService
import com.valmelia.booking.lib.utils.DateUtils
import com.valmelia.booking.lib.utils.ParamsBuilder
import com.valmelia.booking.lib.utils.formatting.BookingFormatter
import com.valmelia.booking.lib.utils.formatting.FormatterProvider
import com.valmelia.booking.lib.utils.reactive.applyIoMainThread
import com.valmelia.booking.resources.AppConfig
import java.util.Calendar
import java.util.Date
import org.apache.commons.collections4.CollectionUtils
import org.apache.commons.lang3.StringUtils

class FlightDetailsPresenter : MvpPresenter<FlightDetailsView>() {
    private lateinit var propertiesProvider: BookingPropertiesProvider
    private lateinit var airportName: String
    /**
     * Landing time given to initialize: it seeds requestedFlightDate, is the target
     * selectClosestCalendar matches loaded dates against, and is logged with each pickup change.
     */
    private var landingDate: Date? = null
    private lateinit var formatUtilities: BookingFormatter

    private lateinit var flightDetailsService: FlightDetailsService


    private var arrivalAirport: Address? = null
    private var flightNumber: String? = null
    private var departureAirportName: String? = null
    /**
     * The date that will be validated or reported; it comes from landingDate, the first loaded
     * date, the closest match, a validation result or the user's pick, whichever was set last.
     */
    private var requestedFlightDate: Date? = null
    private var flightDatesResponse: FlightDatesResponse? = null
    /**
     * True when the checker is configured as unavailable or reported PROBLEM_WITH_FLIGHT_CHECKER;
     * it switches the screen to free date choice and makes loadFlightDetails skip validation.
     */
    private var checkUnavailable = false
    /**
     * Dates from the last getFlightDates response; selectCalendar indexes into this list by
     * position.
     */
    private var calendars: List<Calendar> = emptyList()
    private var flightDelay = 0
    private var flightStatus: FlightStatus? = null

    /**
     * Lazy, so propertiesProvider is first read on first use, which must come after initialize
     * sets it; the value then stays fixed for this presenter.
     */
    private val isFlightStats by lazy {
        propertiesProvider.flightCheckStatus == FlightCheckType.FLIGHT_STATS
    }


    /**
     * Stores status, airports, delay and the checked arrival time from the validation record, so a
     * later confirmPuAction reports them; when the result carries a warning, the view gets the
     * warning instead of the flight info.
     */
    private fun onFlightDetailsLoaded(number: String, stats: FlightValidationResult) {
        flightStatus = stats.flightRecord.flightStatus
        arrivalAirport = stats.flightRecord.arrivalAirport
        flightDelay = stats.flightRecord.flightDelay
        departureAirportName = stats.flightRecord.departureAirportName
        val arrivalDate = stats.flightRecord.calendar.time
        // The checked time replaces the requested one, so later confirmation reports the checker's
        // date.
        requestedFlightDate = arrivalDate
        viewState.showDepartureAirport(
            departureAirportName,
            !departureAirportName.isNullOrBlank()
        )
        val warning = stats.warning
        if (warning == null) {
            viewState.showFlightInfo(
                number,
                arrivalDate,
                flightStatus,
                null,
                departureAirportName,
                flightDelay
            )
        } else {
            viewState.showWarning(
                warning.positiveButton,
                warning.negativeButton,
                warning.warningMessage
            )
        }
    }

    private fun handleValidationError(ex: Throwable) {
        handleError(ex)
    }

    private fun showLoading() {
        viewState.showProgress()
    }

    private fun hideLoading() {
        viewState.hideProgress()
    }

    /**
     * Chooses the last index whose minutesBetween value against landingDate is below 1; for
     * example, if indices 0 and 2 both qualify, index 2 is selected in the view and becomes
     * requestedFlightDate. Without landingDate or a qualifying date nothing changes.
     */
    private fun selectClosestCalendar() {
        var closestIndex: Int? = null
        landingDate?.let { landingDate ->
            for (i in calendars.indices) {
                val duration = DateUtils.minutesBetween(calendars[i].time, landingDate)
                if (duration < 1) {
                    closestIndex = i
                }
            }
            closestIndex?.let { closestIndex ->
                viewState.selectDateIndex(closestIndex)
                requestedFlightDate = calendars[closestIndex].time
            }
        }
    }


    /**
     * Clears earlier errors, shows this one and disables the buttons.
     */
    private fun showErrorState(ex: BookingException) {
        viewState.hideErrors()
        viewState.showError(ex)
        viewState.setButtonsEnabled(false)
    }

    /**
     * Runs when a dates request starts, so the old list is cleared and the buttons stay off until
     * the loaded handler or an error handler sets them again.
     */
    private fun showEmptyState() {
        viewState.showNoFlightDates()
        viewState.showState(FlightDatesViewState.EmptyState)
        viewState.setButtonsEnabled(false)
    }


    /**
     * Unlike showErrorState it also hides the date list and leaves the buttons as they were, so
     * callers set them afterwards.
     */
    private fun showBookingError(ex: BookingException) {
        viewState.hideErrors()
        viewState.hideDates()
        viewState.showBookingException(ex)
    }

    private fun showTimeSelection() {
        viewState.hideErrors()

        // When the checker is unavailable, that is shown above the free calendar.
        if (checkUnavailable) {
            viewState.showUnavailable()
        }

        // The selectable range runs from now to one year ahead, all in the app's configured time
        // zone.
        val minCalendar: Calendar =
            Calendar.getInstance(AppConfig.getInstance().getTimeZone()).apply { time = Date() }

        // A missing or past requested date is replaced by now, so the preselected day is not
        // before the range start; a landing date of yesterday opens on today.
        val currentDate =
            requestedFlightDate?.let { if (it.before(Date())) Date() else it } ?: Date()

        val currentCalendar =
            Calendar.getInstance(AppConfig.getInstance().getTimeZone())
                .apply { time = currentDate }

        val maxCalendar: Calendar = Calendar.getInstance(AppConfig.getInstance().getTimeZone())
            .apply { time = Date(); add(Calendar.YEAR, 1) }

        viewState.showState(
            FlightDatesViewState.CalendarSelectionState(
                minCalendar,
                currentCalendar,
                maxCalendar,
                !departureAirportName.isNullOrBlank()
            )
        )
        // Free selection needs no loaded dates, so the buttons are enabled straight away.
        viewState.setButtonsEnabled(true)
    }


    /*********************************************************************
     ****                       REACTIVE ACTIONS                      ****
     ********************************************************************/

    private fun onFlightDatesSubscribe() {
        showEmptyState()
    }

    private fun onFlightDatesTerminate() {
        viewState.onLoadingFinished()
    }

    /**
     * Stores the response's dates, defaults the requested date to the first one (null for an empty
     * list), shows the preformatted strings, then lets selectClosestCalendar replace that default
     * with a date matching landingDate.
     */
    private fun onFlightDatesLoaded(response: FlightDatesResponse) {
        flightDatesResponse = response
        calendars = response.calendars
        departureAirportName = response.getDepartureAirportName()

        viewState.hideErrors()
        viewState.hideDates()

        requestedFlightDate = calendars.getOrNull(0)?.time

        val hasDeparture = !departureAirportName.isNullOrBlank()
        viewState.showDepartureAirport(departureAirportName, hasDeparture)
        viewState.showState(
            FlightDatesViewState.FormattedDatesState(
                response.formattedDates ?: emptyArray(),
                hasDeparture
            )
        )
        viewState.setButtonsEnabled(true)
        departureAirportName = response.getDepartureAirportName()
        selectClosestCalendar()
    }

    private fun onFlightDatesFailed(ex: Throwable) {
        handleError(ex)
    }

    /**
     * Sorts failures three ways. A non-network CommunicationException that has codes, or whose
     * code is neither 400 nor 403, shows a full error state, unless its type is
     * PROBLEM_WITH_FLIGHT_CHECKER, which marks the checker unavailable and opens the free
     * calendar. Network errors and bare 400 or 403 responses show a booking error with the buttons
     * disabled. Any other throwable is wrapped in a BookingException.
     */
    private fun handleError(ex: Throwable) {
        if (ex is CommunicationException) {
            // Since && binds tighter than ||, a 400 response with codes still takes this branch;
            // code 500 without codes does too, while 403 with an empty codes list goes to the else
            // branch.
            if (!ex.isNetworkError && (!CollectionUtils.isEmpty(ex.codes) || ex.code != 400 && ex.code != 403)) {
                if (ex.originalType == "PROBLEM_WITH_FLIGHT_CHECKER") {
                    checkUnavailable = true
                    showBookingError(ex)
                    // Runs after showBookingError so the error stays visible above the free
                    // calendar and the buttons end up enabled.
                    showTimeSelection()
                } else {
                    showErrorState(ex)
                }
            } else {
                showBookingError(ex)
                viewState.setButtonsEnabled(false)
            }
        } else {
            showErrorState(BookingException(ex))
        }
    }

    /*********************************************************************
     ****                       PUBLIC API                            ****
     ********************************************************************/

    fun loadFlightDetails() {
        // Does nothing without both a number and a date. Once the checker is known to be
        // unavailable, the freely picked date goes back unchecked.
        val number = this.flightNumber ?: return
        val arrivalDate = requestedFlightDate ?: return
        // Status and arrival airport are passed as null because nothing was checked.
        if (checkUnavailable) return viewState.showFlightInfo(number, arrivalDate, null, null, departureAirportName, flightDelay)
        // Progress wraps the request; hideLoading runs after the success or error handler has
        // finished.
        flightDetailsService.validateFlightDetails(number, arrivalDate, airportName)
            .applyIoMainThread()
            .doOnSubscribe { showLoading() }
            .doAfterTerminate { hideLoading() }
            .subscribe({ this.onFlightDetailsLoaded(number, it) }) { this.handleValidationError(it) }
    }

    /**
     * Null and empty numbers both clear the date area and disable the buttons; under FLIGHT_STATS
     * checking or an unavailable checker the user picks any date, otherwise the service supplies
     * the flight's dates.
     */
    fun updateFlightNumber(flightNumber: String?) {
        this.flightNumber = flightNumber
        when {
            flightNumber == null -> {
                viewState.showState(FlightDatesViewState.EmptyState)
                viewState.setButtonsEnabled(false)
            }
            StringUtils.isEmpty(flightNumber) -> {
                viewState.showState(FlightDatesViewState.EmptyState)
                viewState.setButtonsEnabled(false)
            }
            isFlightStats || checkUnavailable -> {
                showTimeSelection()
            }
            else -> {
                flightDetailsService.getFlightDates(flightNumber, airportName)
                    .applyIoMainThread()
                    .doOnSubscribe { onFlightDatesSubscribe() }
                    .doAfterTerminate { onFlightDatesTerminate() }
                    .subscribe(
                        { onFlightDatesLoaded(it) }
                    ) { onFlightDatesFailed(it) }
            }
        }
    }

    /**
     * Fills the lateinit fields, seeds requestedFlightDate with landingDate, shows the starting
     * number and departure airport, then loads or opens dates for the given number.
     */
    fun initialize(
        flightDetailsService: FlightDetailsService,
        propertiesProvider: BookingPropertiesProvider,
        airportName: String,
        flightNumber: String?,
        landingDate: Date?,
        departureAirportName: String?
    ) {
        this.flightDetailsService = flightDetailsService
        this.propertiesProvider = propertiesProvider
        this.airportName = airportName
        this.landingDate = landingDate
        requestedFlightDate = landingDate
        this.flightNumber = flightNumber
        this.departureAirportName = departureAirportName
        this.formatUtilities = FormatterProvider.getInstance().formatter

        viewState.showFlightNumber(flightNumber)
        viewState.showDepartureAirport(departureAirportName, !departureAirportName.isNullOrBlank())
        //Checking that flight stats checker service is unavailable
        checkUnavailable =
            propertiesProvider.flightCheckStatus == FlightCheckType.UNAVAILABLE
        // Runs last because it reads checkUnavailable and the lateinit fields set above to choose
        // between free selection and loading dates.
        updateFlightNumber(flightNumber)
    }

    /**
     * Logs the back action with the current flight number and returns true.
     */
    fun logBackAction(): Boolean {
        val builder = ParamsBuilder()
        builder.putString("action", "back")
        builder.putString("flight_number", flightNumber)
        AnalyticsLogger.log("FlightDetails", builder.params)
        return true
    }

    fun setSelectedDate(date: Date) {
        requestedFlightDate = date
    }

    /**
     * An index outside calendars sets requestedFlightDate to null, after which loadFlightDetails
     * and confirmPuAction return without reaching the view.
     */
    fun selectCalendar(position: Int) {
        requestedFlightDate = calendars.getOrNull(position)?.time
    }

    /**
     * Logs the configured pickup airport next to the arrival airport from the checker, which stays
     * null until a validation succeeds.
     */
    private fun logPuChange(currentAction: String) {
        val builder = ParamsBuilder()
        builder.putString("flight_number", flightNumber)
        builder.putString("landing_time", formatUtilities.formatBookingTime(landingDate))
        builder.putParcelable("flight_checker_pu", arrivalAirport)
        builder.putString("current_pu", airportName)
        builder.putString("action", currentAction)
        AnalyticsLogger.log("FlightPUChangeAction", builder.params)
    }


    fun trackPuAction(action: String) {
        logPuChange(action)
    }

    /**
     * Logs even when number or date is missing; only with both does the view get the stored
     * checker results, including the arrival airport that the validation success path leaves out.
     */
    fun confirmPuAction(action: String) {
        logPuChange(action)
        val number = flightNumber ?: return
        val date = requestedFlightDate ?: return
        viewState.showFlightInfo(
            number,
            date,
            flightStatus,
            arrivalAirport,
            departureAirportName,
            flightDelay
        )
    }
}
