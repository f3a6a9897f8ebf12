/*
 * Holds stores that last as long as the process. Its one store, KeyedRegistry, is a single
 * instance mapping each Keyed object's key to that object, and every access is synchronized on the
 * instance so several threads can use it.
 */
package com.valmelia.booking.lib.utils;

import com.valmelia.booking.lib.utils.store.Keyed;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory stores that live as long as the process.
 */
public final class StoreScopes {

    private StoreScopes() {
    }

    /**
     * Process-wide registry of Keyed objects, one per key: registering under a key that is
     * already taken replaces the old object.
     */
    public static final class KeyedRegistry {

        /**
         * Created eagerly when the class loads, so getInstance needs no locking.
         */
        private static final KeyedRegistry instance = new KeyedRegistry();

        /**
         * HashMap is not synchronized itself; the synchronized methods are what guard it.
         */
        private final Map<String, Keyed> items = new HashMap<>();

        private KeyedRegistry() {
        }

        public static KeyedRegistry getInstance() {
            return instance;
        }

        /**
         * Null when nothing is registered under the key.
         */
        public synchronized Keyed get(String key) {
            return items.get(key);
        }

        public synchronized void register(Keyed item) {
            // The key is read from the item when it is registered; the replaced object is dropped
            // without any notice.
            items.put(item.getKey(), item);
        }

        public synchronized void unregister(String key) {
            // Removing a key that is not present does nothing.
            items.remove(key);
        }
    }
}
