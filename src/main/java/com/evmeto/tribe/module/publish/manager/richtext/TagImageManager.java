/*
 * Static regex helpers for rich-text HTML: they find img tags and their src values, find video
 * tags and their data-content-id values, and strip markup down to plain text. countContentUnits
 * combines the image count, the video count and the stripped text length into a single size.
 * collectImageSources gathers local image paths, leaving out http and https ones. replaceImageSrcs
 * rewrites each src attribute into a data-src attribute, mapping values through a caller's map.
 * Every public method first calls PatchProxy.proxy and returns its result when isSupport is set;
 * otherwise it runs its own body. The class holds no state beyond static constants and
 * patchRedirect.
 */
package com.evmeto.tribe.module.publish.manager.richtext;

import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagImageManager {

    /**
     * Passed to each PatchProxy.proxy call in this class.
     */
    public static PatchRedirect patchRedirect;

    public static final String logTag = TagImageManager.class.getSimpleName();

    /**
     * Used case-insensitively. The greedy .* lets one match run from the first <img to the last
     * src= on the same line, so a match can cover several tags; this is why callers scan each
     * match for every src inside it.
     */
    public static final String IMG_TAG_REGEX = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
    /**
     * Compiled without CASE_INSENSITIVE, so only src or SRC is recognized, not Src. Group 3 is the
     * quoted value, and the opening and closing quote may differ. An unquoted value such as
     * src=a.jpg is not matched, while src='a.jpg' gives group 3 = a.jpg.
     */
    public static final String IMG_SRC_REGEX = "(src|SRC)=(\"|')(.*?)(\"|')";

    /**
     * Same shapes as the img pair but keyed on data-content-id; group 3 of VIDEO_ID_REGEX is the
     * id value.
     */
    public static final String VIDEO_TAG_REGEX = "<video.*data-content-id\\s*=\\s*(.*?)[^>]*?>";
    public static final String VIDEO_ID_REGEX = "(data-content-id|DATA-CONTENT-ID)=(\"|')(.*?)(\"|')";

    public static String stripHtml(String htmlStr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{htmlStr}, null, patchRedirect, true, 4514, new Class[]{String.class}, String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Null and empty input both give "", so countContentUnits adds 0 for them.
        if (TextUtils.isEmpty(htmlStr)) {
            return "";
        }
        // 定义script的正则表达式
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        // 定义style的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        // 定义HTML标签的正则表达式，去除标签，只提取文字内容
        String regEx_html = "<[^>]+>";
        // Script and style blocks are removed together with their bodies before the generic tag
        // pass. Otherwise only their tags would go and the code would count as text:
        // <script>x=1</script>ok would leave x=1ok instead of ok.
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        // 过滤script标签
        htmlStr = m_script.replaceAll("");
        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        // 过滤style标签
        htmlStr = m_style.replaceAll("");
        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        // 过滤html标签
        htmlStr = m_html.replaceAll("");
        // 过滤空格回车标签
        Pattern p_blank = Pattern.compile("\\s*|\t|\r|\n", Pattern.CASE_INSENSITIVE);
        // The \s* alternative removes every whitespace run, including spaces between words, so
        // <p>a b</p> becomes ab.
        Matcher m_blank = p_blank.matcher(htmlStr);
        htmlStr = m_blank.replaceAll("");
        //过滤&nbsp;
        htmlStr = htmlStr.replaceAll("&nbsp;", "");
        //将&还原
        htmlStr = htmlStr.replaceAll("&amp;", "&");
        // "&amp;" is decoded after "&nbsp;" is removed, so "&amp;nbsp;" ends up as the literal
        // text "&nbsp;".
        htmlStr = htmlStr.trim();//去除前后空格
        // 返回文本字符串
        return htmlStr;
    }


    /**
     * 计算内容大小，文字+图片+视频
     */
    public static int countContentUnits(String content) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{content}, null, patchRedirect, true, 4515, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupport) {
            return ((Integer) proxy.result).intValue();
        }
        int imageSize = countImages(content);
        //视频数量
        int videoSize = countVideos(content);

        String strippedHtml = stripHtml(content);
        // Each image and each video counts as one unit and each remaining character as one. For
        // <p>hi there</p><img src="a.jpg"> that gives 1 + 0 + 7 (hithere) = 8. countImages also
        // counts remote and repeated images here.
        return imageSize + videoSize + strippedHtml.length();
    }


    public static List<String> getImageSources(String sourceHtml) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sourceHtml}, null, patchRedirect, true, 4509, new Class[]{String.class}, List.class);
        if (proxy.isSupport) {
            return (List) proxy.result;
        }
        boolean deduce = true;
        // Always deduplicates; call collectImageSources with deduce false to keep repeats in
        // document order.
        return collectImageSources(sourceHtml, deduce);
    }

    /**
     * Returns local image sources in document order, with "&amp;" decoded. Empty values and
     * http/https sources are left out. When deduce is true, a source already collected is skipped.
     */
    public static List<String> collectImageSources(String sourceHtml, boolean deduce) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sourceHtml, new Byte(deduce ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 4510, new Class[]{String.class, Boolean.TYPE}, List.class);
        if (proxy.isSupport) {
            return (List) proxy.result;
        }
        List<String> imgSrcList = new ArrayList<>();

        if (TextUtils.isEmpty(sourceHtml)) {
            return imgSrcList;
        }
        // 定义图片标签的正则表达式
        Pattern imgPattern = Pattern.compile(IMG_TAG_REGEX, Pattern.CASE_INSENSITIVE);
        Matcher imgMatcher = imgPattern.matcher(sourceHtml);
        while (imgMatcher.find()) {
            String imgTag = imgMatcher.group();//每一个img标签
            Pattern srcPattern = Pattern.compile(IMG_SRC_REGEX);
            Matcher srcMatcher = srcPattern.matcher(imgTag);
            while (srcMatcher.find()) {
                // &amp; is decoded first, so the filter, the duplicate check and the returned
                // value all use the decoded path.
                String imgSrc = (srcMatcher.group(3)).replaceAll("&amp;", "&");
                if (TextUtils.isEmpty(imgSrc)
                        || imgSrc.toLowerCase().startsWith("http://")
                        || imgSrc.toLowerCase().startsWith("https://")) {
                    MasterLog.e(logTag, "drop pic:" + imgSrc);
                    //空地址或云端资源，不处理
                    continue;
                }
                if (imgSrcList.contains(imgSrc) && deduce) {
                    MasterLog.e(logTag, "repeat pic:" + imgSrc);
                    continue;
                }
                MasterLog.d(logTag, "add pic:" + imgSrc);
                imgSrcList.add(imgSrc);
            }
        }
        return imgSrcList;
    }


    /**
     * 计算有效图片数量
     */
    public static int countImages(String sourceHtml) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sourceHtml}, null, patchRedirect, true, 4512, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupport) {
            return ((Integer) proxy.result).intValue();
        }
        MasterLog.d(logTag, "sourceHtml:" + sourceHtml);
        int imgCount = 0;

        if (TextUtils.isEmpty(sourceHtml)) {
            return imgCount;
        }

        // 定义图片标签的正则表达式
        Pattern imgPattern = Pattern.compile(IMG_TAG_REGEX, Pattern.CASE_INSENSITIVE);
        Matcher imgMatcher = imgPattern.matcher(sourceHtml);
        while (imgMatcher.find()) {
            String img = imgMatcher.group();
            Pattern srcPattern = Pattern.compile(IMG_SRC_REGEX);
            Matcher srcMatcher = srcPattern.matcher(img);
            while (srcMatcher.find()) {
                String imgSrc = srcMatcher.group(3);
                if (!TextUtils.isEmpty(imgSrc)) {
                    imgCount++;
                }
            }
        }
        MasterLog.d(logTag, "img count:" + imgCount);
        return imgCount;
    }

    /**
     * 计算有效视频数量
     */
    public static int countVideos(String sourceHtml) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sourceHtml}, null, patchRedirect, true, 4513, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupport) {
            return ((Integer) proxy.result).intValue();
        }

        MasterLog.d(logTag, "sourceHtml:" + sourceHtml);
        int videoCount = 0;

        if (TextUtils.isEmpty(sourceHtml)) {
            return videoCount;
        }

        // 定义视频标签的正则表达式
        Pattern videoPattern = Pattern.compile(VIDEO_TAG_REGEX, Pattern.CASE_INSENSITIVE);
        Matcher imgMatcher = videoPattern.matcher(sourceHtml);
        while (imgMatcher.find()) {
            String video = imgMatcher.group();
            Pattern srcPattern = Pattern.compile(VIDEO_ID_REGEX);
            Matcher srcMatcher = srcPattern.matcher(video);
            while (srcMatcher.find()) {
                String videoId = srcMatcher.group(3);
                MasterLog.d(logTag, "video_id is : " + videoId);
                // Each non-empty id counts, repeats included; data-content-id="" adds nothing.
                if (!TextUtils.isEmpty(videoId)) {
                    videoCount++;
                }
            }
        }
        MasterLog.d(logTag, "video_id count:" + videoCount);
        return videoCount;
    }


    /**
     * 将图片的src替换为data-src，地址按map映射
     */
    public static String replaceImageSrcs(String sourceHtml, Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sourceHtml, map}, null, patchRedirect, true, 4511, new Class[]{String.class, Map.class}, String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        MasterLog.d(logTag, "sourceHtml:" + sourceHtml);
        if (TextUtils.isEmpty(sourceHtml)) {
            return sourceHtml;
        }
        // 定义图片标签的正则表达式
        Pattern imgPattern = Pattern.compile(IMG_TAG_REGEX, Pattern.CASE_INSENSITIVE);
        // The matcher keeps reading the original input even though sourceHtml is reassigned below,
        // because a Java String is immutable; the replacements build up in the new string.
        Matcher imgMatcher = imgPattern.matcher(sourceHtml);
        while (imgMatcher.find()) {
            String img = imgMatcher.group();
            Pattern srcPattern = Pattern.compile(IMG_SRC_REGEX);
            Matcher srcMatcher = srcPattern.matcher(img);
            while (srcMatcher.find()) {
                String src = srcMatcher.group();
                String imgSrc = (srcMatcher.group(3)).replaceAll("&amp;", "&");
                // A value missing from the map, or a null or empty map, keeps its decoded value
                // but is still renamed to data-src.
                if (map != null && !map.isEmpty() && map.keySet().contains(imgSrc)) {
                    imgSrc = map.get(imgSrc);
                }
                // A key mapped to null or "" leaves that attribute unchanged.
                if (!TextUtils.isEmpty(imgSrc)) {
                    // This replaces the literal text of a space plus the matched attribute, so a
                    // src not preceded by a space is left as is. String.replace rewrites every
                    // occurrence, so identical attributes in several tags all change at the first
                    // hit. With a.jpg mapped to b.jpg, <img src='a.jpg'> becomes <img
                    // data-src="b.jpg">, with double quotes.
                    sourceHtml = sourceHtml.replace(" " + src, " data-src=\"" + imgSrc + "\"");
                }
            }
        }
        MasterLog.d(logTag, "target Html:" + sourceHtml);
        return sourceHtml;
    }
}
