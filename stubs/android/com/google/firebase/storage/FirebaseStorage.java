// Stand-in for Firebase (storage): the real SDK needs Google Play services on the device and Firebase servers, which no machine here has. Only the members this app calls.
package com.google.firebase.storage;

/** Storage with no bucket behind it: only references (paths) can be made. */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        // Needs no FirebaseApp here; the real getInstance throws without one.
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("/");
    }
}
