/*
 * One page of the user list. Its current_page decides which page DataService.fetchUsers asks for
 * next.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserSimpleB;

import java.util.List;

public class UsersP extends BaseProtocol {
    private List<UserSimpleB> list;
    private int current_page;
    private int total_page;

    public List<UserSimpleB> getList() {
        return list;
    }

    public int getCurrent_page() {
        return current_page;
    }
}
