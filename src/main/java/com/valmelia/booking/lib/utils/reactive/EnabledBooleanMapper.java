/*
 * Maps each upstream item to an observable that re-emits that item once for every true from the
 * internet connectivity stream. As a result, the item passes only when connectivity reports true,
 * and again each time it does.
 */
package com.valmelia.booking.lib.utils.reactive;

import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;

import rx.Observable;
import rx.functions.Func1;

class EnabledBooleanMapper implements Func1 {
    @Override
    public Observable call(final Object o) {
        return ReactiveNetwork.observeInternetConnectivity()
                .filter(BooleanPassThrough.INSTANCE)
                .flatMap(new Func1<Boolean, Observable<?>>() {
                    @Override
                    public Observable<?> call(Boolean aBoolean) {
                        return Observable.just(o);
                    }
                });
    }
}
