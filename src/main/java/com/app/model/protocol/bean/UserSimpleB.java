/*
 * One entry of a user-list page, parsed by Gson, so field names follow the JSON keys. distance
 * arrives as text, not a number, and age is 0 when absent.
 */
package com.app.model.protocol.bean;

public class UserSimpleB {
    private String uid;
    private String nickname;
    private int age;
    private String distance;
    private String province;
    private String big_avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAge() {
        return age;
    }

    public String getDistance() {
        return distance;
    }

    public String getProvince() {
        return province;
    }

    public String getBig_avatar() {
        return big_avatar;
    }
}
