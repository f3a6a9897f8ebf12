/*
 * Holds the result of an address query: the original and corrected lists of special addresses, a
 * flag saying whether a correction is available, and a message. Gson fills the public fields from
 * the named JSON keys. In a Parcel the order is flag, message, original list, corrected list.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryCorrectionAddress  implements Serializable, Parcelable  {
    @SerializedName("originalQueryResult")
    public ArrayList<SpecialAddress> originalQueryResult;
    @SerializedName("correctedQueryResult")
    public ArrayList<SpecialAddress> correctedQueryResult;
    @SerializedName("queryCorrectionAvailable")
    public Boolean queryCorrectionAvailable;
    @SerializedName("queryCorrectionMessage")
    public String queryCorrectionMessage;

    public ArrayList<SpecialAddress> getCorrectedQueryResult() {
        return correctedQueryResult;
    }

    public ArrayList<SpecialAddress> getOriginalQueryResult() {
        return originalQueryResult;
    }

    public Boolean getQueryCorrectionAvailable() {
        return queryCorrectionAvailable;
    }

    public String getQueryCorrectionMessage() {
        return queryCorrectionMessage;
    }



    public QueryCorrectionAddress(){

    }




    public static final Creator<QueryCorrectionAddress> CREATOR = new Creator<QueryCorrectionAddress>() {
        @Override
        public QueryCorrectionAddress createFromParcel(Parcel in) {
            QueryCorrectionAddress queryCorrectionAddress = new QueryCorrectionAddress();
            // The flag is rebuilt as true only when the int is 1, so a null flag that was written
            // as 0 comes back as false, never null.
            queryCorrectionAddress.queryCorrectionAvailable = in.readInt() == 1;
            queryCorrectionAddress.queryCorrectionMessage = in.readString();
            // Each list is created before readTypedList fills it, so a null list from the writer
            // comes back as an empty list.
            queryCorrectionAddress.originalQueryResult = new ArrayList<SpecialAddress>();
            in.readTypedList(queryCorrectionAddress.originalQueryResult, SpecialAddress.CREATOR);
            queryCorrectionAddress.correctedQueryResult = new ArrayList<SpecialAddress>();
            in.readTypedList(queryCorrectionAddress.correctedQueryResult, SpecialAddress.CREATOR);
            return  queryCorrectionAddress;
        }

        @Override
        public QueryCorrectionAddress[] newArray(int size) {
            return new QueryCorrectionAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 only for a non-null true flag; null and false both become 0.
        dest.writeInt(queryCorrectionAvailable != null && queryCorrectionAvailable?1:0);
        dest.writeString(queryCorrectionMessage);
        dest.writeTypedList(originalQueryResult);
        dest.writeTypedList(correctedQueryResult);
    }


}
