/*
 * Represents a country with a name, dial code, short code and a default flag. It is read from JSON
 * through Gson names and passed between components as a Parcelable. Countries sort by name and
 * count as equal when their name and dial code match.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Country implements Comparable<Country>, Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. It uses the private no-argument
     * constructor so that every field, including defaultCountry, can be set directly.
     */
    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        public Country createFromParcel(Parcel in) {

            Country result = new Country();

            result.name = in.readString();
            result.dialCode = in.readString();
            result.code = in.readString();
            // 1 marks the default country; any other value reads as false.
            result.defaultCountry = in.readInt() == 1;

            return result;
        }

        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
    @SerializedName("name")
    private String name;
    @SerializedName("dial_code")
    private String dialCode;
    @SerializedName("code")
    private String code;
    @com.google.gson.annotations.SerializedName("is_default")
    private boolean defaultCountry;

    private Country() {

    }

    /**
     * Leaves defaultCountry false; only JSON or a parcel can set it.
     */
    public Country(String name, String dialCode, String code) {
        this.name = name;
        this.dialCode = dialCode;
        this.code = code;
    }

    /**
     * Uses String.compareTo, so the ordering is case-sensitive by UTF-16 code unit; for example
     * "Zambia" sorts before "aland".
     */
    public int compareTo(Country another) {
        return name.compareTo(another.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Ignores code and the default flag. name and dialCode must both be non-null on this
        // instance.
        return (o instanceof Country) && (name.equals(((Country) o).name) && dialCode.equals(((Country) o).dialCode));
    }

    public String getCode() {
        return code;
    }

    public String getLowerCaseCode() {
        return code.toLowerCase();
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getCompactDialCode() {
        // Removes every space; for example "+1 234" becomes "+1234".
        return dialCode.replaceAll(" ", "");
    }

    public char getInitial() {
        // Requires a non-empty name.
        return name.charAt(0);
    }

    public boolean isDefault() {
        return defaultCountry;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(dialCode);
        dest.writeString(code);
        dest.writeInt(defaultCountry ? 1 : 0);
    }
}
