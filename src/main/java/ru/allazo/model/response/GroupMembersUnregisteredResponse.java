/*
 * Same layout as the group members list, with paged GroupMember items, kept as its own type.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.GroupMember;

public class GroupMembersUnregisteredResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<GroupMember> items;
    }
}
