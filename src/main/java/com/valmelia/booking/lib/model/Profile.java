/*
 * Three account profiles, each with a numeric code and a set of key strings. Every key begins with
 * the profile's own prefix (".an", ".pr" or ".bs"), and null marks a key the profile does not
 * have. ANONYMOUS has no logged-in, account number, account name, user id or default mop key, and
 * PRIVATE has no account number or account name key. In a Parcel a profile is stored only as its
 * code and is looked up by that code on reading.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmelia.booking.lib.utils.CollectionUtils;

public enum Profile implements Parcelable {
    ANONYMOUS(1, ".an_name", ".an_phone", ".an_email", ".an_pswd", null, null, ".an", null, null, null),
    PRIVATE(2, ".pr_name", ".pr_phone", ".pr_email", ".pr_pswd", ".pr_logged_in", null, ".pr", null, ".pr_user_id", ".pr_default_mop"),
    BUSINESS(3, ".bs_name", ".bs_phone", ".bs_email", ".bs_pswd", ".bs_logged_in", ".bs_number", ".bs",  ".bs_account_name", ".bs_user_id", ".bs_default_mop");

    private int code;
    private String phoneKey;
    private String nameKey;
    private String emailKey;
    private String loggedInKey;
    private String passwordKey;
    private String accountNumberKey;
    private String propertyPrefix;
    private String accountNameKey;
    private String userIdKey;
    private String defaultMopKey;


    /**
     * The argument order differs from the field order. The name key comes before the phone key,
     * and accountUserIdKey is stored in userIdKey. For PRIVATE, ".pr_name" goes to nameKey. Any
     * new constant must pass its arguments in this order.
     */
    Profile(int code, String nameKey, String phoneKey, String emailKey, String passwordKey, String loggedInKey, String accountNumberKey,
            String propertyPrefix, String accountNameKey, String accountUserIdKey, String defaultMopKey) {
        this.code = code;
        this.phoneKey = phoneKey;
        this.nameKey = nameKey;
        this.emailKey = emailKey;
        this.passwordKey = passwordKey;
        this.loggedInKey = loggedInKey;
        this.accountNumberKey = accountNumberKey;
        this.propertyPrefix = propertyPrefix;
        this.accountNameKey = accountNameKey;
        this.userIdKey = accountUserIdKey;
        this.defaultMopKey = defaultMopKey;
    }

    public int code() {
        return code;
    }

    public String getPhoneKey() {
        return phoneKey;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getEmailKey() {
        return emailKey;
    }

    public String getPasswordKey() {
        return passwordKey;
    }

    public String getLoggedInKey() {
        return loggedInKey;
    }

    /**
     * For an enum, equals here behaves like an identity check against PRIVATE.
     */
    public boolean isPrivate() {
        return this.equals(PRIVATE);
    }

    public String getPropertyPrefix() {
        return propertyPrefix;
    }

    public String getAccountNumberKey() {
        return accountNumberKey;
    }

    /**
     * PRIVATE and BUSINESS use their email key as the login key. ANONYMOUS gets ".an_login", which
     * is not one of its stored fields.
     */
    public String getLoginKey() {
        return this == BUSINESS ? getEmailKey() : this == PRIVATE ? getEmailKey() : ".an_login";
    }

    public String getAccountNameKey() {
        return accountNameKey;
    }

    public String getUserIdKey() {
        return userIdKey;
    }

    public String getDefaultMopKey() {
        return defaultMopKey;
    }


    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            // The field is named here by the string "code", which has to match the field declared
            // above. The int read is the one writeToParcel wrote.
            return CollectionUtils.findEnumByField(Profile.class, "code", in.readInt());
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the code goes into the parcel; the key strings come from the constant found on
        // reading.
        dest.writeInt(code());
    }
}
