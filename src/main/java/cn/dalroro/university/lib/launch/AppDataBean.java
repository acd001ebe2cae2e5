/*
 * A Serializable carrier for the parameters of an external link: the route to match, target
 * gallery and dress ids, user and device ids, share id, channel, activity id and content id. @Keep
 * stops code shrinking from removing or renaming these public fields.
 */
package cn.dalroro.university.lib.launch;

import androidx.annotation.Keep;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;

@Keep
public class AppDataBean implements Serializable {

    public static PatchRedirect patch$Redirect;
    //外链匹配路由
    public String route;
    //外链要打开内部动态页id
    public String galleryId;
    //外链要打开内部时装页id
    public String dressId;


    /**
     * uid
     */
    public String uid;

    /**
     * 用户did
     */
    public String did;
    /**
     * 分享Id|deeplink（内部转发id）
     */
    public String shareId;
    /**
     * 渠道号
     */
    public String channel;
    /**
     * 活动ID（活动页面进入编辑器，需要传递此参数标记来源）
     */
    public String activityId;
    /**
     * 活动内容ID，需要与 activityId 区分
     */
    public String contentId;

    @Override
    public String toString() {
        // A supported PatchProxy result replaces the generated string.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 3800, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // galleryId and dressId are left out of this string, so log lines built from it will not
        // show them.
        return "AppDataBean{" +
                "route='" + route + '\'' +
                ", uid='" + uid + '\'' +
                ", did='" + did + '\'' +
                ", shareId='" + shareId + '\'' +
                ", channel='" + channel + '\'' +
                ", activityId='" + activityId + '\'' +
                ", contentId='" + contentId + '\'' +
                '}';
    }
}
