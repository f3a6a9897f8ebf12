/*
 * Declares Retrofit POST calls for account work: loading the full data set, registration and its
 * validation steps, login and logout, password reminders, password changes and resets, profile
 * deletion, push tokens and contact updates. Each returns an unexecuted Call that callers run and
 * then read through the WsResponse wrapper. The payload is typed only where a type parameter is
 * given.
 */
package com.valmelia.booking.lib.network.services;

import com.valmelia.booking.lib.model.AccountLogin;
import com.valmelia.booking.lib.model.BookingData;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.network.http.request.AccountValidationRequest;
import com.valmelia.booking.lib.network.http.request.ChangePasswordRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmPersonalRegistrationRequest;
import com.valmelia.booking.lib.network.http.request.EmailValidationRequest;
import com.valmelia.booking.lib.network.http.request.EverythingRequest;
import com.valmelia.booking.lib.network.http.request.PhoneValidationRequest;
import com.valmelia.booking.lib.network.http.request.PrivateRegistrationRequest;
import com.valmelia.booking.lib.network.http.request.RegistrationRequest;
import com.valmelia.booking.lib.network.http.request.RemindPasswordRequest;
import com.valmelia.booking.lib.network.http.request.ResetPasswordRequest;
import com.valmelia.booking.lib.network.http.request.UpdatePushTokenRequest;
import com.valmelia.booking.lib.network.http.request.UserDetailsValidationRequest;
import com.valmelia.booking.lib.network.http.response.ShortAccountRecord;
import com.valmelia.booking.lib.network.http.response.UserRegistrationResponse;
import com.valmelia.booking.lib.network.http.response.WsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WsUser {

    @POST("everything/get")
    Call<WsResponse<BookingData>> getEverything(@Body EverythingRequest getBookingDataRequest);

    @POST("user/prepareForRegistration")
    Call<WsResponse<UserRegistrationResponse>> register(@Body RegistrationRequest registrationRequest);

    /**
     * The body is an untyped Map, so its keys and values are serialised as given, with no model
     * class shaping them.
     */
    @POST("auth/logout")
    Call<WsResponse> logout(@Body Map params);

    /**
     * Despite the method name, the path is auth/login, and the AccountLogin argument is the
     * request body.
     */
    @POST("auth/login")
    Call<WsResponse> restoreSession(@Body AccountLogin accountLoginEncoded);

    /**
     * remind and remindPasswordViaSms send the same RemindPasswordRequest type to different paths.
     */
    @POST("user/prepareForRemindPassword")
    Call<WsResponse> remind(@Body RemindPasswordRequest remindPasswordRequest);

    @POST("user/generate")
    Call<WsResponse<AccountLogin>> generate();

    @POST("user/validateAccountForRegistration")
    Call<WsResponse<ShortAccountRecord>> validateAccount(@Body AccountValidationRequest accountValidationRequest);

    @POST("user/validatePhoneForRegistration")
    Call<WsResponse> validatePhone(@Body PhoneValidationRequest phoneValidationRequest);

    @POST("user/validateEmailForRegistration")
    Call<WsResponse> validateEmail(@Body EmailValidationRequest emailValidationRequest);

    @POST("user/validateUserData")
    Call<WsResponse> validateUserData(@Body UserDetailsValidationRequest userDetailsValidationRequest);

    @POST("user/changePassword")
    Call<WsResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);

    @POST("user/remindPasswordViaSms")
    Call<WsResponse> remindPasswordViaSms(@Body RemindPasswordRequest smsPasswordRequest);

    @POST("user/resetPassword")
    Call<WsResponse> resetPassword(@Body ResetPasswordRequest resetPasswordRequest);

    /**
     * Pairs by path with confirmRegistration below; this call returns a UserRegistrationResponse
     * payload, while the confirm call declares none.
     */
    @POST("user/prepareForPrivateUserRegistration")
    Call<WsResponse<UserRegistrationResponse>> prepareForPrivateUserRegistration(@Body PrivateRegistrationRequest privateRegistrationRequest);

    @POST("user/confirmPrivateUserRegistration")
    Call<WsResponse> confirmRegistration(@Body ConfirmPersonalRegistrationRequest confirmPersonalRegistrationRequest);

    /**
     * Like generate, this call has no body, so nothing in the request itself names a profile.
     */
    @POST("user/deleteProfile")
    Call<WsResponse> deleteProfile();

    @POST("user/updatePushToken")
    Call<WsResponse> updatePushToken(@Body UpdatePushTokenRequest updatePushTokenRequest);

    /**
     * Posts the whole Customer model to contact/update rather than a dedicated request type.
     */
    @POST("contact/update")
    Call<WsResponse> updateContact(@Body Customer loadedCustomer);
}
