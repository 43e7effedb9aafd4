/*
 * Holds a latitude and a longitude as doubles, both 0.0 until assigned.
 */
package ru.allazo.model.response;

public class GeocodeAddressResponse extends BaseResponse {

    public double lat;
    public double lng;

}
