/*
 * Describes a warning to show: the message, the labels for the positive and negative buttons, and
 * its WarningType. Gson fills it from JSON and matches the type by constant name. For Parcelable
 * transport it writes the three strings, then the type as an int, and reads them back in that
 * order.
 */
package com.valmelia.booking.lib.network.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Warning implements Parcelable{

	@SerializedName("warningMessage")
	private String warningMessage;
	@SerializedName("positiveButton")
	private String positiveButton;
	@SerializedName("negativeButton")
	private String negativeButton;
	@SerializedName("warningType")
	private WarningType warningType;

	public String getNegativeButton() {
		return negativeButton;
	}
	public String getPositiveButton() {
		return positiveButton;
	}
	public String getWarningMessage() {
		return warningMessage;
	}
	public WarningType getWarningType() {
		return warningType;
	}

	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(this.warningMessage);
		dest.writeString(this.positiveButton);
		dest.writeString(this.negativeButton);
		// Stores the type by ordinal, with -1 for null. For example, FLIGHT_REDIRECTED is written
		// as 1.
		dest.writeInt(this.warningType == null ? -1 : this.warningType.ordinal());
	}

	public Warning(){
	}

	protected Warning(Parcel in){
		this.warningMessage = in.readString();
		this.positiveButton = in.readString();
		this.negativeButton = in.readString();
		int tmpWarningType = in.readInt();
		// values()[i] depends on the declaration order in WarningType. Reordering or removing
		// constants changes what a parceled ordinal decodes to.
		this.warningType = tmpWarningType == -1 ? null : WarningType.values()[tmpWarningType];
	}

	public static final Parcelable.Creator<Warning> CREATOR = new Parcelable.Creator<Warning>(){
		public Warning createFromParcel(Parcel source){
			return new Warning(source);
		}

		@Override
		public Warning[] newArray(int size){
			return new Warning[size];
		}
	};
}
