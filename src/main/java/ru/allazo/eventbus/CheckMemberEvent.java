/*
 * Pairs a UserShort with a boolean member flag. Both are set in the constructor and read back
 * through getUserShort and isMember.
 */
package ru.allazo.eventbus;

import ru.allazo.model.UserShort;

public class CheckMemberEvent {
    private UserShort userShort;
    private boolean member;

    public CheckMemberEvent(UserShort userShort, boolean member) {
        this.userShort = userShort;
        this.member = member;
    }

    public UserShort getUserShort() {
        return userShort;
    }

    public boolean isMember() {
        return member;
    }
}
