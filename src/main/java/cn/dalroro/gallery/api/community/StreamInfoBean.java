/*
 * Serializable stream description: a first-frame image, plain URLs each paired with one Meta, and
 * a DASH entry that carries one URL with a list of Meta entries.
 */
package cn.dalroro.gallery.api.community;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;
import java.util.List;

public class StreamInfoBean implements Serializable{

    public static  PatchRedirect patch$Redirect;
    /**
     * expire has no JSON annotation, so it binds by its field name and is kept as a raw string.
     */
    public String expire;
    @JSONField(name = "firstFrame")
    public String firstFrame;
    @JSONField(name = "urls")
    public List<Url> urls;

    @JSONField(name = "dashUrl")
    public DashUrl dashUrl;

    public static class DashUrl implements Serializable{

        public static PatchRedirect patch$Redirect;
        public String url;

        @JSONField(name = "meta")
        public List<Meta> metas;

    }

    public static class Url implements Serializable{
        public static  PatchRedirect patch$Redirect;
        public String url;
        public Meta meta;
    }
    /**
     * Every property, including width, bitRate and duration, is a String, so numeric use needs
     * parsing and a null check.
     */
    public static class Meta implements Serializable{
        public static PatchRedirect patch$Redirect;
        public String definition;
        public String bitRate;
        public String width;
        public String fileSize;
        public String duration;
        public String height;
        public String name;
        public String resolution;
    }
}
