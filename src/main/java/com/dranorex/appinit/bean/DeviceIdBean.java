/*
 * Plain holder of three public strings, filled from the server's registration reply.
 */
package com.dranorex.appinit.bean;

/** The server's answer to a device registration: the device id it keeps and its key. */
public class DeviceIdBean {
    public String safeDeviceId;
    public String safeKey;
    public String safeKeyVersion;
}
