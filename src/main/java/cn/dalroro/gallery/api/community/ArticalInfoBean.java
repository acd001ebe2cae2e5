/*
 * Serializable article payload holding a title, content, display type, counts and an image list;
 * its toString builds a debug string unless a registered patch supplies the result.
 */
package cn.dalroro.gallery.api.community;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class ArticalInfoBean implements Serializable {

    public static PatchRedirect patch$Redirect;
    public String title;
    public String content;
    public String showType;
    public String commentNum;
    public List<String> imgVos;
    public String viewNum;

    @Override
    public String toString() {
        // A supported proxy result replaces the body; otherwise the string lists title, content,
        // showType, imgVos and viewNum, and commentNum is not included.
        PatchProxyResult proxyResult=PatchProxy.proxy(new Object[0],this,patch$Redirect,false,3623,new Class[0],String.class);
        if (proxyResult.isSupport){
            return (String) proxyResult.result;
        }
        return "ArticalInfoBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", showType='" + showType + '\'' +
                ", imgVos=" + imgVos +
                ", viewNum='" + viewNum + '\'' +
                '}';
    }
}
