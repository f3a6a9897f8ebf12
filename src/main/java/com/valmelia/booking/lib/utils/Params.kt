/*
 * Collects named values and copies them into a Bundle with the matching typed put call. Null
 * values are stored as empty strings.
 */
package com.valmelia.booking.lib.utils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

class Params {

	private val params = mutableMapOf<String, Any>()

	fun put(key: String, value: Any?) {
		// Provide empty string for null value
		params[key] = value ?: ""
	}

	fun toBundle(): Bundle {
		val bundle = Bundle()
		// String is tested before Serializable, so strings use putString; any type not listed
		// throws.
		params.forEach { (key, value) ->
			when (value) {
				is String -> { bundle.putString(key, value) }
				is Int -> { bundle.putInt(key, value) }
				is Long -> { bundle.putLong(key, value) }
				is Boolean -> { bundle.putBoolean(key, value) }
				is Parcelable -> { bundle.putParcelable(key, value) }
				is Serializable -> { bundle.putSerializable(key, value) }
				is ByteArray -> { bundle.putByteArray(key, value) }
				else -> { throw IllegalStateException("Found unknown type on convert to Bundle: ${value.javaClass.simpleName}") }
			}
		}
		return bundle
	}

	override fun toString(): String {
		val msgBuilder = StringBuilder()
		msgBuilder.append(" Params: ")
		// Only String values are logged; numbers, parcelables and byte arrays are left out.
		params.forEach { (key: String, value: Any) ->
			if (value is String) {
				msgBuilder.append(key).append(" = ").append(value).append("; ")
			}
		}
		return msgBuilder.toString()
	}

}
