/*
 * Holds a vehicle report for a booking: route points, echo status, ETA, heading, raw status text
 * and position, all filled by Gson. The status arrives as a string and is mapped to a
 * BookingStatus only when read. For Parcelable transport it writes position, eta, heading, status
 * and echo status in a fixed order, and the Parcel constructor reads them in that same order.
 * bookingRoute is not part of that parceled form, so a rebuilt instance has it null.
 */
package com.valmelia.booking.lib.network.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.EchoStatus;
import com.valmelia.booking.lib.model.VehiclePosition;
import com.valmelia.booking.lib.network.http.request.RoutePointRecord;
import com.valmelia.booking.lib.utils.CollectionUtils;

import java.util.List;
import java.util.Locale;

public class BookingVehicleInfoResponse implements Parcelable {

	@SerializedName("bookingRoute")
	private List<RoutePointRecord> bookingRoute;

	@SerializedName("echoStatus")
	private EchoStatus echoStatus;

	@SerializedName("eta")
	private Long eta;

	@SerializedName("heading")
	private Double heading;

	@SerializedName("status")
	private String status;

	@SerializedName("vehiclePosition")
	private VehiclePosition vehiclePosition;

	public List<RoutePointRecord> getBookingRoute() {
		return bookingRoute;
	}

	public EchoStatus getEchoStatus() {
		return echoStatus;
	}

	public Long getEta() {
		return eta;
	}

	public Double getHeading() {
		return heading;
	}

	/**
	 * Lowercases with Locale.ENGLISH so the match does not depend on the device locale, then looks
	 * up the BookingStatus whose jsonName field equals the result. status must be non-null here,
	 * since toLowerCase on null throws NullPointerException.
	 */
	public BookingStatus getStatus() {
		return CollectionUtils.findByField(BookingStatus.class, "jsonName", status.toLowerCase(Locale.ENGLISH));
	}

	public VehiclePosition getVehiclePosition() {
		return vehiclePosition;
	}

	public void setEchoStatus(EchoStatus echoStatus) {
		this.echoStatus = echoStatus;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setVehiclePosition(VehiclePosition vehiclePosition) {
		this.vehiclePosition = vehiclePosition;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.vehiclePosition, flags);
		// writeValue accepts null, so a missing eta or heading survives the round trip as null.
		dest.writeValue(this.eta);
		dest.writeValue(this.heading);
		dest.writeString(this.status);
		// Stores the echo status by constant name and keeps null as null. The constructor turns
		// the name back into a constant through CollectionUtils.parseEnum.
		dest.writeString(echoStatus == null ? null : echoStatus.name());
	}

	public BookingVehicleInfoResponse() {
	}

	/**
	 * Must read fields in exactly the order writeToParcel wrote them. Changing one side alone
	 * misaligns every later field.
	 */
	protected BookingVehicleInfoResponse(Parcel in) {
		this.vehiclePosition = in.readParcelable(VehiclePosition.class.getClassLoader());
		this.eta = (Long) in.readValue(Long.class.getClassLoader());
		this.heading = (Double) in.readValue(Double.class.getClassLoader());
		this.status = in.readString();
		echoStatus = CollectionUtils.parseEnum(EchoStatus.class, in.readString());
	}

	public static final Parcelable.Creator<BookingVehicleInfoResponse> CREATOR = new Parcelable.Creator<BookingVehicleInfoResponse>() {
		public BookingVehicleInfoResponse createFromParcel(Parcel source) {
			return new BookingVehicleInfoResponse(source);
		}

		public BookingVehicleInfoResponse[] newArray(int size) {
			return new BookingVehicleInfoResponse[size];
		}
	};
}
