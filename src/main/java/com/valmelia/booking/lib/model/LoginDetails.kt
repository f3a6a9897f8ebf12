/*
 * Holds a user's contact fields together with an AccountLogin, and offers checks against a
 * passenger and for completeness. The companion's create builds both objects in one step, using
 * the email as the login and attaching the profile, account number, password and app version.
 * Profile and business status are read through authenticationInfo, so it must be set before either
 * is read. Parceling writes a single int and no field values, so an object read back from a parcel
 * has every field null.
 */
package com.valmelia.booking.lib.model

import android.os.Parcel
import android.os.Parcelable

import com.valmelia.booking.lib.services.BookingBusinessLogic

import org.apache.commons.lang3.StringUtils

open class LoginDetails : Parcelable {

    public var authenticationInfo: AccountLogin? = null
    public var name: String? = null
    public var phone: String? = null
    public var email: String? = null
    public var reference: String? = null
    public var extraInfo: String? = null

    /**
     * Throws a NullPointerException when authenticationInfo or its profile is null.
     */
    public val profile: Profile
        get() = authenticationInfo!!.profile!!

    /**
     * Throws only when authenticationInfo is null; a null profile just gives false.
     */
    public val isBusiness: Boolean
        get() = authenticationInfo!!.profile == Profile.BUSINESS

    /**
     * Phones are compared by BookingBusinessLogic ignoring format, and names by
     * StringUtils.equals, so two null names count as equal.
     */
    public fun matchesPassenger(passenger: Passenger): Boolean {
        return (BookingBusinessLogic.equalsPhoneIgnoreFormat(passenger.phone, phone)
            && StringUtils.equals(passenger.fullName, name)
            )
    }

    /**
     * Phone, reference and extraInfo are not required.
     */
    public fun hasRequiredFields(): Boolean {
        return name != null && email != null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : android.os.Parcelable.Creator<LoginDetails> {

        @JvmStatic
        public fun create(
            profile: Profile,
            accountNumber: String?,
            email: String,
            phone: String,
            name: String,
            password: String,
            appVersion: String
        ): LoginDetails {
            val authentication = AccountLogin(appVersion)
            authentication.profile = profile

            val loginDetails = LoginDetails()
            loginDetails.authenticationInfo = authentication
            authentication.accountNumber = accountNumber
            loginDetails.email = email
            loginDetails.phone = phone
            loginDetails.name = name
            // Copies the email set a few lines above, so the login always equals the email passed
            // in.
            authentication.login = loginDetails.email
            authentication.password = password

            return loginDetails
        }

        /**
         * Reads back the single int written by writeToParcel and returns a fresh LoginDetails with
         * no data.
         */
        override fun createFromParcel(parcel: Parcel): LoginDetails {
            parcel.readInt()
            return LoginDetails()
        }

        override fun newArray(size: Int): Array<LoginDetails?> {
            return arrayOfNulls(size)
        }
    }
}
