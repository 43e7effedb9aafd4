/*
 * Result is a paged list of GroupMember items with total count and offset.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.GroupMember;

public class GroupMembersResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<GroupMember> items;
    }
}
