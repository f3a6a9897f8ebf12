/*
 * Null-tolerant helpers for Java object streams, where each write helper has a matching read
 * helper. Callers must read in the same order and with the same types they wrote, since the stream
 * carries no tags. Nulls become sentinels: an empty string for Long and size -1 for byte arrays.
 */
@file:JvmName("SerializationUtilsKt")

package com.valmelia.booking.lib.utils

import java.io.ObjectInput
import java.io.ObjectOutput

fun Double?.doubleOrZero() = this ?: 0.0

fun Int?.intOrZero() = this ?: 0

fun String.nullIfEmpty() = if (isEmpty()) null else this

/**
 * A null double is written as 0.0 and reads back as a plain zero.
 */
fun ObjectOutput.writeNullableDouble(value: Double?) = writeDouble(value.doubleOrZero())

// A null Long is written as an empty string, which readNullableLong reads back as null
fun ObjectOutput.writeNullableLong(value: Long?) = writeString(value)

// A null array is written as size -1 so that readByteArray can restore it as null
fun ObjectOutput.writeByteArray(array: ByteArray?) {
    writeInt(array?.size ?: -1)
    array?.let { write(it) }
}

fun ObjectInput.readNullableLong(): Long? {
    val value = readUTF()
    // Any non-empty text that is not a valid long makes parseLong throw.
    return if (value.isEmpty()) null else java.lang.Long.parseLong(value)
}

fun ObjectInput.readByteArray(): ByteArray? {
    val expectedSize = readInt()
    return if (expectedSize > -1) {
        // Reads exactly expectedSize bytes; size 0 yields an empty array, not null.
        ByteArray(expectedSize) { readByte() }
    } else {
        null
    }
}

fun ObjectOutput.writeString(value: Any?) = writeUTF(value.toStringOrEmpty())

fun Any?.toStringOrEmpty() = this?.toString().orEmpty()

fun <T : Enum<*>> Class<T>.lookupEnum(name: String?, defaultValue: T): T {
    // Matches on toString rather than name; a null or unknown name returns defaultValue.
    return enumConstants!!.find { name == it.toString() } ?: defaultValue
}

fun <T> ObjectOutput.writeList(list: List<T>) {
    writeInt(list.size)
    list.forEach { writeObject(it) }
}

fun <T> ObjectInput.readList(): List<T> {
    val size = readInt()
    // The cast is unchecked, so a wrong element type only fails later, where an element is used.
    return List(size) { readObject() as T }
}

fun <T> ObjectInput.readArrayList(): ArrayList<T> {
    return ArrayList(readList<T>())
}
