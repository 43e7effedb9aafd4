/*
 * Builds a put request body that lists group members taken from a SparseArray in ascending key
 * order.
 */
package ru.allazo.model.request;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.GroupMember;

public class PutGroupMembersBody {
    public String _method = "put";
    public List<PutGroupMember> members = new ArrayList<>();

    public PutGroupMembersBody(SparseArray<GroupMember> groupMembers) {
        for (int i = 0; i < groupMembers.size(); i++) {
            this.members.add(new PutGroupMember(groupMembers.valueAt(i)));
        }
    }


    /**
     * A non-static inner class, so each instance is bound to the enclosing body that creates it.
     */
    public class PutGroupMember {
        public int id;
        public String roles;

        public PutGroupMember(GroupMember groupMember) {
            // Only the member id is copied from the GroupMember.
            id = groupMember.getId();
        }
    }
}
