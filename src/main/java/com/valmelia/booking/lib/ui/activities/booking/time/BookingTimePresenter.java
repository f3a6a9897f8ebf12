/*
 * Drives a pickup-time screen where the pickup is either a plain chosen time or tied to a flight's
 * landing plus a hold-off margin. init reads PickupTimeArgs, decides whether flight linking
 * applies, restores any flight already on the stop and shows the allowed date range. User
 * callbacks update the shared fields holdOffMinutes, scheduledDate, flightDelay and useHoldOff and
 * refresh the view. prebook and confirmPickupTime hand the result back through onPickupTimeSelect,
 * prebook sometimes only after an asynchronous capacity check. init must run first, because the
 * other methods dereference stop, dateFormatter and propertiesProvider.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.EventLogger;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.FlightCheckType;
import com.valmelia.booking.lib.model.FlightStatus;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.merge.AddressCorrector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.DateUtils2;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResources;

import com.arellomobile.mvp.MvpPresenter;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookingTimePresenter extends MvpPresenter<TimePickerView2> {
	private WsClient wsClient;
	private BookingPropertiesProvider propertiesProvider;

	/**
	 * True when the pickup is linked to the landing. Only setLinkEnabled writes it, and it is
	 * forced false whenever the flight check is unavailable.
	 */
	private boolean useHoldOff;
	private BookingStop stop;
	private String flightNumber;
	private Date scheduledDate;
	private String departureAirport;
	private int flightDelay;

	/**
	 * Stays null until prebook runs, so confirmPickupTime called before prebook passes a null
	 * date.
	 */
	private BookingDate bookingDate;
	private BookingFormatter dateFormatter;

	private long capacityId;
	private boolean capacityCheckRequired;
	private BookingDatabaseHelper database;

	/**
	 * -1 means no hold-off chosen yet. hasHoldOff tests >= 0, so zero minutes is a valid choice.
	 */
	private int holdOffMinutes = -1;
	private boolean flightCheckEnabled;
	private boolean flightCheckUnavailable = false;
	private boolean showLinkOption;

	public void init(WsClient wsClient,
					 PickupTimeArgs args,
					 BookingPropertiesProvider propertiesProvider,
					 BookingDatabaseHelper database,
					 boolean keepHoldOff) {
		this.wsClient = wsClient;
		this.propertiesProvider = propertiesProvider;
		dateFormatter = FormatterProvider.getInstance().getFormatter();
		stop = args.getPlace();
		capacityId = args.getBookingServiceId();
		capacityCheckRequired = args.isCheckCapacityManagement();
		departureAirport = args.getDepartureAirport();
		flightDelay = args.getFlightDelay();
		this.database = database;

		// The null check comes first so the short-circuit keeps stop.isAirport() from running on a
		// null stop.
		flightCheckEnabled = stop != null &&
				stop.isAirport() &&
				args.isSwitchOnLanding() &&
				propertiesProvider.isFlightCheckEnabled();
		flightCheckUnavailable = flightCheckEnabled && propertiesProvider.getFlightCheckStatus() == FlightCheckType.UNAVAILABLE;

		getViewState().setLinkToLandingVisible(flightCheckEnabled);

		showLinkOption = args.isNowOptionEnabled();

		getViewState().setNowButtonVisible(showLinkOption && !flightCheckEnabled);

		if (flightCheckEnabled) {
			setLinkEnabled(!flightCheckUnavailable);
			getViewState().setLinkToLandingActivated(!flightCheckUnavailable);

			if (flightCheckUnavailable) {
				getViewState().showWarning(BookingFormatter.getString(StringResources.link_impossible));
			}
			// Applies the default only when no hold-off is set and the caller did not ask to keep
			// the existing one.
			if (!hasHoldOff() && !keepHoldOff) {
				setHoldOff(propertiesProvider.getDefaultHoldOffTime());
			}
		}
		// Needs only the provider flag, not flightCheckEnabled, so an existing flight is restored
		// even for a non-airport stop. The stop's own hold-off replaces any default set above.
		if (hasFlightNumber(stop)) {
			if (propertiesProvider.isFlightCheckEnabled()) {
				getViewState().setLinkToLandingActivated(true);
				getViewState().setFlightDetails(String.format("%s, %s",
						stop.getFlightNumber(),
						dateFormatter.formatOffsetTime(stop.getScheduledArrivalDate(),
								false,
								stop.getFlightDelay(),
								true)));
				setHoldOff(stop.getHoldOffTimeAsInt());
				flightNumber = stop.getFlightNumber();
				scheduledDate = stop.getScheduledArrivalDate();
				updateArrivalTime();
				// This still leaves useHoldOff false when the flight check is unavailable, because
				// setLinkEnabled masks it.
				setLinkEnabled(true);
			}
		}
		updateFlightLinkState();
		// This local shadows the bookingDate field, which is left untouched here.
		Calendar bookingDate;
		if (args.getBookingDate() != null) {
			bookingDate = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
			bookingDate.setTime(args.getBookingDate().getDate());
			// ASAP dates are pushed forward by the hold-off logic, while fixed dates are shown
			// exactly as given.
			if (args.getBookingDate().isAsap()) {
				addHoldOff(args, bookingDate);
			}
		} else {
			bookingDate = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
			addHoldOff(args, bookingDate);
		}
		Calendar startDate = args.getStartDate();
		if (startDate == null) {
			startDate = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
			addHoldOff(args, startDate);
		}
		Calendar endDate = args.getEndDate();
		getViewState().showBookingDate(startDate, bookingDate, endDate);
	}

	/**
	 * Mutates and returns the same calendar. For example, 10:02 with 12 expected-arrival minutes
	 * becomes 10:14, then 10:19, before rounding to a 5-minute interval.
	 */
	private Calendar addHoldOff(PickupTimeArgs args, Calendar calendar) {
		calendar.add(Calendar.MINUTE, args.getExpectedTimeArrival());
		calendar.add(Calendar.MINUTE, 5);
		DateUtils2.roundUpToInterval(calendar, 5);
		return calendar;
	}

	private boolean hasHoldOff() {
		return holdOffMinutes >= 0;
	}

	private boolean hasFlightTimes() {
		// Uses isNotBlank, so a whitespace-only flight number counts here as absent, while
		// hasFlightNumber, which uses isNotEmpty, treats it as present.
		return hasHoldOff() && org.apache.commons.lang3.StringUtils.isNotBlank(flightNumber) && scheduledDate != null;
	}

	private boolean hasFlightNumber(BookingStop pStop) {
		return pStop != null && org.apache.commons.lang3.StringUtils.isNotEmpty(pStop.getFlightNumber());
	}

	private void setHoldOff(int minutes) {
		holdOffMinutes = minutes;
		getViewState().setExtraMinutes(BookingFormatter.getFormattedString(StringResources.extra_time_pickup_suffix, dateFormatter.formatResponseTime(minutes)));
	}

	private void showAddress(BookingStop pStop) {
		getViewState().showAddress(pStop.getAddress(), pStop.getLatitude(), pStop.getLongitude());
	}

	private void updateArrivalTime() {
		if (scheduledDate != null && hasHoldOff()) {
			// The pickup is the scheduled landing plus the delay plus the hold-off. For example,
			// 14:00 with a 20-minute delay and a 30-minute hold-off shows 14:50.
			Date date = DateUtils2.addMinutes(scheduledDate, flightDelay + holdOffMinutes);
			getViewState().setCurrentPickupTime(dateFormatter.formatDateFull(date, false, false));
		} else {
			getViewState().hideCurrentPickupTime();
		}
	}

	private void updateFlightLinkState() {
		// Shows the extra-minutes row as soon as either a flight number or a hold-off exists.
		getViewState().setExtraMinutesVisible(hasFlightNumber(stop) || hasHoldOff());
	}

	private void updateCanLink() {
		// The select button stays disabled until a hold-off, a non-blank flight number and a
		// scheduled date are all set.
		getViewState().setSelectButtonEnabled(hasFlightTimes());
	}

	private void applyFlightStatus(FlightStatus status) {
		if (status != null) {
			stop.setFlightStatus(status);
		}
	}

	private void mergeAddress(Address address) {
		if (address != null) {
			stop.merge(new AddressPlace(address));
			refreshAddress();
		}
	}

	public void confirmPickupTime() {
		// Sends zero extra minutes when the pickup is not linked, even if a hold-off was picked.
		int holdOff = useHoldOff ? holdOffMinutes : 0;
		getViewState().onPickupTimeSelect(bookingDate, holdOff, useHoldOff, flightNumber, stop, departureAirport);
	}

	public void onHoldOffClick() {
		// Opens the picker on the current hold-off, or on the default while none is set (-1).
		int holdOff = hasHoldOff() ? holdOffMinutes : propertiesProvider.getDefaultHoldOffTime();
		getViewState().openExtraTime(holdOff);
	}

	public void onHoldOffSelected(int minutes) {
		setHoldOff(minutes);
		updateArrivalTime();
		updateCanLink();
	}

	public void onFlightSelected(Date scheduledArrivalDate, String flightNumber, FlightStatus status, Address address,
			String departureAirport, int flightDelay) {
		// Writes the flight data to both the fields and the stop, so later calls to linkToPu,
		// prebook and setLinkEnabled see the same values. The view updates that follow depend on
		// these assignments having happened first.
		scheduledDate = scheduledArrivalDate;
		this.flightDelay = flightDelay;
		this.flightNumber = flightNumber;
		this.departureAirport = departureAirport;
		stop.setDepartureAirport(departureAirport);
		stop.setFlightNumber(this.flightNumber);
		stop.setFlightDelay(this.flightDelay);
		applyFlightStatus(status);
		updateFlightLinkState();
		updateArrivalTime();
		updateCanLink();
		getViewState().setFlightDetails(String.format("%s, %s",
				this.flightNumber,
				dateFormatter.formatOffsetTime(scheduledArrivalDate,
						false,
						flightDelay,
						org.apache.commons.lang3.StringUtils.isNotEmpty(stop.getFlightNumber()))));
		getViewState().showDepartureAirport(departureAirport);
		if (stop.shouldShowFlightStatus()) {
			getViewState().setFlightStatusVisible(true);
			getViewState().showFlightStatus(DateUtils2.formatDelayMinutes(flightDelay));
		} else {
			getViewState().setFlightStatusVisible(false);
		}
		// A null address leaves the stop untouched and skips the address refresh.
		mergeAddress(address);
		// no hold-off chosen yet: ask for one, starting from the default
		if (holdOffMinutes == -1) {
			int defaultHoldOffTime = propertiesProvider.getDefaultHoldOffTime();
			getViewState().openExtraTime(defaultHoldOffTime);
		}
	}

	public void linkToPu() {
		final ParamsBuilder acParams = new ParamsBuilder();
		acParams.putString("action", "Link to PU");
		EventLogger.logEvent("CalculationPU", acParams.getParams());
		// Corrects the stop's address aliases before the flight details screen receives it.
		new AddressCorrector(new SpecialAddressProvider(database)).correctAliases(Collections.singletonList(stop));
		getViewState().openFlightDetails(stop, scheduledDate);
	}

	public void showPickupAddress() {
		showAddress(stop);
	}

	public void prebookNow() {
		prebook(null);
	}

	public void prebook(Date date) {
		final ParamsBuilder acParams = new ParamsBuilder();
		acParams.putString("action", "Prebook");
		EventLogger.logEvent("SetPU", acParams.getParams());

		// When linked, the booking date is the flight's scheduled arrival and the date argument is
		// ignored. prebookNow passes null for the unlinked case.
		bookingDate = new BookingDate(useHoldOff ? scheduledDate : date);
		int holdOff = useHoldOff ? holdOffMinutes : 0;
		// The capacity check is skipped for ASAP bookings or when the args did not request it.
		if (capacityCheckRequired && !bookingDate.isAsap()) {
			Date date2uat = null;
			if(bookingDate.getDate()!=null){
				// When linked, the flight delay is read from the stop, which onFlightSelected
				// keeps in sync. For example, a 14:00 arrival with a 20-minute delay and a
				// 30-minute hold-off checks capacity at 14:50.
				int holdoff = useHoldOff ? stop.getFlightDelay() : 0;
				date2uat = DateUtils2.addMinutes(bookingDate.getDate(), holdoff + holdOff);
			} else {
				date2uat = new Date();
			}
			String dateUat = dateFormatter.formatBookingTime(date2uat);
			getViewState().showProgress();
			// The lambda below can capture only effectively final locals.
			final int holdOffFinal = holdOff; // explicitly convert to final var
			// The request runs on an IO thread and the result is delivered on the main thread, so
			// view calls are safe. Progress is hidden on both the success and the error path.
			wsClient.checkCapacityManagementAsObservable(dateUat, capacityId)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(response -> {
						getViewState().hideProgress();
						if (!response.isHardLimitExceeded()) {
							getViewState().onPickupTimeSelect(bookingDate, holdOffFinal, useHoldOff, flightNumber, stop, departureAirport);
						} else {
							// The flag is true when the limit is exceeded but booking is not
							// blocked.
							getViewState().showErrorWithFlag(new BookingException(response.getWarning()), !response.isBlockBooking());
						}
					}, error -> {
						getViewState().hideProgress();
						getViewState().showError(new BookingException(error));
					});
		} else {
			getViewState().onPickupTimeSelect(bookingDate, holdOff, useHoldOff, flightNumber, stop, departureAirport);
		}
	}

	public void setLinkEnabled(boolean state) {
		// The link can never turn on while the flight check is unavailable, whatever state is
		// requested.
		useHoldOff = state && !flightCheckUnavailable;
		if (useHoldOff) {
			getViewState().setNowButtonVisible(false);
			getViewState().showFlightDetails();
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(departureAirport)) {
				getViewState().showDepartureAirport(departureAirport);
				// The flight status appears only when a departure airport is known and the stop
				// asks for it.
				if (stop.shouldShowFlightStatus()) {
					getViewState().setFlightStatusVisible(true);
					getViewState().showFlightStatus(DateUtils2.formatDelayMinutes(flightDelay));
				}
			}
			updateCanLink();
		} else {
			getViewState().showTimePicker();
			getViewState().setNowButtonVisible(showLinkOption);
			// Plain time picking needs no flight data, so select is always enabled here.
			getViewState().setSelectButtonEnabled(true);
		}

		// Keeps the landing toggle shown as off when linking is impossible.
		if (flightCheckUnavailable) {
			getViewState().setLinkToLandingActivated(false);
		}
	}

	public void refreshAddress() {
		showAddress(stop);
	}
}
