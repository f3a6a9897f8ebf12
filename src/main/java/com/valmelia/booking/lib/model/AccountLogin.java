/*
 * Holds a user's sign-in details (login, password, account number, app version, activation flag
 * and profile), mapped to and from JSON through Gson field names and passed between Android
 * components as a Parcelable. CREATOR rebuilds an instance by reading the fields in exactly the
 * order writeToParcel writes them. Any field added to one side must therefore be added at the same
 * position on the other. The class also carries the CredentialsHolder marker.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.gson.JsonField;
import com.valmelia.booking.resources.AppConfig;

public class AccountLogin implements Parcelable, CredentialsHolder
{
    public static final Creator<AccountLogin> CREATOR = new Creator<AccountLogin>()
    {
        @Override
        public AccountLogin createFromParcel(Parcel source)
        {
            // The configured app version passed here is overwritten by the parcelled value read
            // below, so the parcel, not the current configuration, decides appVersion.
            AccountLogin login = new AccountLogin(AppConfig.getInstance().getAppVersion());

            login.login = source.readString();
            login.password = source.readString();
            login.accountNumber = source.readString();
            login.appVersion = source.readString();
            // Booleans travel as ints: 1 means activated, and any other value reads as false.
            login.activated = source.readInt() == 1;
            // The profile is stored by its enum name and mapped back to a Profile through
            // CollectionUtils.findEnum.
            login.profile = CollectionUtils.findEnum(Profile.class, source.readString());

            return login;
        }

        @Override
        public AccountLogin[] newArray(int size)
        {
            return new AccountLogin[size];
        }
    };

    @com.google.gson.annotations.SerializedName("login")
    private String login;
    @com.google.gson.annotations.SerializedName("password")
    private String password;
    @com.google.gson.annotations.SerializedName("accountNumber")
    private String accountNumber;

    @com.google.gson.annotations.SerializedName("appVersion")
    private String appVersion;
    @JsonField
    private boolean activated;
    @JsonField
    private Profile profile;

    public AccountLogin(String appVersion)
    {
        this.appVersion = appVersion;
    }

    public void activate()
    {
        activated = true;
    }

    public String getAccountNumber()
    {
        return accountNumber;
    }

    public String getLogin()
    {
        return login;
    }

    public String getPassword()
    {
        return password;
    }

    public Profile getProfile()
    {
        return profile;
    }

    public boolean isActivated()
    {
        return activated;
    }

    /**
     * True only when StringHelper.anyBlank reports that neither login nor password is blank,
     * meaning both are filled in.
     */
    public boolean hasDifferentCredentials()
    {
        return !StringHelper.anyBlank(login, password);
    }

    public void setAccountNumber(String accountNumber)
    {
        this.accountNumber = accountNumber;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setProfile(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(login);
        dest.writeString(password);
        dest.writeString(accountNumber);
        dest.writeString(appVersion);
        dest.writeInt(activated ? 1 : 0);
        // profile must be set before parcelling, because its name() is written here.
        dest.writeString(profile.name());
    }

    public AccountLogin(String login, String password, String accountNumber, Profile profile, String appVersion) {
        this(appVersion);

        this.login = login;
        this.password = password;
        this.accountNumber = accountNumber;
        this.profile = profile;
    }
}
