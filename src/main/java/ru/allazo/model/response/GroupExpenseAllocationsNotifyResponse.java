/*
 * Declares no fields; only the inherited status, error and job id are carried.
 */
package ru.allazo.model.response;

public class GroupExpenseAllocationsNotifyResponse extends BaseResponse {
}
