/*
 * Its result field holds a GeocodeAddressPoint directly, with no inner Result wrapper.
 */
package ru.allazo.model.response;

import ru.allazo.model.GeocodeAddressPoint;

public class GeocodeLocationResponse extends BaseResponse {
    public GeocodeAddressPoint result;
}
