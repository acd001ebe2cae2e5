// Stand-in for the OPPO (Heytap) push SDK (com.heytap.msp.push, not served): the same service for
// older OPPO push versions.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
