/*
 * Hosts a VodPlayerView inflated from its own layout and moves itself between parent containers,
 * detaching from any current parent before it is added to a new one. The attach methods differ
 * only in layout params: MATCH_PARENT RelativeLayout params, params supplied by the caller, or
 * MATCH_PARENT FrameLayout params when fill is requested. It also logs a "pageShow" stage once, on
 * its first draw.
 */
package com.dranorex.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.dranorex.player.R;
import com.dranorex.player.log.MiaoKaiLog;

/**
 * 横屏全屏vod，竖屏全屏vod，小窗口轮播vod
 *
 */
public class VodPlayerContainer extends FrameLayout {

    public static PatchRedirect patchRedirect;

    public VodPlayerView playerView;//播放器视图
    /**
     * Starts true and is cleared on the first dispatchDraw, so the stage is logged once per
     * instance unless something sets it back to true.
     */
    public boolean pendingPageShow = true;//页面是否显示

    public VodPlayerContainer(Context context) {
        this(context, null);
    }

    public VodPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this container before findViews, which looks up the inflated
        // player view.
        inflate(context, R.layout.vod_container_view, this);
        findViews();
    }

    private void findViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 306, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        playerView = findViewById(R.id.vod_player_container_view);
    }

    /**
     * @param parent 外部容器
     */
    public void attachTo(ViewGroup parent) {
        if (PatchProxy.proxy(new Object[]{parent}, this, patchRedirect, false, 308, new Class[]{ViewGroup.class}, Void.TYPE).isSupport) {
            return;
        }
        // A view can have only one parent and addView throws if it already has one, so the view is
        // removed from its old parent first.
        detachFromParent();
        parent.addView(this, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // attachTo and attachWithParams reset the player's aspect ratio to 0 after adding the
        // view; attachWithFill with fill true does not.
        playerView.setAspectRatio(0);
    }

    /**
     * @param parent 外部容器
     * @param params width和height （宽高）
     */
    public void attachWithParams(ViewGroup parent, ViewGroup.LayoutParams params) {
        if (PatchProxy.proxy(new Object[]{parent, params}, this, patchRedirect, false, 309, new Class[]{ViewGroup.class, ViewGroup.LayoutParams.class}, Void.TYPE).isSupport) {
            return;
        }
        // Null params fall back to attachTo and its MATCH_PARENT RelativeLayout params.
        if (params == null) {
            attachTo(parent);
            return;
        }
        detachFromParent();
        parent.addView(this, params);
        playerView.setAspectRatio(0);
    }

    /**
     * @param fill   是否填充满父容器
     */
    public void attachWithFill(ViewGroup parent, boolean fill) {
        if (PatchProxy.proxy(new Object[]{parent, new Byte(fill ? (byte) 1 : 0)}, this, patchRedirect, false, 310, new Class[]{ViewGroup.class, Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        detachFromParent();
        // With fill false this delegates to attachTo, which detaches again with no effect and also
        // resets the aspect ratio.
        if (fill) {
            parent.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            attachTo(parent);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, patchRedirect, false, 305, new Class[]{Canvas.class}, Void.TYPE).isSupport) {
            return;
        }
        super.dispatchDraw(canvas);
        // The flag is checked after super has drawn the children, so the stage marks the first
        // frame actually drawn.
        if (pendingPageShow) {
            pendingPageShow = false;
            MiaoKaiLog.logStage("pageShow");
        }
    }

    public void detachFromParent() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 307, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        ViewParent parent = getParent();
        // The parent is cast to ViewGroup; returning quietly when there is no parent lets each
        // attach method call this every time.
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
    }

}
