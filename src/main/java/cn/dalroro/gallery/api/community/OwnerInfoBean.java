/*
 * Serializable profile of a content owner that mixes string flags such as isFollowed with int
 * flags such as isAnon, isMe and isIdentify. Its toString shows only uid, nickname, avatar and
 * level unless a patch supplies the result.
 */
package cn.dalroro.gallery.api.community;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class OwnerInfoBean implements Serializable{

    public static  PatchRedirect patch$Redirect;
    public   String uid;
    public   String  nickname;
    public   String avatar;
    /**
     * Int flags default to 0 when unset, while string fields default to null, so callers must
     * check the two kinds differently.
     */
    public   int isAnon;
    public   List<String> clothPressIdList;
    public   String level;
    public   String grade;
    public   String fansCount;
    public   String hotCount;
    public   String videoCount;
    public   String isFollowed;
    public   String major;
    public   String enterYear;
    public   String sex;
    public   String followStatus;
    public   int isMe;
    public   int isIdentify;
    public   String identifyDesc;
    public String smallAvatar;

    @Override
    public String toString() {
        PatchProxyResult proxyResult=PatchProxy.proxy(new Object[0],this,patch$Redirect,false,3635,new Class[0],String.class);
        if (proxyResult.isSupport){
            return (String)proxyResult.result;
        }
        return "OwnerInfoBean{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", level='" + level + '\'' +
                '}';
    }
}
