/*
 * Thin wrapper over Firebase Remote Config for registration, verification-code and map-tracking
 * settings. init must run once with a Context: it initialises FirebaseApp, installs in-app
 * defaults from a resource, starts an asynchronous fetch and activates the fetched values when the
 * fetch succeeds. Each getter reads one key from the instance captured in the constructor. Before
 * activation, a getter sees the defaults or the values activated earlier.
 */
package com.valmelia.booking.lib.services;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.inject.Inject;
import com.valmelia.booking.resources.StyleIds;

import java.util.concurrent.TimeUnit;

public class RemoteConfig {
    /**
     * Remote parameter keys. A key missing from both the fetched values and the default resource
     * makes its getter return false or zero.
     */
    private static final String REQUEST_PHONE_DURING_REGISTRATION = "request_phone_during_registration";
    private static final String REQUEST_EMAIL_DURING_REGISTRATION = "request_email_during_registration";
    private static final String RESEND_CODE_DELAY = "resend_code_button_unavailability_time_interval";
    private static final String CONFIRMATION_LINK_IN_PRIVATE_RESET_ENABLED = "send_confirmation_link_during_private_password_reset";
    private static final String VERIFICATION_CODE_ENABLED = "verification_code_enabled";
    private static final String FOLLOW_USER_LOCATION_REQUEST_MIN_DELAY = "following_user_location_time_interval";
    private static final String FOLLOW_USER_LOCATION_MIN_DISTANCE =  "following_user_location_coordinate_distance";
    private static final String FOLLOW_USER_LOCATION_DURATION = "following_user_location_duration";
    private static final String CUSTOM_CAR_ICON_MIN_ANGLE = "custom_car_icon_min_angle";
    private static final String MAP_DRAG_DELAY = "map_drag_delay";
    private static final String READ_CODE_FROM_SMS_DURING_REGISTRATION = "read_code_from_sms_during_registration";

    /**
     * 3600 seconds: a fetch within an hour of the last successful one is served from the local
     * cache.
     */
    private static final long CONFIG_CACHE_EXPIRATION = TimeUnit.HOURS.toSeconds(1);

    private final FirebaseRemoteConfig firebaseRemoteConfig;

    @Inject
    public RemoteConfig() {
        // Takes the Remote Config instance at injection time; init later obtains its own reference
        // after FirebaseApp.initializeApp.
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public void init(Context context) {
        com.google.firebase.FirebaseApp.initializeApp(context);

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.setDefaults(StyleIds.remote_config_default);
        long cacheExpiration = CONFIG_CACHE_EXPIRATION;
        // In developer mode the expiry drops to 0, so every init goes to the server.
        if (firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // The fetch completes asynchronously. Values change only when activateFetched runs after a
        // successful fetch, and a failed fetch leaves the current values in place.
        firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                firebaseRemoteConfig.activateFetched();
            }
        });
    }

    public boolean requestPhoneDuringRegistration() {
        return firebaseRemoteConfig.getBoolean(REQUEST_PHONE_DURING_REGISTRATION);
    }

    public boolean requestEmailDuringRegistration() {
        return firebaseRemoteConfig.getBoolean(REQUEST_EMAIL_DURING_REGISTRATION);
    }

    /**
     * Numeric getters box Firebase's primitive results, so they never return null and an absent
     * key yields 0.
     */
    public Double getResendCodeDelay() {
        return firebaseRemoteConfig.getDouble(RESEND_CODE_DELAY);
    }

    public boolean isConfirmationLinkInPrivateResetEnabled() {
        return firebaseRemoteConfig.getBoolean(CONFIRMATION_LINK_IN_PRIVATE_RESET_ENABLED);
    }

    public boolean isVerificationCodeEnabled() {
        return firebaseRemoteConfig.getBoolean(VERIFICATION_CODE_ENABLED);
    }

    public boolean readCodeFromSmsDuringRegistration() {
        return firebaseRemoteConfig.getBoolean(READ_CODE_FROM_SMS_DURING_REGISTRATION);
    }

    public Double getRequestCoordinatesMinDelay() {
        return firebaseRemoteConfig.getDouble(FOLLOW_USER_LOCATION_REQUEST_MIN_DELAY);
    }

    public Double getRequestCoordinatesMinDistance() {
        return firebaseRemoteConfig.getDouble(FOLLOW_USER_LOCATION_MIN_DISTANCE);
    }

    public Double getFollowUserDuration() {
        return firebaseRemoteConfig.getDouble(FOLLOW_USER_LOCATION_DURATION);
    }

    public Double getCustomCarIconMinAngle() {
        return firebaseRemoteConfig.getDouble(CUSTOM_CAR_ICON_MIN_ANGLE);
    }

    public Long getMapDragDelay() {
        return firebaseRemoteConfig.getLong(MAP_DRAG_DELAY);
    }
}
