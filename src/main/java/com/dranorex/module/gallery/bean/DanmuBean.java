/*
 * Serializable data holder whose equality depends only on uid, fromUid and content.
 */
package com.dranorex.module.gallery.bean;

import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.user.bean.UserInfo;

import java.io.Serializable;

public class DanmuBean implements Serializable {
   public static PatchRedirect patch$Redirect;

   public String eventType;
   public long uid;
   public String content;
   public long fromUid;
   public long timestamp;
   public String opId;
   public UserInfo fromUser;

   /**
    * Set only by the one-argument constructor; the no-argument constructor leaves it false.
    */
   public boolean isFake;

   public DanmuBean(){

   }

   public DanmuBean(boolean isFake){
      this.isFake = isFake;
   }

   @Override
   public boolean equals(Object obj) {
      // When the proxy reports isSupport, its result decides equality and the checks below are
      // skipped.
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, patch$Redirect, false, 3062, new Class[]{Object.class}, Boolean.TYPE);
      if (proxyResult.isSupport) {
         return ((Boolean) proxyResult.result).booleanValue();
      }
      if (this == obj) {
         return true;
      }
      // Exact class check, so a subclass instance never equals a DanmuBean.
      if (obj == null || DanmuBean.class != obj.getClass()) {
         return false;
      }
      DanmuBean that = (DanmuBean) obj;
      // TextUtils.equals treats two null contents as equal; for example uid 5, fromUid 7 and
      // content "hi" on both sides give true even when timestamps differ.
      return this.uid == that.uid
              && this.fromUid == that.fromUid
              && TextUtils.equals(this.content, that.content);
   }
}
