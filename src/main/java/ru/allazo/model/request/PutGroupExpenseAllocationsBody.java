/*
 * Converts a SparseArray of expense allocations into a put request body, with one entry per
 * allocation in ascending key order.
 */
package ru.allazo.model.request;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.GroupExpenseAllocation;

public class PutGroupExpenseAllocationsBody {

    public String _method = "put";
    public List<PutGroupExpenseAllocation> allocations = new ArrayList<>();

    public PutGroupExpenseAllocationsBody(SparseArray<GroupExpenseAllocation> groupExpenseAllocations) {
        for (int i = 0; i < groupExpenseAllocations.size(); i++) {
            allocations.add(new PutGroupExpenseAllocation(groupExpenseAllocations.valueAt(i)));
        }
    }

    public class PutGroupExpenseAllocation {
        public Integer id;
        int user_id;
        public double amount;

        public PutGroupExpenseAllocation(GroupExpenseAllocation groupExpenseAllocation) {
            // Ids of 0 or below become null, which is why id is an Integer: an id of 0 gives null,
            // and an id of 12 stays 12.
            id = groupExpenseAllocation.getId() > 0 ? groupExpenseAllocation.getId() : null;
            user_id = groupExpenseAllocation.getUser_id();
            // The sum is narrowed to a double, so any precision beyond what a double holds is
            // lost.
            amount = groupExpenseAllocation.getSum().doubleValue();
        }
    }
}
