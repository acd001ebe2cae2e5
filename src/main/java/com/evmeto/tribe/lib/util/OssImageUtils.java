/*
 * Builds image and video URLs carrying an x-oss-process query that asks the storage service to
 * resize, crop or reformat the file, and splits size data out of image file names. buildImageUrl
 * picks one of the append helpers from the file type and an ImageScale, and cropToScreen feeds the
 * screen size into appendCropParams. Each append helper returns null or empty input unchanged and
 * alters only URLs starting with "https", which also pass the "http" test. A URL already holding
 * "x-oss-process" is left as it is, so the query is not added twice; any other https URL gets a
 * fixed query starting with "?".
 */
package com.evmeto.tribe.lib.util;

import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYWindowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OssImageUtils {
    public static PatchRedirect patchRedirect;
    /**
     * Size choice for buildImageUrl: BIG leads to the 1080 resize, and any other value leads to
     * the 360 one.
     */
    public static enum ImageScale {
        BIG(1080), SMALL(360);

        public static PatchRedirect patch$Redirect;
        public int scale;

        ImageScale(int scale) {
            this.scale = scale;
        }
    }

    /**
     * Reads sizes from a name shaped like prefix_AxBxC.ext: the text between the last "_" and the
     * last "." is split on "x". Example: "pic_640x480x1.png" gives ["640", "480", "1", "png"]. A
     * null URL, fewer than three x-separated parts, or a last "." before the last "_" throws
     * inside the try, and null is returned.
     */
    public static List<String> parseImageSize(String imgUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imgUrl}, null, patchRedirect, true, 6486, new Class[]{String.class}, List.class);
        if (result.isSupport) {
            return (List) result.result;
        }

        try {
            int index = imgUrl.lastIndexOf(".");
            int indexScale = imgUrl.lastIndexOf("_");

            String type = imgUrl.substring(index + 1);
            String scales = imgUrl.substring(indexScale + 1, index);
            String[] arrScales = scales.split("x");
            List<String> results = new ArrayList<>();

            results.add(arrScales[0]);
            results.add(arrScales[1]);
            results.add(arrScales[2]);
            results.add(type);
            return results;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 根据规定格式，拼接出指定尺寸的oss剧中缩放图(适用于只告诉你大图的情况)
     */
    public static String buildImageUrl(String avatar, String type, ImageScale scale) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{avatar, type, scale}, null, patchRedirect, true, 6485, new Class[]{String.class, String.class, ImageScale.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        // type must be non-null, because it is lowercased without a check on the next line.
        if (null == avatar) return null;
        // GIFs, recognized by the type or by ".gif" anywhere in the URL, get the webp style
        // instead of a jpg resize, and the scale is ignored. Example: type "GIF" matches after
        // lowercasing with Locale.ROOT.
        if (TextUtils.equals(type.toLowerCase(Locale.ROOT), "gif") || avatar.toLowerCase(Locale.ROOT).contains(".gif")) {
            return appendWebpStyle(avatar);
        }

        // Any scale other than BIG, including null, gets the 360 resize.
        if (scale == ImageScale.BIG)
            return appendBigResize(avatar);
        return appendSmallResize(avatar);

    }

    /**
     * 根据屏幕宽高获取裁剪的图片
     */
    public static String cropToScreen(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, patchRedirect, true, 6483, new Class[]{String.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        return appendCropParams(url, DYWindowUtils.getScreenWidth(), DYWindowUtils.getScreenHeight());
    }

    public static String appendCropParams(String url, int width, int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Integer(width), new Integer(height)}, null, patchRedirect, true, 6484, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http") && url.startsWith("https")) {
            if (url.contains("x-oss-process")) {
                return url;
            }
            // Example: width 1080 and height 1920 append "?x-oss-process=image/crop,w_1080,h_1920"
            // to an https URL.
            url += "?x-oss-process=image/crop,w_" + width + ",h_" + height;
        }
        return url;
    }

    public static String appendMp4Style(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, patchRedirect, true, 6482, new Class[]{String.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http") && url.startsWith("https")) {
            if (url.contains("x-oss-process")) {
                return url;
            }
            // Requests mp4 output through a named style rather than inline operations.
            url += "?x-oss-process=style/format-mp4";
        }
        return url;
    }

    public static String appendWebpStyle(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, patchRedirect, true, 6481, new Class[]{String.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http") && url.startsWith("https")) {
            if (url.contains("x-oss-process")) {
                return url;
            }
            // buildImageUrl uses this style for GIFs.
            url += "?x-oss-process=style/fit-webp-360";
        }
        return url;
    }

    /**
     * 拼接成缩放到1080的jpg格式
     */
    public static String appendBigResize(String avatar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{avatar}, null, patchRedirect, true, 6480, new Class[]{String.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(avatar)) {
            return avatar;
        }
        if (avatar.startsWith("http") && avatar.startsWith("https")) {
            if (avatar.contains("x-oss-process")) {
                return avatar;
            }
            // Requests a resize with mode m_mfit against a 1080 by 1080 box, with jpg output at
            // quality 90.
            avatar += "?x-oss-process=image/resize,m_mfit,h_1080,w_1080/format,jpg/quality,Q_90";
        }
        return avatar;
    }

    /**
     * 拼接上oss头像缩略图处理格式
     */
    public static String appendAvatarStyle(String avatar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{avatar}, null, patchRedirect, true, 6479, new Class[]{String.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(avatar)) {
            return avatar;
        }
        if (avatar.startsWith("http") && avatar.startsWith("https")) {
            if (avatar.contains("x-oss-process")) {
                return avatar;
            }
            // Same operations as appendSmallResize, but with a 120 by 120 box.
            avatar += "?x-oss-process=image/resize,m_mfit,h_120,w_120/format,jpg/quality,Q_70";
        }
        return avatar;

    }


    public static String appendSmallResize(String avatar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{avatar}, null, patchRedirect, true, 6478, new Class[]{String.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(avatar)) {
            return avatar;
        }
        if (avatar.startsWith("http") && avatar.startsWith("https")) {
            if (avatar.contains("x-oss-process")) {
                return avatar;
            }
            // buildImageUrl uses this resize for every non-GIF scale other than BIG.
            avatar += "?x-oss-process=image/resize,m_mfit,h_360,w_360/format,jpg/quality,Q_70";
        }
        return avatar;
    }


}
