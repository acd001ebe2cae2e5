package com.evmeto.lib.dyrouter.api;

/**
 * Marker of the interfaces that modules expose through DYRouter.
 */
public interface IDYProvider {
}
