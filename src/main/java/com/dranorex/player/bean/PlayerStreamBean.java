/*
 * Holds the parsed stream-info reply; it is Serializable, so the nested url types it holds are
 * Serializable too.
 */
package com.dranorex.player.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 点播视频流信息
 */
public class PlayerStreamBean implements Serializable {
    /**
     * Epoch seconds, as text, after which the urls stop working.
     */
    public String expire;
    public String firstFrame;
    public DashUrl dashUrl;
    public List<StreamUrl> urls;

    /**
     * The dash variant: one url for the whole stream, with metas listing the bit rates it can
     * switch between.
     */
    public static class DashUrl implements Serializable {
        public String url;
        public List<StreamUrl> metas;
    }

    /**
     * One definition of the stream.
     */
    public static class StreamUrl implements Serializable {
        public String url;
        public String name;
        public int bitrate;
        public String duration;
        public String position;
    }
}
