/*
 * Result is a paged BillingOperation list that inherits total count, offset and optional
 * additions.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.BillingOperation;

public class GroupMemberBillingOperationsResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<BillingOperation> items;
    }
}
