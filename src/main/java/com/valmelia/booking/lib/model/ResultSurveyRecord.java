/*
 * Bundles the answered survey questions with a free-text comment and an isEstimated flag. It moves
 * them either as a parcel or through Java's Externalizable stream. Both formats write questions,
 * then comment, then the flag, and each reader takes them back in that order.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmelia.booking.lib.utils.SerializationUtilsKt;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class ResultSurveyRecord implements Externalizable, Parcelable {
    static final long serialVersionUID = 1L;

    /**
     * Held as given: the constructor, setter and getter all share the caller's list rather than
     * copying it.
     */
    private List<QuestionSurveyRecord> questions;
    private String comment;
    private boolean isEstimated;

    /**
     * Externalizable requires this public no-arg constructor; readExternal fills the fields
     * afterwards.
     */
    public ResultSurveyRecord() {
    }

    public ResultSurveyRecord(List<QuestionSurveyRecord> questions, String comment) {
        this.questions = questions;
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.questions);
        dest.writeString(this.comment);
        // The flag is written as one byte, 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte(this.isEstimated ? (byte) 1 : (byte) 0);
    }

    protected ResultSurveyRecord(Parcel in) {
        // A fresh list is needed because readList adds into an existing list. The class loader
        // lets the parcel rebuild the QuestionSurveyRecord items.
        this.questions = new ArrayList<QuestionSurveyRecord>();
        in.readList(this.questions, QuestionSurveyRecord.class.getClassLoader());
        this.comment = in.readString();
        this.isEstimated = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ResultSurveyRecord> CREATOR = new Parcelable.Creator<ResultSurveyRecord>() {
        @Override
        public ResultSurveyRecord createFromParcel(Parcel source) {
            return new ResultSurveyRecord(source);
        }
        @Override
        public ResultSurveyRecord[] newArray(int size) {
            return new ResultSurveyRecord[size];
        }
    };

    @Override
    public void writeExternal(ObjectOutput oos) throws IOException {
        SerializationUtilsKt.writeList(oos, questions);
        SerializationUtilsKt.writeString(oos, comment);
        oos.writeBoolean(isEstimated);
    }

    @Override
    public void readExternal(ObjectInput ois) throws IOException, ClassNotFoundException {
        questions = SerializationUtilsKt.readList(ois);
        comment = ois.readUTF();
        isEstimated = ois.readBoolean();
    }

    public List<QuestionSurveyRecord> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionSurveyRecord> questions) {
        this.questions = questions;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setIsEstimated(boolean isEstimated){
        this.isEstimated = isEstimated;
    }

    public boolean getIsEstimated(){
        return isEstimated;
    }
}
