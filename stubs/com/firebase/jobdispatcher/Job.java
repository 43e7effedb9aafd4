/*
 * Stand-in for com.firebase.jobdispatcher.Job (firebase-jobdispatcher, which no registry here
 * serves). A job description built with FirebaseJobDispatcher.newJobBuilder(), as App builds the
 * daily MyFcmJobService clean-up: service, tag, recurring, trigger, lifetime, constraints.
 */
package com.firebase.jobdispatcher;

/**
 * Lacks the library's retry strategy, extras and replace-current settings.
 */
public final class Job implements JobParameters {
    private final String service;
    private final String tag;
    private final JobTrigger trigger;
    private final int lifetime;
    private final boolean recurring;
    private final int[] constraints;

    Job(String service, String tag, JobTrigger trigger, int lifetime, boolean recurring, int[] constraints) {
        this.service = service;
        this.tag = tag;
        this.trigger = trigger;
        this.lifetime = lifetime;
        this.recurring = recurring;
        this.constraints = constraints;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public JobTrigger getTrigger() {
        return trigger;
    }

    @Override
    public int getLifetime() {
        return lifetime;
    }

    @Override
    public boolean isRecurring() {
        return recurring;
    }

    @Override
    public int[] getConstraints() {
        return constraints.clone();
    }

    public static final class Builder {
        private Class<? extends JobService> serviceClass;
        private String tag;
        /**
         * Defaults to a 0 to 30 second window, where the library's builder defaults to
         * Trigger.NOW.
         */
        private JobTrigger trigger = Trigger.executionWindow(0, 30);
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private boolean recurring;
        private int[] constraints = new int[0];

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.serviceClass = serviceClass;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints != null ? constraints.clone() : new int[0];
            return this;
        }

        /** @throws IllegalStateException without a service or a tag */
        public Job build() {
            // Only the service and the tag are checked. The library's validator also checks the
            // trigger and constraints, and throws ValidationEnforcer.ValidationException.
            if (serviceClass == null) {
                throw new IllegalStateException("A job needs a service");
            }
            if (tag == null || tag.isEmpty()) {
                throw new IllegalStateException("A job needs a tag");
            }
            return new Job(serviceClass.getName(), tag, trigger, lifetime, recurring, constraints);
        }
    }
}
