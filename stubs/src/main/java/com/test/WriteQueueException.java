// Stand-in for an unserved connection library (non-blocking TCP over java.nio): only what
// com.garvetro.meetingnettypush.Client uses.
package com.test;

/**
 * Thrown when data is queued on a connection that is already closed.
 */
public class WriteQueueException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WriteQueueException(String message) {
        super(message);
    }
}
