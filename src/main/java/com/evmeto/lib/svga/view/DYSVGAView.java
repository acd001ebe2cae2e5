/*
 * Each show call creates a DYSVGAParser and hands it the shared playCompletion, which sets the
 * parsed entity on the view and starts it on the main thread.
 */
package com.evmeto.lib.svga.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evmeto.lib.svga.parser.DYSVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * SVGA view that loads its animation from a URL or from the assets and starts it once parsed.
 */
public class DYSVGAView extends SVGAImageView {

    public DYSVGAView(Context context) {
        super(context);
    }

    public DYSVGAView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DYSVGAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showFromNet(String url) {
        // A null or empty URL is ignored, and the completion is never called.
        if (url == null || url.isEmpty()) {
            return;
        }
        new DYSVGAParser(getContext()).parseFromUrl(url, playCompletion);
    }

    public void showFromAssetsNew(int loops, String assetName) {
        // Loops are set before parsing starts; showFromNet keeps whatever count was set last.
        setLoops(loops);
        new DYSVGAParser(getContext()).parseFromAssets(assetName, playCompletion);
    }

    /**
     * The completion refers to this view, so a pending parse keeps the view reachable until it
     * finishes; when two loads overlap, the one that finishes last wins.
     */
    private final DYSVGAParser.ParseCompletion playCompletion = new DYSVGAParser.ParseCompletion() {
        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
            setVideoItem(videoItem);
            startAnimation();
        }

        @Override
        public void onError(Throwable e) {
        }
    };
}
