/*
 * Describes how prices are adjusted for an account and for a contact, each as a percentage plus a
 * fixed amount, along with a flag for using the account settings. Gson maps the fields by name.
 * Parcelling flattens the two nested PriceAdjustment objects into four doubles, because
 * PriceAdjustment itself is not Parcelable.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountPricing implements android.os.Parcelable
{
    @SerializedName("useAccountSettings")
    private boolean useAccountSettings;

    @SerializedName("account")
    private PriceAdjustment account;
    @SerializedName("contact")
    private PriceAdjustment contact;

    public void setAccount(PriceAdjustment account) {
        this.account = account;
    }

    public void setContact(PriceAdjustment contact) {
        this.contact = contact;
    }

    public void setUseAccountSettings(boolean useAccountSettings) {
        this.useAccountSettings = useAccountSettings;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is flag, account percentage, account fixed amount, contact percentage,
        // contact fixed amount, and createFromParcel reads in that same order. Both account and
        // contact must be non-null here.
        dest.writeInt(useAccountSettings ? 1 : 0);
        dest.writeDouble(account.percentage);
        dest.writeDouble(account.fixAmount);
        dest.writeDouble(contact.percentage);
        dest.writeDouble(contact.fixAmount);
    }

    public static final Creator<AccountPricing> CREATOR = new Creator<AccountPricing>()
    {
        @Override
        public AccountPricing createFromParcel(Parcel source)
        {
            AccountPricing result = new AccountPricing();

            result.setUseAccountSettings(source.readInt() == 1);

            // A new PriceAdjustment is built for each side, so the restored instance shares no
            // adjustment objects with the one that was written.
            PriceAdjustment account = new PriceAdjustment();

            account.setPercentage(source.readDouble());
            account.setFixAmount(source.readDouble());

            result.setAccount(account);

            PriceAdjustment contact = new PriceAdjustment();

            contact.setPercentage(source.readDouble());
            contact.setFixAmount(source.readDouble());

            result.setContact(contact);

            return result;
        }

        @Override
        public AccountPricing[] newArray(int size)
        {
            return new AccountPricing[size];
        }
    };

    /**
     * Plain value pair filled by Gson or by the parcel creator; it has setters only, and the outer
     * class reads its fields directly.
     */
    public static class PriceAdjustment
    {
        @SerializedName("percentage")
        private double percentage;
        @SerializedName("fixAmount")
        private double fixAmount;

        public void setFixAmount(double fixAmount) {
            this.fixAmount = fixAmount;
        }

        public void setPercentage(double percentage) {
            this.percentage = percentage;
        }
    }
}
