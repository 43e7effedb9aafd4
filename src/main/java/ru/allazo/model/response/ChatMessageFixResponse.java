/*
 * Declares no fields beyond the base status, error and job id.
 */
package ru.allazo.model.response;

public class ChatMessageFixResponse extends BaseResponse {
}
