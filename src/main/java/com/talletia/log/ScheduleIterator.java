package com.talletia.log;

/**
 * Source of successive run times for a scheduled task.
 */
public interface ScheduleIterator {
    /**
     * @return the next execution time as a java.util.Date.
     */
    public java.util.Date next();

}
