/*
 * One survey question record with a name, title, numeric rating, reason text and active and
 * required flags. It can be built empty, from a Parcel, or from a RatingQuestionType, which
 * supplies only the name and title. Both the Externalizable and the Parcel forms use the same
 * field order: isActive, isRequired, name, title, rating, reason. Each reader must keep that order
 * in step with its writer.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmelia.booking.lib.utils.SerializationUtilsKt;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class QuestionSurveyRecord implements Externalizable, Parcelable {
    static final long serialVersionUID = 1L;
    private String name;
    private String title;
    private int rating;
    private String reason;
    private boolean isActive;
    private boolean isRequired;

    /**
     * Externalizable needs this public no-argument constructor, since it builds the object this
     * way before calling readExternal.
     */
    public QuestionSurveyRecord() {
    }

    public String getName() {
        return name;
    }

    public int getRating() {
        return rating;
    }

    public String getReason() {
        return reason;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isRequired() {
        return isRequired;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // The fields are read in the order writeExternal writes them: the two flags, then name,
        // title, rating and reason.
        isActive = in.readBoolean();
        isRequired = in.readBoolean();
        name = in.readUTF();
        title = in.readUTF();
        rating = in.readInt();
        reason = in.readUTF();
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The flags go first, then the strings through the shared helper, with the rating between
        // title and reason.
        out.writeBoolean(isActive);
        out.writeBoolean(isRequired);
        SerializationUtilsKt.writeString(out, name);
        SerializationUtilsKt.writeString(out, title);
        out.writeInt(rating);
        SerializationUtilsKt.writeString(out, reason);
    }

    /**
     * Copies only the name and title. The rating starts at 0, the reason at null and both flags at
     * false. A null argument throws NullPointerException.
     */
    public QuestionSurveyRecord(RatingQuestionType ratingQuestionType) {
        this.name = ratingQuestionType.getName();
        this.title = ratingQuestionType.getTitle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as one byte, 1 or 0. The reading constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRequired ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeInt(this.rating);
        dest.writeString(this.reason);
    }

    /**
     * Used by CREATOR. It reads the values in exactly the order writeToParcel writes them.
     */
    protected QuestionSurveyRecord(Parcel in) {
        this.isActive = in.readByte() != 0;
        this.isRequired = in.readByte() != 0;
        this.name = in.readString();
        this.title = in.readString();
        this.rating = in.readInt();
        this.reason = in.readString();
    }

    public static final Creator<QuestionSurveyRecord> CREATOR = new Creator<QuestionSurveyRecord>() {
        @Override
        public QuestionSurveyRecord createFromParcel(Parcel source) {
            return new QuestionSurveyRecord(source);
        }

        @Override
        public QuestionSurveyRecord[] newArray(int size) {
            return new QuestionSurveyRecord[size];
        }
    };
}
