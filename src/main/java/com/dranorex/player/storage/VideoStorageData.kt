/*
 * Holds one cache record for DYStorage: setters fill the key, tag, value and expiry, and the
 * protocol getters return them. The lateinit fields each throw if their getter runs before the
 * matching setter.
 */
package com.dranorex.player.storage

import com.dranorex.storage.DYStorageDataProtocol

class VideoStorageData : DYStorageDataProtocol {
    /**
     * Seconds of remaining lifetime, which can be zero or negative when the source entry has
     * already expired.
     */
    private var expireSeconds: Long = 0L
    private lateinit var key: String
    private lateinit var tag: String
    private lateinit var value: String

    override fun getExpire(): Long {
        return expireSeconds
    }

    override fun getKey(): String {
        return key
    }

    override fun getTag(): String {
        return tag
    }

    override fun getValue(): String {
        return value
    }

    fun setExpire(expireSeconds: Long) {
        this.expireSeconds = expireSeconds
    }

    fun setKey(key: String) {
        this.key = key
    }

    fun setTag(tag: String) {
        this.tag = tag
    }

    fun setValue(value: String) {
        this.value = value
    }
}
