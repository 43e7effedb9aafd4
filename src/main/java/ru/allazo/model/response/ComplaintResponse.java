/*
 * Adds no fields; the base status and error are all it carries.
 */
package ru.allazo.model.response;

public class ComplaintResponse extends BaseResponse {
}
