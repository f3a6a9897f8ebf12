/*
 * Models a customer record read from and written to JSON through Gson, where each annotated
 * property maps to the named JSON key. The phone numbers are private, and callers read the single
 * bookingPhone, which picks the first non-blank of three stored numbers. Only the mobile number
 * can be set from outside.
 */
package com.valmelia.booking.lib.model

import com.google.gson.annotations.SerializedName
import com.valmelia.booking.lib.network.http.request.EndpointDependentRequest
import com.valmelia.booking.lib.utils.StringHelper
import com.valmelia.booking.lib.utils.gson.JsonField

class Customer : EndpointDependentRequest(), Entity {

  @SerializedName("id")
  val customerId: Long? = null

  @SerializedName("fullname")
  var fullName: String? = null

  @SerializedName("email")
  var email: String? = null

  @SerializedName("mobilePhone")
  private var mobilePhone: String? = null

  @SerializedName("landlinePhone")
  private var landlinePhone: String? = null

  @SerializedName("phoneForBooking")
  private var phoneForBooking: String? = null

  @SerializedName("accountName")
  val accountName: String? = null

  @SerializedName("defaultCreditCard")
  @JsonField(read = true)
  var defaultCreditCard: CreditCard? = null

  @JsonField
  var newCreditCard: CreditCard? = null

  @SerializedName("creditCards")
  @JsonField(read = true, write = false)
  val creditCards: List<CreditCard>? = null

  @SerializedName("gratuitiesSettings")
  val gratuitiesSettings: AccountPricing? = null

  @SerializedName("loyaltyCard")
  val loyaltyCard: LoyaltyCard? = null

  /**
   * Priority is phoneForBooking, then mobilePhone, then landlinePhone. For example, a blank
   * phoneForBooking with mobile "555" returns "555", and null comes back only when
   * StringHelper.isBlank holds for all three.
   */
  val bookingPhone: String?
    get() {
      if (!StringHelper.isBlank(phoneForBooking)) return phoneForBooking
      if (!StringHelper.isBlank(mobilePhone)) return mobilePhone
      return if (!StringHelper.isBlank(landlinePhone)) landlinePhone else null
    }

  /**
   * A null customerId becomes the text "null" here, not an empty string.
   */
  val customerIdAsString: String
    get() = customerId.toString()

  fun setMobilePhone(mobilePhone: String) {
    this.mobilePhone = mobilePhone
  }

  override fun getRemoteId(): Long? {
    return 0
  }

  override fun getAccountId(): Int {
    return 0
  }

  override fun getLocalId(): Long {
    return 0
  }

  override fun setAccountId(id: Int) {}

  override fun setLocalId(id: Long) {}
}
