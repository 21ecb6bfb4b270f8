/*
 * Frees the native memory behind a direct ByteBuffer right away by calling its cleaner through
 * reflection. The static block looks up both methods once; clean then uses them only when that
 * lookup worked and the buffer is direct.
 */
package com.test;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * fix solution where direct buffer will not be released (leak)
 */
public final class BufferCleaner {
    private static final boolean supported;

    private static final Method cleanerMethod;
    private static final Method cleanMethod;

    static {
        Method cleanMethod_ = null;
        Method cleanerMethod_ = null;
        boolean supported_ = true;

        // If any lookup or setAccessible call throws, supported stays false and clean does
        // nothing.
        try {
            cleanerMethod_ = Class.forName("java.nio.DirectByteBuffer").getMethod("cleaner");
            cleanerMethod_.setAccessible(true);
            cleanMethod_ = Class.forName("sun.misc.Cleaner").getMethod("clean");
            cleanMethod_.setAccessible(true);
        } catch (Exception e) {
            supported_ = false;
        }

        cleanerMethod = cleanerMethod_;
        cleanMethod = cleanMethod_;
        supported = supported_;
    }

    public static void clean(final ByteBuffer buffer) {
        // Heap buffers are skipped, and any error while invoking is swallowed.
        if (supported && buffer.isDirect()) {
            try {
                final Object cleaner = cleanerMethod.invoke(buffer);
                cleanMethod.invoke(cleaner);
            } catch (final Exception ex) {
                // ignore
            }
        }
    }
}
