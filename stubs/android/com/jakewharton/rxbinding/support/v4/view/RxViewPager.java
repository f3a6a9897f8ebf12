package com.jakewharton.rxbinding.support.v4.view;

import androidx.viewpager.widget.ViewPager;

import rx.Observable;
import rx.android.MainThreadSubscription;

/**
 * Stand-in for RxBinding 1's RxViewPager (rxbinding-support-v4), whose served artifact binds the
 * pre-AndroidX support ViewPager only. The same call for androidx.viewpager.widget.ViewPager:
 * pageSelections emits the current page on subscribe and then each page selected, until
 * unsubscribed. Members: pageSelections.
 */
public final class RxViewPager {

    private RxViewPager() {
    }

    public static Observable<Integer> pageSelections(final ViewPager view) {
        return Observable.create(subscriber -> {
            MainThreadSubscription.verifyMainThread();
            final ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(position);
                    }
                }
            };
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.removeOnPageChangeListener(listener);
                }
            });
            view.addOnPageChangeListener(listener);
            subscriber.onNext(view.getCurrentItem());
        });
    }
}
