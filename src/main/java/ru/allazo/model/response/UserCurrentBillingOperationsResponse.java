/*
 * The nested Result extends the shared collection result and adds a list of BillingOperation
 * items, and the response holds it in result.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.BillingOperation;

public class UserCurrentBillingOperationsResponse extends BaseResponse {

    public UserCurrentBillingOperationsResponse() {
    }


    public Result result;

    public class Result extends BaseResponse.BaseCollectionResult {

        public List<BillingOperation> items;
    }
}
