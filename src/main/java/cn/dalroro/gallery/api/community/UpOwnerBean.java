/*
 * Serializable user homepage profile, the type getHomepage emits, holding counts and flags as
 * strings along with the user's news list.
 */
package cn.dalroro.gallery.api.community;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class UpOwnerBean implements Serializable{
    /**
     * Codes compared against the sex field with equals; any other value, or null, matches neither.
     */
    public static final String MALE="1";
    public static final String FEMALE="2";

    /**
     * Static slot read by PatchProxy in toString; when the proxy leaves isSupport unset, the
     * normal body runs.
     */
    public static PatchRedirect patch$Redirect;
    public String avatar;
    public String nickName;
    public String sex;
    public String isFollowed;
    public String horoscope;
    public String nation;
    public String province;
    public String city;
    public String followCount;
    public String fansCount;
    public String groupCount;
    public String isOwner;
    public List<UpOwnerHomeNewsBean> userHomeNewsList;

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 3647, new Class[0], String.class);
        if (proxyResult.isSupport) {
            return (String) proxyResult.result;
        }
        // Includes every field; userHomeNewsList prints through each UpOwnerHomeNewsBean's
        // toString, which is Object's default because that class defines none, and a null list
        // prints as null.
        return "UpOwnerBean{" +
                "avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex='" + sex + '\'' +
                ", isFollowed='" + isFollowed + '\'' +
                ", horoscope='" + horoscope + '\'' +
                ", nation='" + nation + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", followCount='" + followCount + '\'' +
                ", fansCount='" + fansCount + '\'' +
                ", groupCount='" + groupCount + '\'' +
                ", isOwner='" + isOwner + '\'' +
                ", userHomeNewsList=" + userHomeNewsList +
                '}';
    }
}
