package com.test;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Scheduler manage several tasks and schedule them for timed execute
 * 
 */
public interface Scheduler {
    
    /**
     * Runs listener after the delay given in unit and returns a handle to cancel it.
     */
    Task schedule(TaskListener listener, long time, TimeUnit unit);
    
    Set<Task> getTasks();
    
}
