/*
 * Unchecked, so callers need neither a throws clause nor a try block.
 */
package com.evmeto.lib.dylog;

/**
 * Thrown when DYLog is initialised wrongly.
 */
public class DYLogException extends RuntimeException {

    public DYLogException(String message) {
        super(message);
    }
}
