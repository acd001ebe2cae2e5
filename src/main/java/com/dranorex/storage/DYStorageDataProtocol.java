/*
 * DYStorage.put reads the record to store it, and DYStorage reads return one with the time left.
 */
package com.dranorex.storage;

/**
 * One record of a DYStorage.
 */
public interface DYStorageDataProtocol {
    String getKey();

    String getValue();

    String getTag();

    /** Lifetime in seconds from the put: 0 for no limit, negative for already expired. */
    long getExpire();
}
