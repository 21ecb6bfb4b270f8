/*
 * Gets the finished Task through a single callback, onTaskDone.
 */
package com.test;

public interface TaskListener {
    
    void onTaskDone(Task task);
}
