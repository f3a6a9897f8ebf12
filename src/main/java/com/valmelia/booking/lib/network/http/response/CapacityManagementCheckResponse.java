/*
 * Carries a capacity check result: whether a hard limit is exceeded, whether booking is blocked,
 * and an optional warning text. Its only declared constructor is protected and takes a Parcel, so
 * code outside the package and its subclasses cannot build one with new; CREATOR rebuilds
 * instances from a Parcel. The fields are read-only through getters.
 */
package com.valmelia.booking.lib.network.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CapacityManagementCheckResponse implements Parcelable {
	@SerializedName("hardLimitExceeded")
	private boolean hardLimitExceeded;
	@SerializedName("blockBooking")
	private boolean blockBooking;
	@SerializedName("warning")
	private String warning;

	/**
	 * Reads the two flags as bytes, where any non-zero byte means true, then the warning, matching
	 * the order of writeToParcel.
	 */
	protected CapacityManagementCheckResponse(Parcel in) {
		this.hardLimitExceeded = in.readByte() != 0;
		this.blockBooking = in.readByte() != 0;
		this.warning = in.readString();
	}

	public String getWarning() {
		return warning;
	}

	public boolean isBlockBooking() {
		return blockBooking;
	}

	public boolean isHardLimitExceeded() {
		return hardLimitExceeded;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.hardLimitExceeded ? (byte) 1 : (byte) 0);
		dest.writeByte(this.blockBooking ? (byte) 1 : (byte) 0);
		dest.writeString(this.warning);
	}

	public static final Creator<CapacityManagementCheckResponse> CREATOR = new Creator<CapacityManagementCheckResponse>() {
		@Override
		public CapacityManagementCheckResponse createFromParcel(Parcel in) {
			return new CapacityManagementCheckResponse(in);
		}

		@Override
		public CapacityManagementCheckResponse[] newArray(int size) {
			return new CapacityManagementCheckResponse[size];
		}
	};
}
