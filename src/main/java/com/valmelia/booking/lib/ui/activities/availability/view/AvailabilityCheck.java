/*
 * Immutable record, published on the presenter's check subject after each applied response,
 * pairing the checked point and service with the response's zone-block flag.
 */
package com.valmelia.booking.lib.ui.activities.availability.view;

import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.utils.GeoPoint;

public class AvailabilityCheck {
	private final BookingService service;
	private final GeoPoint point;
	private final boolean zoneBlock;

	public AvailabilityCheck(GeoPoint point, BookingService service, boolean zoneBlock) {
		this.service = service;
		this.point = point;
		this.zoneBlock = zoneBlock;
	}

	public BookingService getService() {
		return service;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public boolean isZoneBlock() {
		return zoneBlock;
	}
}
