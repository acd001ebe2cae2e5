// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served 5.1.62 runs on a native engine that
// does not load on a desktop JVM): a text part.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
