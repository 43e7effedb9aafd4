/*
 * Models a member of a group: the user, their role names, balance, allocated sum and state, with
 * money exposed as BigDecimal rounded HALF_UP to two places. getMapRequest builds request fields
 * for a state change, a role change or both. For a role change the administrator and treasurer
 * flags come from GroupUtils, which is given this member.
 */
package ru.allazo.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.allazo.ui.group.GroupUtils;

public class GroupMember extends BaseModelObject {
    private UserShort member;
    /**
     * Held as plain strings; nothing here checks them against the Role enum.
     */
    private List<String> roles;
    private double balance;
    private double allocated_sum;
    private String state;
    private String state_name;
    private long updated_at;

    public UserShort getMember() {
        return member;
    }

    public void setMember(UserShort member) {
        this.member = member;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    /**
     * The exact binary value of the double is rounded, so 2.675 is held as 2.67499999... and gives
     * 2.67.
     */
    public BigDecimal getBalance() {
        return new BigDecimal(balance).setScale(2, RoundingMode.HALF_UP);
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance.doubleValue();
    }

    public BigDecimal getAllocated_sum() {
        return new BigDecimal(allocated_sum).setScale(2, RoundingMode.HALF_UP);
    }

    public void setAllocated_sum(BigDecimal allocated_sum) {
        this.allocated_sum = allocated_sum.doubleValue();
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Kinds are applied in array order into one map; an empty array gives an empty map.
     */
    public Map<String, String> getMapRequest(Params[] params) {
        Map<String, String> map = new HashMap<>();
        for (Params param : params) {
            switch (param) {
                case STATE:
                    // state is sent as is and may be null.
                    map.put("state", state);
                    break;

                case ROLES:
                    // String.valueOf(boolean) writes each flag as the text "true" or "false".
                    map.put("administrator", String.valueOf(GroupUtils.isAdministrator(this)));
                    map.put("treasurer", String.valueOf(GroupUtils.isTreasurer(this)));
                    // player is always sent as "true", whatever roles holds.
                    map.put("player", String.valueOf(true));
                    break;
            }
        }

        return map;
    }

    public enum Role {
        administrator,
        treasurer,
        player
    }

    /**
     * The state field is a plain String and is not converted to these constants.
     */
    public enum State {
        INVITED,
        ACCEPTED,
        REQUEST,
        NOT_ACTIVE,
        REJECTED,
        REFUSING
    }

    public enum Params {
        ROLES,
        STATE;
    }
}
