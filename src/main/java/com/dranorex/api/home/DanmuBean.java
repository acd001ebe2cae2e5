/*
 * Serializable message record (uid, fromUid, content, hot, timestamp, seqId, sender UserInfo)
 * whose equals treats two instances as the same message when uid, fromUid and content match,
 * ignoring every other field.
 */
package com.dranorex.api.home;

import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.user.bean.UserInfo;

import java.io.Serializable;

public class DanmuBean implements Serializable {
    public static PatchRedirect patch$Redirect;

    public boolean isFake;

    public long fromUid;
    public long uid;
    public String opId;
    public String eventType;
    public String content;
    public String hot;
    public long timestamp;
    public String seqId;

    public UserInfo fromUser;

    public DanmuBean() {
    }

    public DanmuBean(boolean isFake) {
        this.isFake = isFake;
    }

    @Override
    public boolean equals(Object o) {
        // When the patch proxy reports support, its Boolean result replaces the comparison below.
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{o}, this, patch$Redirect, false, 3617, new Class[]{Object.class}, Boolean.TYPE);
        if (patch.isSupport) {
            return ((Boolean) patch.result).booleanValue();
        }
        if (this == o) {
            return true;
        }
        if (o == null || DanmuBean.class != o.getClass()) {
            return false;
        }
        DanmuBean danmuBean = (DanmuBean) o;
        // TextUtils.equals treats two null contents as equal, so two beans with uid 5, fromUid 7
        // and null content are equal even when their timestamps, seqIds or isFake flags differ.
        if (this.uid != danmuBean.uid || this.fromUid != danmuBean.fromUid || !TextUtils.equals(this.content, danmuBean.content)) {
            return false;
        }
        return true;
    }
}
