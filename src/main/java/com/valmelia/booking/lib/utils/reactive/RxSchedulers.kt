/*
 * Moves a Single's subscription onto the IO scheduler and delivers its result on the Android main
 * thread.
 */
package com.valmelia.booking.lib.utils.reactive

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun <T> Single<T>.applyIoMainThread(): Single<T> {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
