/*
 * Wraps a list of suggested addresses plus the inherited code, set once in the constructor.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.SuggestAddress;

public class GetSuggestAddressesFromDbEvent extends BaseDbEvent {

    private List<SuggestAddress> addresses;

    public GetSuggestAddressesFromDbEvent(List<SuggestAddress> addresses) {
        this.addresses = addresses;
    }

    public List<SuggestAddress> getAddresses() {
        return addresses;
    }
}
