package com.evmeto.lib.utils.handler;

/**
 * Marks a component that owns a {@link DYMagicHandler}.
 */
public interface DYIMagicHandler {
}
