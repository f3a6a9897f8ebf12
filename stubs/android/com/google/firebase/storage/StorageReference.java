// Stand-in for Firebase (storage): the real SDK needs Google Play services on the device and Firebase servers, which no machine here has. Only the members this app calls.
package com.google.firebase.storage;

/** A path in storage, such as /brand/carImage.png; references with the same path are equal. */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** The path below this one; repeated and trailing slashes are dropped. */
    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        StringBuilder joined = new StringBuilder();
        for (String part : (path + "/" + pathString).split("/")) {
            if (!part.isEmpty()) {
                joined.append('/').append(part);
            }
        }
        return new StorageReference(joined.length() == 0 ? "/" : joined.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        // Gives only the path; the real toString gives a URI that also names the bucket.
        return path;
    }
}
