/*
 * Pairs a tag id with its name as a Serializable bean whose equality and hash both depend on the
 * id and the name together. This lets it serve as a key in hash-based sets and maps. toString
 * prints both fields.
 */
package com.evmeto.tribe.module.publish.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class PublishTagBean implements Serializable {
    public static PatchRedirect patch$Redirect;
    public String id;
    public String tagName;

    public PublishTagBean() {
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, patch$Redirect, false, 4961, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (obj instanceof PublishTagBean) {
            PublishTagBean publishTagBean = (PublishTagBean) obj;
            // TextUtils.equals treats two nulls as equal, which matches the null handling in
            // hashCode.
            return TextUtils.equals(publishTagBean.id, this.id) && TextUtils.equals(publishTagBean.tagName, this.tagName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 4962, new Class[0], Integer.TYPE);
        if (proxyResult.isSupport) {
            return ((Integer) proxyResult.result).intValue();
        }
        // 17 seeds the hash, and 629 is 17 times 37. A non-null id gives 629 plus the id's hash,
        // and a non-null name multiplies that by 37 and adds the name's hash. With both fields
        // null the result stays 17; with only a name it is 629 plus the name's hash.
        int hash = 17;
        String id = this.id;
        if (id != null) {
            hash = id.hashCode() + 629;
        }
        String tagName = this.tagName;
        return tagName != null ? (hash * 37) + tagName.hashCode() : hash;
    }

    @Override
    @NotNull
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 4960, new Class[0], String.class);
        if (proxyResult.isSupport) {
            return (String) proxyResult.result;
        }
        return "PublishTagBean{id='" + this.id + "', tagName='" + this.tagName + "'}";
    }

    public PublishTagBean(String id, String tagName) {
        this.id = id;
        this.tagName = tagName;
    }
}
