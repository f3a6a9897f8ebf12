/*
 * Supplies an Rx error callback that logs the throwable and its message under the "Rx onError"
 * tag.
 */
package com.valmelia.booking.lib.utils.reactive;

import com.valmelia.booking.lib.log.AppLog;

import rx.functions.Action1;

/**
 * Contains Rx error actions
 */
public class RxErrorActions {
    public static Action1<Throwable> onErrorLogger() {
        return e -> AppLog.logError("Rx onError", e.getMessage(), e);
    }
}
