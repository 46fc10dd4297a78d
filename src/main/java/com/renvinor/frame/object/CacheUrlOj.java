package com.renvinor.frame.object;

/**
 * The keys of a cached answer, as DbCacheUrl keeps and returns it.
 */
public class CacheUrlOj {
    public static final String URL = "url";
    public static final String NET_RESPONSE = "net_response";
    public static final String TIME = "time";
}
