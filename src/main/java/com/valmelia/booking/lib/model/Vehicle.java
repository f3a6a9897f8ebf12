/*
 * Holds a vehicle's registration number, description and make and model, mapped from JSON by Gson
 * names. It can be written either through Java externalization or as an Android Parcelable. Both
 * paths handle the three strings in the same order: regNumber, description, makeAndModel.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.utils.SerializationUtilsKt;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Vehicle implements Externalizable, Parcelable
{
	static final long serialVersionUID = 1L;

	@SerializedName("regNumber")
	String regNumber;
	@SerializedName("description")
	String description;
	@SerializedName("makeAndModel")
	String makeAndModel;


	/**
	 * Externalizable needs a public no-argument constructor to recreate the object before
	 * readExternal runs.
	 */
	public Vehicle()
	{

	}

	public String getDescription()
	{
		return description;
	}

	public String getMakeAndModel()
	{
		return makeAndModel;
	}

	public String getRegNumber()
	{
		return regNumber;
	}

	public boolean isEmpty(){
		// True only when all three fields are null; an empty string counts as filled.
		return regNumber==null&&description==null&&makeAndModel==null;
	}

	@Override
	public void readExternal(ObjectInput oin) throws IOException
	{
		// Must read in the same order that writeExternal writes.
		regNumber = oin.readUTF();
		description = oin.readUTF();
		makeAndModel = oin.readUTF();
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setMakeAndModel(String makeAndModel)
	{
		this.makeAndModel = makeAndModel;
	}

	public void setRegNumber(String regNumber)
	{
		this.regNumber = regNumber;
	}

	@Override
	public void writeExternal(ObjectOutput oout) throws IOException
	{
		SerializationUtilsKt.writeString(oout, regNumber);
		SerializationUtilsKt.writeString(oout, description);
		SerializationUtilsKt.writeString(oout, makeAndModel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(regNumber);
		dest.writeString(description);
		dest.writeString(makeAndModel);
	}

	/**
	 * Copies the three references. Strings are immutable, so later setter calls on the source do
	 * not affect the copy.
	 */
	public Vehicle(Vehicle vehicle) {
		regNumber = vehicle.regNumber;
		description = vehicle.description;
		makeAndModel = vehicle.makeAndModel;
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	protected Vehicle(Parcel in) {
		regNumber = in.readString();
		description = in.readString();
		makeAndModel = in.readString();
	}

	public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
		@Override
		public Vehicle createFromParcel(Parcel source) {
			return new Vehicle(source);
		}

		@Override
		public Vehicle[] newArray(int size) {
			return new Vehicle[size];
		}
	};
}
