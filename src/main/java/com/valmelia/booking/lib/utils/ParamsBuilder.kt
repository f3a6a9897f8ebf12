/*
 * Chainable wrapper that fills a Params instance, each put returning the same builder.
 */
package com.valmelia.booking.lib.utils

import android.os.Parcelable

class ParamsBuilder {
	/**
	 * Read this after chaining to get the collected values.
	 */
	val params = Params()

	fun putInt(name: String, value: Int): ParamsBuilder {
		params.put(name, value)
		return this
	}

	fun putParcelable(name: String, value: Parcelable?): ParamsBuilder {
		params.put(name, value)
		return this
	}

	fun putLong(name: String, value: Long?): ParamsBuilder {
		params.put(name, value)
		return this
	}

	fun putString(name: String, value: String?): ParamsBuilder {
		params.put(name, value)
		return this
	}

	fun putByteArray(name: String, value: ByteArray): ParamsBuilder {
		params.put(name, value)
		return this
	}

	fun putStringIfNotEmpty(name: String, value: String?): ParamsBuilder {
		// Unlike putString, which would store "" for null, null and empty values leave the key
		// absent.
		if (!value.isNullOrEmpty()) {
			putString(name, value)
		}
		return this
	}
}
