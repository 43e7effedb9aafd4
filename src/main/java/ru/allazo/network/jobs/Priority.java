package ru.allazo.network.jobs;

/**
 * Priorities for job Params. A larger value runs first in the queue.
 */
public class Priority
{
    /**
     * The lowest priority.
     */
    public static int lowPriority = 0;

    /**
     * Priority between the lowest and the highest.
     */
    public static int highPriority = 500;

    /**
     * Highest priority.
     */
    public static int urgentPriority = 1000;
}
