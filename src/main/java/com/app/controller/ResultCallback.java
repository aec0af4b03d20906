/*
 * Receives the outcome of an asynchronous call. DataService passes null when no answer came.
 */
package com.app.controller;

public interface ResultCallback<T> {
    public void onResult(T obj);
}
