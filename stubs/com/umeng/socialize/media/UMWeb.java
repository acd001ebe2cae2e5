// Stand-in for the Umeng share SDK's UMWeb (not served): shared content given by its URL.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        this.url = url;
    }
}
