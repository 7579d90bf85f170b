package com.google.android.gms.tasks;

/**
 * Stand-in for the play-services task listener (see Task).
 */
public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
