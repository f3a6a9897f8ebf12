package com.valmelia.booking.lib.model;

/**
 * Marker interface that specifies that particular data entity is able to store credentials
 * */
public interface CredentialsHolder {
}
