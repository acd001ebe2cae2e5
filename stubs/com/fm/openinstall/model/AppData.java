// Stand-in for the OpenInstall SDK (not served): the parameters handed to the app, as JSON.
package com.fm.openinstall.model;

public class AppData {
    private final String data;

    public AppData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
