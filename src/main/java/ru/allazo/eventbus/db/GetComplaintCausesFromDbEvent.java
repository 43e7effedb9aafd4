/*
 * Wraps a list of complaint causes plus the inherited code; the list reference is stored as passed
 * and returned unchanged by the getter.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.ComplaintCause;

public class GetComplaintCausesFromDbEvent extends BaseDbEvent {

    private List<ComplaintCause> complaintCauses;

    public GetComplaintCausesFromDbEvent(List<ComplaintCause> complaintCauses) {
        this.complaintCauses = complaintCauses;
    }

    public List<ComplaintCause> getComplaintCauses() {
        return complaintCauses;
    }
}
