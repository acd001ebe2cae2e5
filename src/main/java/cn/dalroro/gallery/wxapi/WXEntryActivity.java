/*
 * Receives WeChat SDK callbacks through WXCallbackActivity. Responses go straight to the parent
 * class. A request of type 4 that is a ShowMessageFromWX.Req first has its messageExt string
 * handed to ExternalLaunchDispatcher as a link, and then goes to the parent like any other
 * request.
 */
package cn.dalroro.gallery.wxapi;

import cn.dalroro.university.lib.launch.ExternalLaunchDispatcher;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @describe 所有进入微信的外部跳转通道处理
 */
public class WXEntryActivity extends WXCallbackActivity {
    public static PatchRedirect patchRedirect;

    @Override
    public void onResp(BaseResp baseResp) {
        // When PatchProxy reports isSupport, the method returns at once and the parent's onResp is
        // skipped.
        if (PatchProxy.proxy(new Object[]{baseResp}, this, patchRedirect, false, 3582, new Class[]{BaseResp.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onResp(baseResp);
    }

    /**
     * 分享点击回调
     */
    @Override
    public void onReq(BaseReq baseReq) {
        if (PatchProxy.proxy(new Object[]{baseReq}, this, patchRedirect, false, 3583, new Class[]{BaseReq.class}, Void.TYPE).isSupport) {
            return;
        }
        // Both the type code and the instanceof check must hold before the cast on the next line;
        // any other request reaches only the parent.
        if (baseReq.getType() == 4 && (baseReq instanceof ShowMessageFromWX.Req)) {
            String messageExt = ((ShowMessageFromWX.Req) baseReq).message.messageExt;
            ExternalLaunchDispatcher externalLaunchDispatcher = new ExternalLaunchDispatcher();
            // Passing false only keeps launchHome's finally block from finishing this activity; if
            // HomeActivity is not yet created, startHomeActivity still finishes it.
            externalLaunchDispatcher.dispatchUri(this, false, messageExt);
        }
        super.onReq(baseReq);
    }
}
