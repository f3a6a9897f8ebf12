/*
 * Holds one rating question in three forms: as JSON through Gson, as a row in the
 * rating_question_types table through ORMLite, and as a Parcelable passed between Android
 * components. A parcel holds the base entity's fields first, then name, title and reasons. The
 * parcel constructor must read them back in exactly that order. Reads and writes of the reasons
 * list go through copies, so the stored list changes only through setReasons.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.RatingQuestionTypeDao;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "rating_question_types", daoClass = RatingQuestionTypeDao.class)
public class RatingQuestionType extends AbstractStorableEntity implements Parcelable {

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    @SerializedName("title")
    @DatabaseField(columnName = "question")
    private String title;

    /**
     * Stored as one serialized blob column. It starts as an empty list so that the parcel
     * constructor has a list to read into.
     */
    @SerializedName("reasons")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> reasons = new ArrayList<>();

    /**
     * Kept in JSON and in the database but not written to a parcel. An instance rebuilt from a
     * parcel therefore carries DEFAULT_FAIL_RATING, 3, whatever value the sender held.
     */
    @SerializedName("failRating")
    @DatabaseField(columnName = "fail_rating")
    private int failRating = DEFAULT_FAIL_RATING;

    public static final Creator<RatingQuestionType> CREATOR = new Creator<RatingQuestionType>() {
        @Override
        public RatingQuestionType createFromParcel(Parcel source) {
            return new RatingQuestionType(source);
        }

        @Override
        public RatingQuestionType[] newArray(int size) {
            return new RatingQuestionType[size];
        }
    };
    public static final int DEFAULT_FAIL_RATING = 3;

    public RatingQuestionType() {
    }

    public RatingQuestionType(String name, String title){
        this.title = title;
        this.name = name;
    }

    /**
     * Reads the base fields first, because writeToParcel writes them first. readStringList fills
     * the list made by the field initialiser, which runs before this body.
     */
    protected RatingQuestionType(Parcel in) {
        readFromParcel(in);
        name = in.readString();
        title = in.readString();
        in.readStringList(reasons);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a new list from Kotlin's toList, so callers cannot change the stored reasons through
     * it.
     */
    public List<String> getReasons() {
        return reasons != null ? kotlin.collections.CollectionsKt.toList(reasons) : null;
    }

    /**
     * Copies the argument. A null list makes the ArrayList constructor throw NullPointerException.
     */
    public void setReasons(List<String> reasons) {
        this.reasons = new ArrayList<>(reasons);
    }

    public int getFailRating() {
        return failRating;
    }

    public void setFailRating(int failRating) {
        this.failRating = failRating;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals this one. The base entity's
        // fields are compared before this class's own.
        if (o == null || RatingQuestionType.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        RatingQuestionType that = (RatingQuestionType) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (reasons != null ? !reasons.equals(that.reasons) : that.reasons != null) return false;
        if (failRating != that.failRating) return false;
        return title != null ? title.equals(that.title) : that.title == null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(name);
        dest.writeString(title);
        dest.writeStringList(getReasons());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
