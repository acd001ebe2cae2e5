package com.evmeto.lib.hawkeye.business;

import java.io.Serializable;

/**
 * Base of the beans that report a business measurement (e.g. page load times) to monitoring.
 */
public class BusinessBean implements Serializable {
}
