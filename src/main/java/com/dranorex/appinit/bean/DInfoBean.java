/*
 * Holds the device facts of a registration as public string fields, filled in by the caller and
 * carried in DidBean.dInfo; every value, sizes included, is a string.
 */
package com.dranorex.appinit.bean;

/** The device facts sent with a device registration. */
public class DInfoBean {
    public String imei;
    public String blue;
    public String device;
    public String model;
    public String serial;
    public String cpu_abi;
    public String brand;
    public String display;
    public String screenheight;
    public String screenwidth;
    public String os_version;
    public String androidId;
    public String internalavail;
    public String internaltotal;
    public String extennalavail;
    public String externaltotal;
}
