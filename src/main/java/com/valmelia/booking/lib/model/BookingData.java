/*
 * Aggregates booking-related data as deserialized by Gson: extras, rating questions, several
 * address lists, bookings, account and contact services, reference types, the customer profile,
 * booking settings and the newest booking's timestamp. It implements Entity only nominally: the id
 * getters return fixed zeros and the id setters discard their input, so an instance has no
 * identity of its own. Services arrive as two separate lists and are merged on demand by
 * getAllServices.
 */
package com.valmelia.booking.lib.model;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.utils.gson.JsonField;

import java.util.ArrayList;
import java.util.List;

public class BookingData implements Entity {

    @com.google.gson.annotations.SerializedName("jobExtras")
    private List<BookingExtra> jobExtras;
    @com.google.gson.annotations.SerializedName("jobRatingQuestions")
    private List<RatingQuestionType> jobRatingQuestions;
    @com.google.gson.annotations.SerializedName("addresses")
    private List<SpecialAddress> addresses;
    @com.google.gson.annotations.SerializedName("accountAddresses")
    private List<SpecialAddress> accountAddresses;
    @SerializedName("specialAddresses")
    private List<SpecialAddress> specialAddresses;
    @com.google.gson.annotations.SerializedName("bookings")
    private List<Booking> bookings;
    @com.google.gson.annotations.SerializedName("accountServices")
    private List<BookingService> accountServices;
    @com.google.gson.annotations.SerializedName("contactServices")
    private List<BookingService> contactServices;
    @com.google.gson.annotations.SerializedName("referenceTypes")
    private List<ReferenceType> referenceTypes;
    @com.google.gson.annotations.SerializedName("profile")
    private Customer profile;

    /**
     * Mapped through the project's own JsonField annotation with an explicit name, not through
     * Gson's SerializedName like the other fields.
     */
    @JsonField(name = "bookingSettings")
    private List<BookingProperty> bookingSettings;

    /**
     * Stays 0 when the JSON has no such field, as the primitive default.
     */
    @SerializedName("timestampOfNewestBooking")
    private long timestampOfNewestBooking;

    public List<SpecialAddress> getAccountAddresses() {
        return accountAddresses;
    }

    public List<SpecialAddress> getAddresses() {
        return addresses;
    }

    public List<Booking> getBookings() {
        return bookings;
    }

    public Customer getProfile() {
        return profile;
    }

    public List<BookingExtra> getJobExtras() {
        return jobExtras;
    }

    public List<RatingQuestionType> getJobRatingQuestions() {
        return jobRatingQuestions;
    }

    public List<ReferenceType> getReferenceTypes() {
        return referenceTypes;
    }

    /**
     * Fixed value; no remote id is kept by this class.
     */
    @Override
    public Long getRemoteId() {
        return 0L;
    }

    @Override
    public int getAccountId() {
        return 0;
    }

    @Override
    public long getLocalId() {
        return 0L;
    }

    /**
     * Ignores the argument, so getAccountId still returns 0 afterwards.
     */
    @Override
    public void setAccountId(int id) {
    }

    @Override
    public void setLocalId(long id) {
    }

    /**
     * Builds a new list on every call, with account services first and contact services after
     * them. A null list contributes nothing, so the result is never null. For example,
     * accountServices [A, B] and contactServices null give [A, B]. Adding to or removing from the
     * returned list does not change the stored lists.
     */
    public List<BookingService> getAllServices() {
        List<BookingService> result = new ArrayList<>();

        if (accountServices != null) {
            result.addAll(accountServices);
        }
        if (contactServices != null) {
            result.addAll(contactServices);
        }

        return result;
    }

    public List<BookingService> getServicesIfNonEmpty() {
        // Calls getAllServices twice, so the returned list is a second fresh copy. Returns null
        // rather than an empty list when both service lists are null or empty.
        return org.apache.commons.collections4.CollectionUtils.isNotEmpty(getAllServices()) ? getAllServices() : null;
    }

    public List<BookingProperty> getBookingSettings() {
        return bookingSettings;
    }

    public List<SpecialAddress> getSpecialAddresses() {
        return specialAddresses;
    }

    public long getTimestampOfNewestBooking() {
        return timestampOfNewestBooking;
    }

    public void setAccountAddresses(List<SpecialAddress> accountAddresses) {
        this.accountAddresses = accountAddresses;
    }

    public void setAddresses(List<SpecialAddress> addresses) {
        this.addresses = addresses;
    }

    public void setBookings(List<Booking> bookings) {
        this.bookings = bookings;
    }

    public void setJobExtras(List<BookingExtra> jobExtras) {
        this.jobExtras = jobExtras;
    }

    public void setJobRatingQuestions(List<RatingQuestionType> jobRatingQuestions) {
        this.jobRatingQuestions = jobRatingQuestions;
    }

    public void setReferenceTypes(List<ReferenceType> referenceTypes) {
        this.referenceTypes = referenceTypes;
    }

    public void setAccountServices(List<BookingService> accountServices) {
        this.accountServices = accountServices;
    }

    public void setBookingSettings(List<BookingProperty> bookingSettings) {
        this.bookingSettings = bookingSettings;
    }

    public void setSpecialAddresses(List<SpecialAddress> specialAddresses) {
        this.specialAddresses = specialAddresses;
    }

    public void setPaymentTypes(List<PaymentType> paymentTypes) {
    }
}
