/*
 * Serializable content record mapped from JSON by fastjson, combining ids, timestamps, the owner
 * and typed payloads for video, article and mixed content. Identity rests on contentId: equals and
 * hashCode both use it, so two beans from different responses with the same contentId collapse
 * into one entry in sets and maps. Each overridden method first asks PatchProxy and returns the
 * proxy's result when isSupport is set.
 */
package cn.dalroro.gallery.api.community;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;
import java.util.Objects;

public class DetailInfoBean implements Serializable{


    /**
     * The type codes are Strings, matching the String contentType field, so compare them with
     * equals rather than ==.
     */
    public static final String CONTENT_VIDEO_INFO="2";
    public static final String CONTENT_ARTICLE="1";
    public static final String CONTENT_MIX_INFO="4";


    public static  PatchRedirect patch$Redirect;
    @JSONField(name = "contentType")
    public String contentType;
    @JSONField(name = "contentId")
    public String contentId;
    /** Category the content was published in. */
    @JSONField(name = "nid")
    public String nid;

    //评论数
    @JSONField(name = "comNum")
    public String commentNum;
    @JSONField(name = "status")
    public String status;
    @JSONField(name = "ctime")
    public String ctime;
    @JSONField(name = "utime")
    public String utime;
    @JSONField(name = "ptime")
    public String ptime;

    /**
     * A primitive boolean has no null, so this stays false when the key is missing.
     */
    @JSONField(name = "isCollected")
    public boolean isCollected;

    @JSONField(name = "geospatial")
    public String geospatial;

    @JSONField(name = "geoName")
    public String geoName;

    public UpDownInfoBean  upDownInfo;

    public String broNum;

    public String sequenceId;

    @JSONField(name = "ownerInfo")
    public OwnerInfoBean ownerInfo;

    public DetailVideoInfoBean videoInfo;
    public ArticalInfoBean articleInfo;
    public MixInfoBean mixInfo;
    public String managePermission;
    public String recDotType;

    public CollocationBean cloth;





    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult=PatchProxy.proxy(new Object[]{o},this,patch$Redirect,false,3625,new Class[]{Object.class},boolean.class);
        if (proxyResult.isSupport){
            return (boolean)proxyResult.result;
        }
        if (this == o) return true;
        if (o == null || DetailInfoBean.class != o.getClass()) return false;
        DetailInfoBean that = (DetailInfoBean) o;
        // Equality rests on contentId alone: two beans with the same contentId are equal whatever
        // else differs. A null contentId equals only another null contentId.
        return Objects.equals(contentId, that.contentId);
    }

    /**
     * Hashes contentId alone to match equals, so equal beans share a hash; a null contentId gives
     * Objects.hash(null), which is 31.
     */
    @Override
    public int hashCode() {
        PatchProxyResult proxyResult=PatchProxy.proxy(new Object[0],this,patch$Redirect,false,3626,new Class[0],int.class);
        if (proxyResult.isSupport){
            return (int)proxyResult.result;
        }
        return Objects.hash(contentId);
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult=PatchProxy.proxy(new Object[0],this,patch$Redirect,false,3624,new Class[0],String.class);
        if (proxyResult.isSupport){
            return (String)proxyResult.result;
        }
        // Prints the scalar fields and ownerInfo only; the nested video, article, mix and cloth
        // payloads are left out.
        return "DetailInfoBean{" +
                "contentType='" + contentType + '\'' +
                ", contentId='" + contentId + '\'' +
                ", commentNum='" + commentNum + '\'' +
                ", status='" + status + '\'' +
                ", ctime='" + ctime + '\'' +
                ", utime='" + utime + '\'' +
                ", ptime='" + ptime + '\'' +
                ", isCollected=" + isCollected +
                ", geospatial='" + geospatial + '\'' +
                ", geoName='" + geoName + '\'' +
                ", ownerInfo=" + ownerInfo +
                '}';
    }


}
