/*
 * Profile answer parsed by Gson from the user/detail request, so field names match the JSON keys
 * exactly, snake case included. Absent booleans stay false and absent numbers stay 0. AVATAR_AUTH
 * names the integer in avatar_auth, with values 0 to 3.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GuestB;

import java.util.List;

public class UserDetailP extends BaseProtocol {
    private String uid;
    private String nickname;
    private int money;
    private int total_visitors;
    private String discount_text;
    private int honest;
    private boolean monthly;
    private boolean vip;
    private boolean mobile_auth_status;
    private boolean idCard_auth_status;
    private int avatar_auth;
    private String avatar;
    /**
     * Null when the JSON has no visitors key; an empty array gives an empty list.
     */
    private List<GuestB> visitors;

    /**
     * avatar_auth stays an int, so compare it with getValue(). An answer missing the field reads
     * as 0, the value of AvatarNull.
     */
    public enum AVATAR_AUTH {
        AvatarNull(0), AvatarWait(1), AvatarSuccess(2), AvatarFail(3);

        private final int value;

        AVATAR_AUTH(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getMoney() {
        return money;
    }

    public int getTotal_visitors() {
        return total_visitors;
    }

    public String getDiscount_text() {
        return discount_text;
    }

    public int getHonest() {
        return honest;
    }

    public boolean getMonthly() {
        return monthly;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean getMobile_auth_status() {
        return mobile_auth_status;
    }

    public boolean getidCard_auth_status() {
        return idCard_auth_status;
    }

    public int getAvatar_auth() {
        return avatar_auth;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<GuestB> getVisitors() {
        return visitors;
    }
}
