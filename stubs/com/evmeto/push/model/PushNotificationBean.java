// Stand-in for the maker's push SDK core (com.evmeto.push, not in the checkout): a notification
// shown or tapped.
package com.evmeto.push.model;

public class PushNotificationBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
