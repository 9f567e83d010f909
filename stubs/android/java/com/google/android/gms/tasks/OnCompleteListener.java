/*
 * Stand-in for Play services' com.google.android.gms.tasks.OnCompleteListener (play-services-tasks),
 * used with the Task of the FirebaseMessaging stand-in.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
