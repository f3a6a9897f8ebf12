/*
 * Vehicle categories, each carrying a display label that getName and toString return; for example
 * PUSH_BIKE gives "Push bike".
 */
package com.valmelia.booking.lib.model;

public enum VehicleTypeIcon
{
	BIKE("Bike"),
	ESTATE("Estate"),
	EXECUTIVE("Executive"),
	MPV("MPV"),
	PUSH_BIKE("Push bike"),
	SALOON("Saloon"),
	VAN("Van"),
	ECO("Eco");

	private final String name;

	private VehicleTypeIcon(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
