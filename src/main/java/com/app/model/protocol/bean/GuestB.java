/*
 * One visitor in a profile's visitors list, as parsed from the JSON.
 */
package com.app.model.protocol.bean;

public class GuestB {
    private String uid;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }
}
