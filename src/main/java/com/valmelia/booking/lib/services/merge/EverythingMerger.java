/*
 * Top-level merger that reconciles a whole BookingData snapshot. It hands each list inside the
 * snapshot to the MergeProcessor in a fixed order and ORs the returned codes into updateCode. The
 * mask constants give each bit a name for callers that read this combined code.
 */
package com.valmelia.booking.lib.services.merge;

import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingData;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.utils.CollectionUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class EverythingMerger extends AbstractMerger<BookingData> {
    /**
     * Each mask with a merger in this package equals that merger's getUpdateMask value.
     * AddressMerger also sets bit 4 when stop aliases change.
     */
    public static final int ADDRESS_MASK = 1;
    public static final int BOOKING_MASK = 4;
    public static final int CONTACT_MASK = 16;
    public static final int EXTRAS_MASK = 32;
    public static final int REFERENCE_MASK = 8;
    public static final int SERVICE_MASK = 2;

    protected EverythingMerger() {
        super(BookingData.class);
    }

    @Override
    public void merge(BookingData local, BookingData remote) throws SQLException {
        updateCode |= processor.merge(ReferenceType.class, local.getReferenceTypes(), remote.getReferenceTypes());
        // Two SpecialAddress lists go through the same type, one after the other. Both are merged
        // before bookings, whose corrector reads the stored special addresses when it is first
        // built.
        updateCode |= processor.merge(SpecialAddress.class, local.getAddresses(), remote.getAddresses());
        updateCode |= processor.merge(SpecialAddress.class, local.getAccountAddresses(), remote.getAccountAddresses());
        updateCode |= processor.merge(new MeetingPlaceMerger(), local.getSpecialAddresses(), remote.getSpecialAddresses());

        updateCode |= processor.merge(BookingService.class, local.getAllServices(), remote.getServicesIfNonEmpty());
        updateCode |= processor.merge(Booking.class, local.getBookings(), remote.getBookings());
        // The local side is always empty and the remote profile is wrapped in a one-item list, so
        // no stored customer is ever paired with it.
        updateCode |= processor.merge(Customer.class, Collections.<Customer>emptyList(), CollectionUtils.asList(remote.getProfile()));
        updateCode |= processor.merge(BookingProperty.class, local.getBookingSettings(), remote.getBookingSettings());
        updateCode |= processor.merge(RatingQuestionType.class, local.getJobRatingQuestions(), remote.getJobRatingQuestions());
        updateCode |= processor.merge(BookingExtra.class, local.getJobExtras(), remote.getJobExtras());
    }

    @Override
    public void processServerOnly(List<BookingData> newOnServer) {

    }

    @Override
    protected int getUpdateMask() {
        // Zero means updateCode on this instance adds no bit. Its code comes only from the ORs in
        // merge.
        return 0;
    }
}
