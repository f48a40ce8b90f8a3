// Stand-in for the Google Play services client library (tasks), which is absent here:
// only the members this app calls.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
