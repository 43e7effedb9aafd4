/*
 * Result holds a single GroupMember but still inherits the paging counts and additions.
 */
package ru.allazo.model.response;

import ru.allazo.model.GroupMember;

public class GroupMemberResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public GroupMember group_member;
    }
}
