package com.valmelia.booking.lib.network;

import com.valmelia.booking.lib.model.AccountLogin;
import com.valmelia.booking.lib.model.Profile;

/**
 * Storage for authentication credentials and per-profile data; saved credentials are the ones that
 * authenticated successfully, so they can be reused for the next authentication.
 */
public interface AuthDataStorage {

    /**
     * Retrieve credentials to perform authentication using
     *
     * @return credentials to authenticate
     */
    AccountLogin getActiveAuthenticationInfo();

    /**
     * Save credentials that have been used for authentication successfully
     *
     * @param authenticationInfo credentials to be stored
     */
    void saveAuthenticationInfo(AccountLogin authenticationInfo);

    /**
     * clears all data, that belongs to given profile
     *
     * @param profile profile, that data should be cleared by
     */
    void clearProfile(Profile profile);

    /**
     * perform data upgrade
     */
    void onUpgradeDataStorage();

}
