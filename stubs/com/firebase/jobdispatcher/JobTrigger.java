/*
 * Stand-in for com.firebase.jobdispatcher.JobTrigger (firebase-jobdispatcher, which no registry
 * here serves). When a job may run: an execution window, in seconds from scheduling (for a
 * recurring job, from its previous run).
 */
package com.firebase.jobdispatcher;

/**
 * Only the execution window exists here; the library also has immediate and content-URI triggers.
 */
public class JobTrigger {
    private JobTrigger() {
    }

    public static final class ExecutionWindowTrigger extends JobTrigger {
        private final int windowStart;
        private final int windowEnd;

        ExecutionWindowTrigger(int windowStart, int windowEnd) {
            this.windowStart = windowStart;
            this.windowEnd = windowEnd;
        }

        public int getWindowStart() {
            return windowStart;
        }

        public int getWindowEnd() {
            return windowEnd;
        }
    }
}
