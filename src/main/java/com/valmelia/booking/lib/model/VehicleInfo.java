/*
 * Server-supplied vehicle position and heading, with public fields mapped by Gson and Serializable
 * for Java serialization.
 */
package com.valmelia.booking.lib.model;

import java.io.Serializable;

/**
 * Information of a Vehicle, as returned from the server
 */
public class VehicleInfo implements Serializable
{
	@com.google.gson.annotations.SerializedName("id")
	public long id;

	@com.google.gson.annotations.SerializedName("latitude")
	public double latitude;

	@com.google.gson.annotations.SerializedName("longitude")
	public double longitude;

	@com.google.gson.annotations.SerializedName("heading")
	public double heading;
}
