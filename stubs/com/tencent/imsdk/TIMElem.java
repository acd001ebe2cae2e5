// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served 5.1.62 runs on a native engine that
// does not load on a desktop JVM): one part of a message.
package com.tencent.imsdk;

/**
 * Has no getType, unlike the IM SDK.
 */
public class TIMElem {
}
