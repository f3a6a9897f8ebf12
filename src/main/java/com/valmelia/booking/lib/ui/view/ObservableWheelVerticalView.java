/*
 * Forwards the wheel's changing-listener callbacks into an Rx PublishSubject, so subscribers
 * receive each new current index as it happens.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import antistatic.spinnerwheel.WheelVerticalView;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Vertical wheel that also publishes each new current item index, for screens that listen with
 * Rx (the flight time wheel).
 */
public class ObservableWheelVerticalView extends WheelVerticalView {

    /**
     * A PublishSubject delivers only values emitted after subscribing, so a new subscriber is not
     * told the current item.
     */
    private final PublishSubject<Integer> currentItemSubject = PublishSubject.create();

    public ObservableWheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered in the constructor so every change from the start is forwarded; the old value
        // is dropped.
        addChangingListener((wheel, oldValue, newValue) -> currentItemSubject.onNext(newValue));
    }

    /**
     * Emits the index each time the current item changes, by a drag or by setCurrentItem.
     */
    public Observable<Integer> getCurrentItemObservable() {
        // The subject is handed out typed as Observable, so callers cannot push values through
        // this return type.
        return currentItemSubject;
    }
}
