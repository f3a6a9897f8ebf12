/*
 * Generic callback that receives either a result of type T or a Throwable.
 */
package com.valmelia.booking.lib.network

public interface AuthCallback<T> {

    fun onSuccess(t: T)

    fun onError(e: Throwable)
}
