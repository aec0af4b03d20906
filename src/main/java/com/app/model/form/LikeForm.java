/*
 * Holds the uid that AppNavigator.open(LikeForm) encodes into the like section's Uri.
 */
package com.app.model.form;

public class LikeForm {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
