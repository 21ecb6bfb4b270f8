package com.lanrobex.chart;

/**
 * Cache of formatted disk pages for an FcPlcTable; nothing is cached yet.
 */
public final class PageCache
{
}
