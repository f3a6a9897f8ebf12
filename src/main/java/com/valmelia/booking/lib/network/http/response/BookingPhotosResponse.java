/*
 * Holds one driver photo string from a response. As a Parcelable, it writes and reads that single
 * string to move between Android components.
 */
package com.valmelia.booking.lib.network.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BookingPhotosResponse implements Parcelable {

	@SerializedName("driverPhoto")
	private String driverPhoto;
	
	public String getDriverPhoto() {
		return driverPhoto;
	}

	public void setDriverPhoto(String driverPhoto) {
		this.driverPhoto = driverPhoto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.driverPhoto);
	}

	public BookingPhotosResponse() {
	}

	/**
	 * Reads back the one string written by writeToParcel. A null written there returns as null.
	 */
	protected BookingPhotosResponse(Parcel in) {
		this.driverPhoto = in.readString();
	}

	public static final Creator<BookingPhotosResponse> CREATOR = new Creator<BookingPhotosResponse>() {
		public BookingPhotosResponse createFromParcel(Parcel source) {
			return new BookingPhotosResponse(source);
		}

		public BookingPhotosResponse[] newArray(int size) {
			return new BookingPhotosResponse[size];
		}
	};
}
