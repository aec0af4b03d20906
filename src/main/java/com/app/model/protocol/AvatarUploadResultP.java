/*
 * Answer to an avatar upload: the new avatar review state as an integer, alongside the base error
 * fields.
 */
package com.app.model.protocol;

public class AvatarUploadResultP extends BaseProtocol {
    private int avatar_auth;

    public int getAvatar_auth() {
        return avatar_auth;
    }
}
