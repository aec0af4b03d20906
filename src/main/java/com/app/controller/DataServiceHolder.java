/*
 * Lazily builds the one DataService from the server_url string resource; synchronized so two
 * threads cannot each create one.
 */
package com.app.controller;

import com.e.e.R;

public class DataServiceHolder {
    private static DataService instance;

    public static synchronized DataService getInstance() {
        if (instance == null) {
            instance = new DataService(AppController.getInstance().getString(R.string.server_url));
        }
        return instance;
    }
}
