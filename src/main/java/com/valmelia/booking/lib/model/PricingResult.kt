/*
 * Carries the priced figures of a quote, each optional, and moves them either across Android
 * processes as a Parcelable or through Java serialization as an Externalizable. The two paths use
 * different layouts. The parcel writes a 0/1 presence flag before each value, while the external
 * form writes each double with writeNullableDouble and the response time as a plain Int. Each path
 * reads fields back in the order it wrote them.
 */
package com.valmelia.booking.lib.model

import android.os.Parcel
import android.os.Parcelable
import com.valmelia.booking.lib.utils.intOrZero
import com.valmelia.booking.lib.utils.writeNullableDouble
import java.io.Externalizable
import java.io.IOException
import java.io.ObjectInput
import java.io.ObjectOutput

/**
 * Every constructor parameter defaults to null, so the JVM class also gets the public no-argument
 * constructor that Externalizable needs to rebuild an instance.
 */
data class PricingResult(
    var vatPrice: Double? = null,
    var netPrice: Double? = null,
    var totalPrice: Double? = null,
    var meteredPriceEstimate: Double? = null,
    var distance: Double? = null,
    var responseTime: Int? = null
) : Externalizable, Parcelable {

    /**
     * A price of exactly zero counts as empty, just like a missing one; for example, totalPrice
     * 0.0 gives true and 12.5 gives false.
     */
    val isEmpty: Boolean
        get() = totalPrice == null || totalPrice == 0.0


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written as vat, net, total, metered estimate, distance, then response time, and
     * createFromParcel must read them in that same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        vatPrice.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        netPrice.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        totalPrice.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        meteredPriceEstimate.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        distance.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        responseTime.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }

    }

    /**
     * Every field is assigned a value read from the stream, so after this call each of the six
     * holds a number rather than null.
     */
    @Throws(IOException::class)
    override fun readExternal(`in`: ObjectInput?) {
     `in`?.let {
            vatPrice = it.readDouble()
            netPrice = it.readDouble()
            totalPrice = it.readDouble()
            meteredPriceEstimate = it.readDouble()
            distance = it.readDouble()
            responseTime = it.readInt()
        }

    }

    @Throws(IOException::class)
    override fun writeExternal(out: ObjectOutput?) {
        out?.let {
            it.writeNullableDouble(vatPrice)
            it.writeNullableDouble(netPrice)
            it.writeNullableDouble(totalPrice)
            it.writeNullableDouble(meteredPriceEstimate)
            it.writeNullableDouble(distance)
            // writeInt takes a non-null Int, so the nullable responseTime is first converted with
            // intOrZero.
            it.writeInt(responseTime.intOrZero())
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PricingResult> = object : Parcelable.Creator<PricingResult> {
            override fun createFromParcel(`in`: Parcel): PricingResult {
                // Named arguments are evaluated in the order written, so each flag and its value
                // are read in writeToParcel order.
                return PricingResult(
                    vatPrice = if (`in`.readInt() == 0) null else `in`.readDouble(),
                    netPrice = if (`in`.readInt() == 0) null else `in`.readDouble(),
                    totalPrice = if (`in`.readInt() == 0) null else `in`.readDouble(),
                    meteredPriceEstimate = if (`in`.readInt() == 0) null else `in`.readDouble(),
                    distance = if (`in`.readInt() == 0) null else `in`.readDouble(),
                    responseTime = if (`in`.readInt() == 0) null else `in`.readInt()
                )
            }

            override fun newArray(size: Int): Array<PricingResult?> {
                return arrayOfNulls(size)
            }

        }
    }
}
