/*
 * Plain holder of the registration request: string fields plus the nested DInfoBean of device
 * facts.
 */
package com.dranorex.appinit.bean;

/** The device registration posted to the device-id check. */
public class DidBean {
    public String version;
    public String terminal;
    public String cdid;
    public String sdid;
    public String aVersion;
    public String channel;
    public DInfoBean dInfo;
}
