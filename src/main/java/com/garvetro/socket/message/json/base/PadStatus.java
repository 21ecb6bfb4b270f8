/*
 * Defines eleven int status codes that run from 99 to 109 without gaps.
 */
package com.garvetro.socket.message.json.base;

/**
 * 平板端通用状态给服务器
 */
public class PadStatus {
    /**
     * These are compile-time constants, so callers inline the numbers; after changing one, the
     * callers must be recompiled to see the new value.
     */
    public static final int OFF_LINE = 99;
    public static final int ON_LINE = 100;
    public static final int GROUP_READY = 101;
    public static final int GROUP_MASTER = 102;
    public static final int GROUP_CLIENT = 103;
    public static final int MASTER_READY = 104;
    public static final int MASTER_SCREEN = 105;
    public static final int MASTER_CANCEL = 106;
    public static final int SLAVE_READY = 107;
    public static final int SLAVE_SCREEN = 108;
    public static final int SLAVE_CANCEL = 109;
}
