// Stand-in for Google Play services (tasks): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.tasks;

/** The result of an asynchronous call. The stand-ins finish every task before handing it out, so listeners run at once. */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
