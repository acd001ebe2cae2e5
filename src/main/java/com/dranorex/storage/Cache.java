/*
 * Names a DYStorage store and declares the two listeners that DYStorage calls on the main thread
 * when a get or a put finishes.
 */
package com.dranorex.storage;

/**
 * Describes one store of a DYStorage; subclasses name it.
 */
public abstract class Cache {

    public interface OnGetCompletionListener {
        /** The record, or null when it is absent or expired. */
        void onGetCompletion(DYStorageDataProtocol data);
    }

    public interface OnPutCompletionListener {
        void onCompletion();
    }

    /** Name of the store; stores of one name share their records. */
    public abstract String getName();
}
