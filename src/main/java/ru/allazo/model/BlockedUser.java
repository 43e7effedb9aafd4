/*
 * Wraps the UserShort of one blocked user, exposed through a plain getter and setter.
 */
package ru.allazo.model;

public class BlockedUser extends BaseModelObject {

    private UserShort blocked_user;

    public UserShort getBlocked_user() {
        return blocked_user;
    }

    public void setBlocked_user(UserShort blocked_user) {
        this.blocked_user = blocked_user;
    }

}
