package com.calralix.cloud.mobilebackend;

/**
 * Only the first five work with the synchronous Query.fetch; CACHE_THEN_NETWORK makes it throw.
 */
public enum CachePolicy {
    /** Freshly and not save the retrieved data. Default setting. */
    IGNORE_CACHE,

    /** There is no data in the cache, get failure. */
    CACHE_ONLY,

    /** Fresh data from the NCMB. Save the retrieved data. */
    NETWORK_ONLY,

    /** The retrieved data in the cache if, otherwise cache the data retrieved from the NCMB. */
    CACHE_ELSE_NETWORK,

    /** The retrieved data from the NC MB, if otherwise from the cache. */
    NETWORK_ELSE_CACHE,

    /** Get the data in the cache, and then retrieves the fresh data from the NCMB. */
    CACHE_THEN_NETWORK,

}
