/*
 * Has no fields of its own; only the inherited status, error and job id apply.
 */
package ru.allazo.model.response;

public class GameNotifyResponse extends BaseResponse {
}
