/*
 * Wraps a SwipeLayout's swipe listener as an observable that emits null each time the layout
 * reports its right sticky edge. Subscription must happen on the main thread. Subscribing
 * registers a cleanup that clears the layout's listener and then installs a new listener.
 * Unsubscribing runs that cleanup on the main thread through MainThreadSubscription.
 */
package com.valmelia.booking.lib.utils.reactive;

import com.jakewharton.rxbinding.internal.Preconditions;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class SwipeLayoutObservables {

    public static Observable<Void> swipeEvents(final SwipeLayout swipeLayout) {
        // A null layout fails here, when swipeEvents is called, before any observable exists.
        Preconditions.checkNotNull(swipeLayout, "swipeLayout == null");
        return Observable.create(new SwipeLayoutOnSubscribe(swipeLayout));
    }

    private static class SwipeLayoutOnSubscribe implements Observable.OnSubscribe<Void> {
        private final SwipeLayout layout;

        /**
         * Constructor for {@link SwipeLayoutOnSubscribe}.
         *
         * @param layout
         *         the view to trace swipe states on.
         */
        public SwipeLayoutOnSubscribe(SwipeLayout layout) {
            this.layout = layout;
        }

        @Override public void call(final Subscriber<? super Void> subscriber) {
            // Assert a main thread, otherwise we could get callback on an incorrect thread.
            MainThreadSubscription.verifyMainThread();

            SwipeLayout.OnSwipeListener swipeListener = new SwipeLayout.OnSwipeListener() {
                // Only the right sticky edge produces an item; the isClosed flag is ignored and
                // the Void item is always null.
                @Override public void onRightStickyEdge(SwipeLayout view, boolean isClosed) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(null);
                    }
                }
                @Override public void onBeginSwipe(SwipeLayout layout, boolean swipeLeft) {
                    // do nothing
                }

                @Override public void onLeftStickyEdge(SwipeLayout layout, boolean swipeLeft) {
                    // do nothing
                }

                @Override public void onSwipeClampReached(SwipeLayout layout, boolean swipeLeft) {
                    // do nothing
                }
            };

            // On unsubscribe the layout's listener is set to null, so the layout no longer calls
            // back into this subscriber.
            subscriber.add(new MainThreadSubscription() {
                @Override protected void onUnsubscribe() {
                    layout.setOnSwipeListener(null);
                }
            });
            layout.setOnSwipeListener(swipeListener);
        }
    }

}
