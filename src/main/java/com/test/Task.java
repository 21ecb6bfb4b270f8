package com.test;

/**
 * Task could be scheduled
 * 
 */
public interface Task {
    
    /**
     * Stops the task so its listener should not be called.
     */
    void cancel();
    
}
