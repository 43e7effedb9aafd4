/*
 * Carries only the inherited status, error, data version and job id.
 */
package ru.allazo.model.response;

public class FeedbackResponse extends BaseResponse {
}
