// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served 5.1.62 runs on a native engine that
// does not load on a desktop JVM): where a revoked message was.
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {
    private final String conversationId;
    private final long rand;

    public TIMMessageLocator(String conversationId, long rand) {
        this.conversationId = conversationId;
        this.rand = rand;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getRand() {
        return rand;
    }
}
