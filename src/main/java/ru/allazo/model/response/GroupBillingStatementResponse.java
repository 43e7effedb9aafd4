/*
 * Has no fields of its own; the base status and error describe the outcome.
 */
package ru.allazo.model.response;

public class GroupBillingStatementResponse extends BaseResponse {
}
