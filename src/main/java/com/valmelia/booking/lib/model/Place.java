/*
 * Declares what every place model exposes: coordinates, identifiers, title, description, address
 * reference and meeting-place data, plus setters for remote id, alias, client address id and
 * source. Every implementation must be both Serializable and Parcelable.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcelable;

import java.io.Serializable;

public interface Place extends Serializable, Parcelable {
    /**
     * String constants naming possible origins of a place, for use with getSource and setSource.
     */
    String SOURCE_USER = "USER";
    String SOURCE_REVERSE_GEOCODING = "REVERSE_GEOCODING";
    String SOURCE_GOOGLE_PLACE = "GOOGLE_PLACES";

    Double getLatitude();

    Double getLongitude();

    String getPlaceId();

    String getTitle();

    String getDescription();

    Long getRemoteId();
    
    void setRemoteId(Long remoteId);

    String getAlias();
    
    void setAlias(String alias);

    Long getClientAddressId();
    
    void setClientAddressId(Long clientAddressId);

    String getAddrId();

    Address getAddressReference();

    String getSource();

    void setSource(String source);

    boolean isMeetingPlace();

    String getMeetingPlace();

    int getSpecialPlaceType();


}
