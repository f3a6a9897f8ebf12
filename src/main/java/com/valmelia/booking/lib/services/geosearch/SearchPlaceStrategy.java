/*
 * Contract for looking up one item, emitting the request paired with its result.
 */
package com.valmelia.booking.lib.services.geosearch;

import androidx.core.util.Pair;

import rx.Observable;

public interface SearchPlaceStrategy<Item> {
    Observable<Pair<Item, Item>> get(Item request);
}
