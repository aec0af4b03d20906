/*
 * Receives transfer progress as byte counts. DataService calls it on the UI thread.
 */
package com.app.model.net;

public interface HttpProgress {
    /** reverse is true for an upload, false for a download. */
    public void onProgress(int current, int total, boolean reverse);
}
