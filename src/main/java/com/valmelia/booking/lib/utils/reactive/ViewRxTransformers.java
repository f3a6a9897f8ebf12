package com.valmelia.booking.lib.utils.reactive;

import android.view.View;
import android.view.ViewParent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ViewRxTransformers {
    public  static <T> Observable.Transformer<T, T> whenEnabled(View view) {
        return observable -> observable
                .filter(o -> isEnabledInTree(view));
    }

    public static <T> Observable.Transformer<T, T> forClicks() {
        return throttleClicks();
    }

    public static <T> Observable.Transformer<T, T> throttleClicks() {
        return observable -> observable
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<T, T> forTextInput() {
        return observable -> observable
                .throttleLast(300, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only a view that duplicates its parent's state also requires its ancestors to be enabled.
     * The walk stops at the first parent that is not a View.
     */
    private static boolean isEnabledInTree(View view) {
        if (!view.isDuplicateParentStateEnabled()) {
            return view.isEnabled();
        } else {
            if (!view.isEnabled()) {
                // No point checking this and all ancestors since even if they're all enabled, this is not
                return false;
            } else {
                ViewParent parent = view.getParent();
                return !(parent instanceof View) || isEnabledInTree((View) parent);
            }
        }
    }

    /**
     * Passes each value on once for every true emitted by an additional boolean source.
     * @return Observable of passed value with added additional boolean criteria.
     */
    public static <T> Observable.Transformer<T, T> flatMapBooleanEvents() {
        // A new EnabledBooleanMapper is created per transform. Each upstream value may be emitted
        // many times, or never.
        return observable -> observable.flatMap(new EnabledBooleanMapper());
    }
}
