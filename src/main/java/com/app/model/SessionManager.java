/*
 * Process-wide holder of one flag, created eagerly. The flag starts false and is a plain field
 * with no synchronization.
 */
package com.app.model;

/** What this run of the app knows: set when the data the screens show has changed elsewhere. */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private boolean dataChanged;

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }
}
