/*
 * Combined request body that asks the server for several kinds of data in one call, such as
 * reference types, addresses, bookings, services, settings and the profile. Instances come only
 * from the nested Builder, which writes each sub-request or flag straight into one request object,
 * and its static factories make the default sub-requests those setters take. Setting auth info
 * also derives forceLogin. Anything not set stays null or false.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.model.AccountLogin;

public class EverythingRequest extends EndpointDependentRequest implements RequestWithAuthInfo {
    /**
     * Page size for each default sub-request built by the Builder factories.
     */
    private final static int ENTITIES_FROM_SERVER_BY_DEFAULT = 100;

    @SerializedName("authRequest")
    private AccountLogin authInfo;

    @SerializedName("referenceTypeRequest")
    private WsRequest referenceTypeRequest;

    @SerializedName("accountAddressesRequest")
    private WsRequest accountAddressRequest;

    @SerializedName("addressRequest")
    private WsRequest addressRequest;

    @SerializedName("bookingRequest")
    private BookingRequest bookingRequest;

    @SerializedName("specialAddressesRequest")
    private WsRequest specialAddressRequest;

    @SerializedName("needContactServices")
    private boolean requestContactServices;

    @SerializedName("needBookingSettings")
    private boolean requestBookingSettings;

    @SerializedName("needCurrentUserInfo")
    private boolean requestProfile;

    @SerializedName("needAccountServices")
    private boolean requestAccountServices;

    @SerializedName("needAccountMops")
    private boolean needAccountMops;

    @SerializedName("needExtras")
    private boolean needExtras;

    @SerializedName("needJobRatingQuestions")
    private boolean needJobRatingQuestions;

    @SerializedName("forceLogin")
    private boolean forceLogin;

    /**
     * Private so that instances come only from the Builder.
     */
    private EverythingRequest() {}

    public AccountLogin getAuthInfo() {
        return authInfo;
    }

    public BookingRequest getBookingRequest() {
        return bookingRequest;
    }

    public boolean isReferenceTypeRequested(){
        return referenceTypeRequest!=null;
    }

    @Override
    public void setAuthInfo(AccountLogin authInfo) {
        this.authInfo = authInfo;
        // forceLogin is true only when the auth info, its login and its password are all non-null;
        // passing null, or a login without a password, clears it.
        forceLogin = authInfo != null && authInfo.getLogin() != null && authInfo.getPassword() != null;
    }

    public static class Builder {
        private EverythingRequest request;

        public Builder() {
            // The Builder holds one instance for its whole life: every setter writes into it and
            // build returns that same object, so calls made after build still change it.
            request = new EverythingRequest();
        }

        /**
         * Addresses, reference types and special addresses share one default: up to 100 entries
         * sorted by id, highest id first.
         */
        public static WsRequest createAddressesRequest() {
            return createRequestWithIdDesc();
        }

        public static WsRequest createReferenceTypeRequest() {
            return createRequestWithIdDesc();
        }

        public static WsRequest createSpecialAddressesRequest() {
            return createRequestWithIdDesc();
        }

        /**
         * Current bookings, up to 100, ordered by job date ascending so the earliest job comes
         * first.
         */
        public static BookingRequest createBookingRequest(){
            BookingRequest request = new BookingRequest(
                    ENTITIES_FROM_SERVER_BY_DEFAULT,
                    WsRequest.SortField.JOB_DATE,
                    WsRequest.SortType.ASC
            );
            request.setStatus(BookingRequest.StatusField.CURRENT);
            return request;
        }

        /**
         * Booking history, up to 100, ordered by job date descending so the latest job comes
         * first.
         */
        public static BookingRequest createBookingHistoryRequest(){
            BookingRequest request = new BookingRequest(
                    ENTITIES_FROM_SERVER_BY_DEFAULT,
                    WsRequest.SortField.JOB_DATE,
                    WsRequest.SortType.DESC
            );
            request.setStatus(BookingRequest.StatusField.HISTORY);
            return request;
        }

        public Builder authenticationInfo(AccountLogin authInfo) {
            request.setAuthInfo(authInfo);
            return this;
        }

        public EverythingRequest build() {
            return request;
        }

        public Builder requestAccountAddresses(WsRequest accountAddressRequest) {
            request.accountAddressRequest = accountAddressRequest;
            return this;
        }

        public Builder requestAddresses(WsRequest addressRequest) {
            request.addressRequest = addressRequest;
            return this;
        }

        public Builder requestBookingSettings() {
            request.requestBookingSettings = true;
            return this;
        }

        public Builder requestBookings(BookingRequest bookingRequest) {
            request.bookingRequest = bookingRequest;
            return this;
        }

        public Builder requestExtras() {
            request.needExtras = true;
            return this;
        }

        public Builder requestJobRatingQuestions() {
            request.needJobRatingQuestions = true;
            return this;
        }

        public Builder requestMops() {
            request.needAccountMops = true;
            return this;
        }

        public Builder requestProfile() {
            request.requestProfile = true;
            return this;
        }

        public Builder requestReferenceTypes(WsRequest referenceTypeRequest) {
            request.referenceTypeRequest = referenceTypeRequest;
            // The argument must be non-null because the extra parameter is added right after; it
            // sets includeReferences to false on the reference type sub-request.
            request.referenceTypeRequest.addAdditionalParam("includeReferences", "false");
            return this;
        }

        /**
         * One call sets both the account and the contact service flags.
         */
        public Builder requestServices() {
            request.requestAccountServices = true;
            request.requestContactServices = true;
            return this;
        }

        public Builder requestSpecialAddresses(WsRequest specialAddressesRequest) {
            request.specialAddressRequest = specialAddressesRequest;
            return this;
        }

        /**
         * Returns a new WsRequest on each call, so the sub-requests never share state.
         */
        private static WsRequest createRequestWithIdDesc() {
            return new WsRequest(
                    ENTITIES_FROM_SERVER_BY_DEFAULT,
                    WsRequest.SortField.ID,
                    WsRequest.SortType.DESC

            );
        }
    }
}
