// Stand-in for the Umeng share SDK's UMMin (not served): shared content given by its URL, with the mini-program
// page path and original id.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    public UMMin(String url) {
        this.url = url;
    }

    private String path;
    private String userName;

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
