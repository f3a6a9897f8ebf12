/*
 * Reports the outcome of a cancellation: a cancelled flag, a message and the resulting booking. It
 * parcels the flag as an int, then the message, then the booking. CREATOR reads them back in that
 * order into a fresh instance.
 */
package com.valmelia.booking.lib.network.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.model.Booking;

public class CancellationResultResponse implements Parcelable {

	@SerializedName("booking")
	private Booking booking;
	@SerializedName("cancelled")
	private boolean cancelled;
	@SerializedName("message")
	private String message;
	
	public Booking getBooking() {
		return booking;
	}
	public String getMessage() {
		return message;
	}
	public boolean isCancelled() {
		return cancelled;
	}

	public void setBooking(Booking booking) {
		this.booking = booking;
	}
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		// The flag goes out as 1 or 0 and is read back as true only for 1.
		dest.writeInt(this.cancelled ? 1 : 0);
		dest.writeString(this.message);
		dest.writeParcelable(this.booking, 0);
	}

	public static final Parcelable.Creator<CancellationResultResponse> CREATOR = new Parcelable.Creator<CancellationResultResponse>(){
		public CancellationResultResponse createFromParcel(Parcel source){
			CancellationResultResponse result = new CancellationResultResponse();
			result.cancelled = source.readInt() == 1;
			result.message = source.readString();
			// Booking's class loader lets the nested Parcelable class be resolved when
			// unparceling.
			result.booking = source.readParcelable(Booking.class.getClassLoader());
			return result;
		}

		@Override
		public CancellationResultResponse[] newArray(int size){
			return new CancellationResultResponse[size];
		}
	};
}
