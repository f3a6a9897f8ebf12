/*
 * Static geometry helpers: a direct delegation to Location.distanceTo, an initial-bearing formula
 * and a haversine distance on a spherical earth.
 */
package com.valmelia.booking.lib.services.location;

import android.location.Location;

public class LocationHelper {

	public static float distance(Location from, Location to) {
		return from.distanceTo(to);
	}

	// Initial bearing from the first point to the second, normalised to [0, 360)
	public static float heading(double latitudeFrom, double longitudeFrom,
			double latitudeTo, double longitudeTo) {
		latitudeFrom = Math.toRadians(latitudeFrom);
		longitudeFrom = Math.toRadians(longitudeFrom);
		latitudeTo = Math.toRadians(latitudeTo);
		longitudeTo = Math.toRadians(longitudeTo);
		double bearing = Math.atan2(Math.sin(longitudeTo - longitudeFrom)
				* Math.cos(latitudeTo),
				Math.cos(latitudeFrom) * Math.sin(latitudeTo)
						- Math.sin(latitudeFrom) * Math.cos(latitudeTo)
						* Math.cos(longitudeTo - longitudeFrom));

		// atan2 yields degrees in (-180, 180]; adding 360 and taking the remainder maps -90 to 270
		// and 90 to 90.
		return (float) ((Math.toDegrees(bearing) + 360) % 360);
	}

	// Haversine distance in metres between two points given in degrees
	public static float distance(double latitudeFrom, double longitudeFrom,
			double latitudeTo, double longitudeTo) {
		// The mean earth radius of 6371 km expressed in metres, so the result below is in metres.
		final double R = 6371 * 1000.0; // Radius of the earth in m
		double latDistance = Math.toRadians(latitudeTo - latitudeFrom);
		double lonDistance = Math.toRadians(longitudeTo - longitudeFrom);
		double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
				+ Math.cos(Math.toRadians(latitudeFrom))
				* Math.cos(Math.toRadians(latitudeTo)) * Math.sin(lonDistance / 2)
				* Math.sin(lonDistance / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// Converting to float keeps roughly seven significant digits, still enough for a 20,000 km
		// distance to the nearest few metres.
		return (float) (R * c);
	}
}
