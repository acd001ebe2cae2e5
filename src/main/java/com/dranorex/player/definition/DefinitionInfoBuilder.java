/*
 * Static helpers over a stream-info bean; nothing is cached, so each call reads the bean again.
 * hasDash decides which list feeds defaultStream, and getPosition and getDuration read that chosen
 * default entry, so they come from a dash meta whenever a dash url exists, while getUrl returns
 * the dash url itself. fromMetas and fromUrls turn either list into DefinitionInfo entries for
 * DefinitionManager.
 */
package com.dranorex.player.definition;

import android.text.TextUtils;

import com.dranorex.player.bean.PlayerStreamBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the playable url, the default definition and the definition lists out of a PlayerStreamBean.
 * A dash url, when present, is preferred over the plain urls.
 */
public class DefinitionInfoBuilder {

    private static boolean hasDash(PlayerStreamBean bean) {
        // A dash object whose url is null or empty counts as absent, so the plain urls are used.
        return bean.dashUrl != null && !TextUtils.isEmpty(bean.dashUrl.url);
    }

    private static PlayerStreamBean.StreamUrl defaultStream(PlayerStreamBean bean) {
        List<PlayerStreamBean.StreamUrl> list = hasDash(bean) ? bean.dashUrl.metas : bean.urls;
        if (list == null || list.isEmpty()) {
            return null;
        }
        // An index at or past the list end falls back to the first entry: a list of 3 with index 5
        // gives entry 0.
        int index = getDefaultIndex(bean);
        return list.get(index < list.size() ? index : 0);
    }

    /**
     * True when the bean carries an expiry and a playable url.
     */
    public static boolean isValid(PlayerStreamBean bean) {
        // A bean with an empty expire fails even when a url exists.
        return bean != null && !TextUtils.isEmpty(bean.expire) && !TextUtils.isEmpty(getUrl(bean));
    }

    public static String getUrl(PlayerStreamBean bean) {
        if (bean == null) {
            return null;
        }
        if (hasDash(bean)) {
            return bean.dashUrl.url;
        }
        PlayerStreamBean.StreamUrl stream = defaultStream(bean);
        return stream == null ? null : stream.url;
    }

    public static String getPosition(PlayerStreamBean bean) {
        PlayerStreamBean.StreamUrl stream = bean == null ? null : defaultStream(bean);
        return stream == null ? null : stream.position;
    }

    public static String getDuration(PlayerStreamBean bean) {
        PlayerStreamBean.StreamUrl stream = bean == null ? null : defaultStream(bean);
        return stream == null ? null : stream.duration;
    }

    /**
     * Index of the definition played first: the first one.
     */
    public static int getDefaultIndex(PlayerStreamBean bean) {
        return 0;
    }

    /**
     * Null metas give an empty list, never null; each entry is marked dash so a pick switches bit
     * rate.
     */
    public static List<DefinitionInfo> fromMetas(List<PlayerStreamBean.StreamUrl> metas) {
        List<DefinitionInfo> list = new ArrayList<>();
        if (metas != null) {
            for (PlayerStreamBean.StreamUrl meta : metas) {
                list.add(new DefinitionInfo(meta.name, meta.url, meta.bitrate, true));
            }
        }
        return list;
    }

    public static List<DefinitionInfo> fromUrls(List<PlayerStreamBean.StreamUrl> urls) {
        List<DefinitionInfo> list = new ArrayList<>();
        if (urls != null) {
            for (PlayerStreamBean.StreamUrl stream : urls) {
                list.add(new DefinitionInfo(stream.name, stream.url, stream.bitrate, false));
            }
        }
        return list;
    }
}
