/*
 * Holds one payment card's details and moves them between several storage forms. ORMLite persists
 * the @DatabaseField columns of the credit_cards table through CreditCardDao, and Gson maps the
 * @SerializedName keys. The card also writes itself to Java object streams and to Android parcels.
 * Card types arrive either as CreditCardType values or as card.io CardType values, which
 * fromCardIOType narrows to AMEX, MASTERCARD, VISA_DELTA or UNKNOWN. writeExternal/readExternal
 * and writeToParcel/CREATOR each encode the same fields in one fixed order after the base class's
 * fields, so the two halves of each pair must change together.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.store.database.CreditCardDao;
import com.valmelia.booking.lib.utils.Clock;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.SerializationUtilsKt;
import com.valmelia.booking.lib.utils.gson.JsonField;

import io.card.payment.CardType;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

@DatabaseTable(tableName = "credit_cards", daoClass = CreditCardDao.class)
public class CreditCard extends AbstractStorableEntity implements Parcelable, Cloneable {

    /**
     * These are the values usageCode takes. UNDEFINED is the initial value until setUseAsDefault
     * runs or a stored value is loaded.
     */
    public static final int USE_AS_DEFAULT = 1;
    public static final int DON_NOT_USE_AS_DEFAULT = 2;
    public static final int UNDEFINED = -1;

    @DatabaseField(columnName = "card_usage_code")
    @JsonField
    public int usageCode = UNDEFINED;

    /**
     * This flag is separate from usageCode: isUseAsDefault looks only at usageCode.
     */
    @DatabaseField(columnName = "card_default_account_card")
    @JsonField
    private boolean defaultAccountCreditCard = false;

    @SerializedName("number")
    @DatabaseField(columnName = "card_number")
    private String number;

    @DatabaseField(columnName = "card_type")
    @JsonField
    private CreditCardType type;

    /**
     * The security code has no database column, so it is never written to credit_cards.
     */
    @SerializedName("secureCode")
    private String secureCode;

    @SerializedName("name")
    @DatabaseField(columnName = "card_holder")
    private String holderName;

    @SerializedName("postcode")
    private String postcode;

    /**
     * writeExternal and writeToParcel write a null date as 0, and 0 reads back as null. A date at
     * exactly epoch millisecond 0 would therefore come back as null.
     */
    @DatabaseField(columnName = "card_exp_date")
    @JsonField
    private Date expirationDate;

    @SerializedName("save")
    private boolean save;

    @SerializedName("billingAddress")
    private String billingAddress;

    @SerializedName("token")
    @DatabaseField(columnName = "card_token")
    private String cardToken;

    @SerializedName("consumerReference")
    @DatabaseField(columnName = "card_consumer_reference")
    private String consumerReference;

    public CreditCard() {
    }

    public CreditCard(CreditCard other) {
        super(other);
        number = other.number;
        type = other.type;
        secureCode = other.secureCode;
        holderName = other.holderName;
        postcode = other.postcode;
        usageCode = other.usageCode;
        // The copy always gets a new Date, so it never shares the mutable instance with other.
        // When other has no expiry, the copy gets Clock's current time instead of null; for
        // example, copying a card whose expirationDate is null yields a date equal to Clock's now.
        expirationDate = new Date(other.expirationDate != null ? other.expirationDate.getTime() : Clock.getInstance().currentTimeMillis());
        save = other.save;
        billingAddress = other.billingAddress;
        cardToken = other.cardToken;
        consumerReference = other.consumerReference;
    }

    /**
     * VISA becomes VISA_DELTA, AMEX and MASTERCARD map by name, and every other card.io value
     * falls to UNKNOWN. A null cardType throws NullPointerException, as any switch on a null enum
     * does.
     */
    public static CreditCardType fromCardIOType(CardType cardType) {
        switch (cardType) {
            case AMEX:
                return CreditCardType.AMEX;
            case MASTERCARD:
                return CreditCardType.MASTERCARD;
            case VISA:
                return CreditCardType.VISA_DELTA;
            default:
                return CreditCardType.UNKNOWN;
        }
    }

    /**
     * card.io detects the brand from the digits, and fromCardIOType then narrows it. For example,
     * a number card.io reads as VISA yields VISA_DELTA.
     */
    public static CreditCardType fromCardNumber(String cardNumber) {
        return fromCardIOType(CardType.fromCardNumber(cardNumber));
    }

    // Maps the card type to the TalroNo card type code.
    private int getTalroNoType() {
        switch (type) {
            case VISA_DELTA:
                return 1;
            case MASTERCARD:
                return 2;
            case JCB:
                return 9;
            case AMEX:
                return 8;
            case SWITCH_SOLO:
                return 4;
            case DINERS_CLUB:
                return 17;
            case DISCOVER:
                return 14;
            default:
                return 0;
        }
    }

    /**
     * The same reference or two nulls count as the same card; exactly one null does not. Otherwise
     * the cards must agree, through CollectionUtils.areEqual, on remote id, expiry, holder name,
     * number, type and billing address. Secure code, postcode, token, consumer reference, usage
     * code and the save flag are not compared, so cards differing only in those count as the same.
     */
    public static boolean isSameCreditCards(CreditCard c1, CreditCard c2) {
        if (c1 == c2) return true;
        if (c1 == null || c2 == null) return false;
        if (!CollectionUtils.areEqual(c1.getRemoteId(), c2.getRemoteId())) {
            return false;
        }
        if (!CollectionUtils.areEqual(c1.expirationDate, c2.expirationDate)) {
            return false;
        }
        if (!CollectionUtils.areEqual(c1.holderName, c2.holderName)) {
            return false;
        }
        if (!CollectionUtils.areEqual(c1.number, c2.number)) {
            return false;
        }
        if (!CollectionUtils.areEqual(c1.type, c2.type)) {
            return false;
        }
        if (!CollectionUtils.areEqual(c1.billingAddress, c2.billingAddress)) {
            return false;
        }

        return true;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public String getCardToken() {
        return cardToken;
    }

    public String getConsumerReference() {
        return consumerReference;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getNumber() {
        return number;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getSecureCode() {
        return secureCode;
    }

    public CreditCardType getType() {
        return type;
    }

    public int getUsageCode() {
        return usageCode;
    }

    public boolean isDefaultAccountCreditCard() {
        return defaultAccountCreditCard;
    }

    public boolean isSave() {
        return save;
    }

    /**
     * This is true only for USE_AS_DEFAULT, so both DON_NOT_USE_AS_DEFAULT and UNDEFINED read as
     * false.
     */
    public boolean isUseAsDefault() {
        return usageCode == USE_AS_DEFAULT;
    }

    @Override
    public void readExternal(ObjectInput in) {
        // Fields are read in exactly the order writeExternal writes them, so a change of order or
        // type on one side has to be made on the other as well.
        try {
            super.readExternal(in);
            number = in.readUTF();
            int t = in.readInt();
            // The type is stored as its enum ordinal, with -1 meaning null. Reordering the
            // CreditCardType constants would therefore change what stored data decodes to.
            type = t > -1 ? CreditCardType.values()[t] : null;
            secureCode = in.readUTF();
            holderName = in.readUTF();
            long date = in.readLong();
            // 0 is the marker writeExternal uses for a null date.
            expirationDate = date == 0 ? null : new Date(date);
            save = in.readBoolean();
            usageCode = in.readInt();
            postcode = in.readUTF();
            billingAddress = in.readUTF();
            defaultAccountCreditCard = in.readBoolean();
            cardToken = in.readUTF();
            consumerReference = in.readUTF();
        } catch (Exception e) {
            // Any exception here, including one raised by the base class, is logged and swallowed.
            // The card's own fields are then reset to empty strings, null, false and 0, so callers
            // get a blank card rather than an error.
            AppLog.logError(getClass().getSimpleName(), "Could not deserialize credit card", e);

            number = "";
            type = null;
            secureCode = "";
            holderName = "";
            expirationDate = null;
            save = false;
            usageCode = 0;
            postcode = "";
            billingAddress = "";
            defaultAccountCreditCard = false;
            cardToken = null;
            consumerReference = "";
        }
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setConsumerReference(String consumerReference) {
        this.consumerReference = consumerReference;
    }

    public void setDefaultAccountCreditCard(boolean defaultAccountCreditCard) {
        this.defaultAccountCreditCard = defaultAccountCreditCard;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public void setSecureCode(String secureCode) {
        this.secureCode = secureCode;
    }

    public void setType(CreditCardType type) {
        this.type = type;
    }

    public void setType(CardType cardType) {
        setType(fromCardIOType(cardType));
    }

    /**
     * true stores USE_AS_DEFAULT and false stores DON_NOT_USE_AS_DEFAULT. This setter cannot
     * return the card to UNDEFINED.
     */
    public void setUseAsDefault(boolean useAsDefault) {
        this.usageCode = useAsDefault ? USE_AS_DEFAULT : DON_NOT_USE_AS_DEFAULT;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The base class fields go first, then the card fields in the order readExternal expects.
        // A null type is written as -1 and a null date as 0.
        super.writeExternal(out);
        SerializationUtilsKt.writeString(out, number);
        out.writeInt(type == null ? -1 : type.ordinal());
        SerializationUtilsKt.writeString(out, secureCode);
        SerializationUtilsKt.writeString(out, holderName);
        out.writeLong(expirationDate != null ? expirationDate.getTime() : 0);
        out.writeBoolean(save);
        out.writeInt(usageCode);
        SerializationUtilsKt.writeString(out, postcode);
        SerializationUtilsKt.writeString(out, billingAddress);
        out.writeBoolean(defaultAccountCreditCard);
        SerializationUtilsKt.writeString(out, cardToken);
        SerializationUtilsKt.writeString(out, consumerReference);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first, and CREATOR reads them back with readFromParcel
        // before reading the card's own fields.
        super.writeToParcel(dest, flags);

        dest.writeString(this.number);
        // Like the object stream, the parcel stores the type as its ordinal, with -1 for null.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.secureCode);
        dest.writeString(this.holderName);
        dest.writeLong(this.expirationDate != null ? this.expirationDate.getTime() : 0);
        // Booleans go in as the ints 1 or 0 because CREATOR reads them back with readInt() == 1.
        dest.writeInt(this.save ? 1 : 0);
        dest.writeInt(this.usageCode);
        dest.writeString(this.postcode);
        dest.writeString(this.billingAddress);
        dest.writeInt(this.defaultAccountCreditCard ? 1 : 0);
        dest.writeString(this.cardToken);
        dest.writeString(this.consumerReference);
    }

    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        public CreditCard createFromParcel(Parcel source) {
            CreditCard result = new CreditCard();
            // readFromParcel has to run before the field reads below so the parcel position lines
            // up with where writeToParcel put the card fields.
            result.readFromParcel(source);
            result.number = source.readString();
            int typeOrdinal = source.readInt();
            result.type = typeOrdinal > -1 ? CreditCardType.values()[typeOrdinal] : null;
            result.secureCode = source.readString();
            result.holderName = source.readString();
            long date = source.readLong();
            result.expirationDate = date == 0 ? null : new Date(date);
            result.save = source.readInt() == 1;
            result.usageCode = source.readInt();
            result.postcode = source.readString();
            result.billingAddress = source.readString();
            result.defaultAccountCreditCard = source.readInt() == 1;
            result.cardToken = source.readString();
            result.consumerReference = source.readString();
            return result;
        }

        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

}
