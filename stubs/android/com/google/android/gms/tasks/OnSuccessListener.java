// Stand-in for Google Play services (tasks): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
