/*
 * Models a promo-code voucher received as JSON through Gson, with its state, discount, discount
 * unit and expiry. It can be passed as a Parcelable or written through Externalizable, and both
 * forms store the two enums by constant name, so renaming a constant breaks values already
 * written. The full constructor, used when reading a parcel, derives validToDate by parsing
 * validTo whenever that text is present.
 */
package com.valmelia.booking.lib.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.valmelia.booking.lib.utils.formatting.FormatterProvider
import com.valmelia.booking.lib.utils.nullIfEmpty
import com.valmelia.booking.lib.utils.writeNullableDouble
import com.valmelia.booking.lib.utils.writeString
import java.io.Externalizable
import java.io.IOException
import java.io.ObjectInput
import java.io.ObjectOutput
import java.util.Date

/**
 * The empty primary constructor is the public no-argument one that Externalizable needs before
 * readExternal fills the fields.
 */
class Voucher() : Externalizable, Parcelable {

  enum class State {
    NONE, OK, NOT_FOUND, NOT_APPLIED
  }

  enum class Type {
    PERCENT, MONEY
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Voucher> = object : Parcelable.Creator<Voucher> {
      // Reads in writeToParcel order, where a 0 flag means the enum or discount is absent.
      // Otherwise valueOf restores the enum from its name and throws on an unknown name.
      override fun createFromParcel(parcel: Parcel): Voucher {
        return Voucher(
          parcel.readString(),
          parcel.readInt().let { if (it == 0) null else State.valueOf(parcel.readString()!!) },
          parcel.readString(),
          parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
          parcel.readInt().let { if (it == 0) null else Type.valueOf(parcel.readString()!!) },
          parcel.readString(),
          parcel.readSerializable() as Date?
        )
      }

      override fun newArray(size: Int): Array<Voucher?> {
        return arrayOfNulls(size)
      }
    }
  }

  @SerializedName("promoCode")
  var promoCode: String? = null

  @SerializedName("state")
  var state: State? = null

  @SerializedName("description")
  var description: String? = null

  @SerializedName("discount")
  var discount: Double? = null

  @SerializedName("unit")
  var unit: Type? = null

  @SerializedName("validTo")
  var validTo: String? = null

  @Transient
  var validToDate: Date? = null

  constructor(
    promoCode: String?, state: State?, description: String?, discount: Double?,
    unit: Type?, validTo: String?, validToDate: Date?
  ) : this() {
    this.promoCode = promoCode
    this.state = state
    this.description = description
    this.discount = discount
    this.unit = unit
    this.validTo = validTo
    this.validToDate = validToDate
    // A known validTo string takes precedence over the passed date
    if (validTo != null) {
      this.validToDate = FormatterProvider.getInstance().formatter.parseDateTime(this.validTo)
    }
  }


  override fun describeContents(): Int {
    return 0
  }

  @Throws(IOException::class)
  override fun readExternal(input: ObjectInput?) {
    // Reads six fields in writeExternal order, where an empty string for state or unit becomes
    // null. discount always comes back as a number.
    if (input != null) {
      promoCode = input.readUTF().nullIfEmpty()
      state = input.readUTF().let { if (it.isEmpty()) null else State.valueOf(it) }
      description = input.readUTF().nullIfEmpty()
      discount = input.readDouble()
      unit = input.readUTF().let { if (it.isEmpty()) null else Type.valueOf(it) }
      validTo = input.readUTF().nullIfEmpty()
    }
  }

  @Throws(IOException::class)
  override fun writeExternal(output: ObjectOutput?) {
    if (output != null) {
      output.writeString(promoCode)
      output.writeString(state?.name)
      output.writeString(description)
      output.writeNullableDouble(discount)
      output.writeString(unit?.name)
      output.writeString(validTo)
    }
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeString(promoCode)
      state.let {
        if (it == null) writeInt(0) else {
          writeInt(1)
          writeString(it.name)
        }
      }
      writeString(description)
      discount.let {
        if (it == null) writeInt(0) else {
          writeInt(1)
          writeDouble(it)
        }
      }
      unit.let {
        if (it == null) writeInt(0) else {
          writeInt(1)
          writeString(it.name)
        }
      }
      writeString(validTo)
      // The date is parcelled too, but when the parcel is read, a non-null validTo replaces it
      // with the parsed value.
      writeSerializable(validToDate)
    }
  }
}
