/*
 * Shows decoded video through a SurfaceView and passes its surface lifecycle on to an
 * OnSurfaceAvailableListener. A caller stores the video size with setWindowSize and a sizing mode
 * with setVideoLayout, which requests layout. onMeasure then sizes the view from those fields and
 * fixes the surface buffer to the same size. surfaceCreated keeps the holder in surfaceHolder and
 * surfaceDestroyed clears it, so release acts only while a surface exists. Each method that calls
 * PatchProxy returns at once when the result reports isSupport, without running its own body.
 */
package com.evmeto.sdk.player.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.player.Size;
import com.evmeto.sdk.player.listener.OnSurfaceAvailableListener;
import com.evmeto.sdk.player.listener.VideoViewWrapper2;
import com.orhanobut.logger.MasterLog;

/**
 * 视图部分∶SurfaceView绘制视频
 * <p>
 * 职责∶负责视频播放控件的创建和回收，纯粹，不参与任何的业务代码
 */
public class SurfaceVideoView2 extends SurfaceView implements SurfaceHolder.Callback, VideoViewWrapper2 {

    /**
     * Passed to each PatchProxy.proxy call below; when the result reports isSupport, the method
     * returns early, with proxy.result if it returns a value.
     */
    public static PatchRedirect patchRedirect;

    public static final String TAG = SurfaceVideoView2.class.getName();

    /**
     * Set through setOnSurfaceAvailableListener and may be null, so each callback checks it first;
     * surface events that arrive before a listener is set are not delivered later.
     */
    public OnSurfaceAvailableListener surfaceListener;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    public SurfaceHolder surfaceHolder;

    /**
     * videoWidth and videoHeight come from setWindowSize and must both be above zero for onMeasure
     * to apply layoutMode; otherwise the view fills its measure spec. layoutMode starts at 0.
     */
    public int videoWidth, videoHeight, layoutMode = 0;


    public SurfaceVideoView2(Context context) {
        this(context, null);
    }

    public SurfaceVideoView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceVideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Registers this view for surface lifecycle events so it can keep surfaceHolder and notify
        // the listener.
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Size getWindowSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 464, new Class[0], Size.class);
        if (proxy.isSupport) {
            return (Size) proxy.result;
        }
        // Reports the laid-out size, which is 0x0 before the first layout pass.
        return new Size(getWidth(), getHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, 469, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize yields the spec size for EXACTLY and AT_MOST specs and the video size for
        // UNSPECIFIED; these starting values are kept only for an unknown layoutMode.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        int specW = MeasureSpec.getSize(widthMeasureSpec);
        int specH = MeasureSpec.getSize(heightMeasureSpec);
        // Float division, so a spec height of 0 gives Infinity (NaN when both sizes are 0) instead
        // of throwing.
        float specAspectRatio = (float) specW / (float) specH;
        if (videoWidth > 0 && videoHeight > 0) {
            MasterLog.e(TAG, "SurfaceVideoView onMeasure width : " + width + "  height :" + height);
            float displayAspectRatio = (float) videoWidth / (float) videoHeight;
            switch (layoutMode) {
                case 0:
                    // a wide video in a narrower box fits the width, otherwise the height
                    if (displayAspectRatio > 1 && !(specAspectRatio >= displayAspectRatio)) {
                        // Example: a 2000x1000 video (ratio 2.0) in a 1000x1000 spec gives height
                        // 1000 / 2.0 = 500 and width 1000. A 1000x2000 video in the same spec
                        // takes the else branch and gets width 1000 * 0.5 = 500, height 1000.
                        height = (int) (specW / displayAspectRatio);
                        width = specW;
                    } else {
                        width = (int) (specH * displayAspectRatio);
                        height = specH;
                    }
                    break;
                case 4:
                    // Fits the width for portrait or square video, or when the spec is at least as
                    // wide as the video, so the result can exceed the spec: a 2000x1000 video in a
                    // 3000x1000 spec measures 3000x1500.
                    if (displayAspectRatio <= 1 || specAspectRatio >= displayAspectRatio) {
                        height = (int) (specW / displayAspectRatio);
                        width = specW;
                    } else {
                        width = (int) (specH * displayAspectRatio);
                        height = specH;
                    }
                    break;
                case 6:
                    // Always fits the width; the height follows the video ratio whatever specH is.
                    height = (int) (specW / displayAspectRatio);
                    width = specW;
                    break;
                case 1:
                    // 16:9
                    if (specW > specH) {
                        height = specW * 9 / 16;
                        width = specW;
                    } else {
                        width = specH * 9 / 16;
                        height = specH;
                    }
                    break;
                case 2:
                    // 4:3
                    if (specW > specH) {
                        height = specW * 3 / 4;
                        width = specW;
                    } else {
                        width = specH * 3 / 4;
                        height = specH;
                    }
                    break;
                case 5:
                    // Landscape video fits the width. Portrait or square video fits the width only
                    // when the spec ratio lies between 9/16 and 3/4, and fits the height
                    // otherwise. Example: a 1000x2000 video in a 1000x1600 spec (0.625) measures
                    // 1000x2000.
                    if (displayAspectRatio > 1) {
                        height = (int) (specW / displayAspectRatio);
                        width = specW;
                    } else {
                        if (specAspectRatio <= 0.75 && specAspectRatio >= 9f / 16) {
                            height = (int) (specW / displayAspectRatio);
                            width = specW;
                        } else {
                            width = (int) (specH * displayAspectRatio);
                            height = specH;
                        }
                    }
                    break;
                case 3:
                    // fill the whole measured area
                    width = specW;
                    height = specH;
                    break;
                default:
                    // Unknown modes keep the getDefaultSize values.
                    break;
            }
        } else {
            // With no video size yet, the view takes the whole spec.
            width = specW;
            height = specH;
        }
        setMeasuredDimension(width, height);
        // Sizes the surface buffer to the measured view, not to the video size.
        getHolder().setFixedSize(width, height);
    }

    @Override
    public void setOnSurfaceAvailableListener(OnSurfaceAvailableListener l) {
        this.surfaceListener = l;

    }

    @Override
    public void setVideoLayout(int layoutMode) {
        if (PatchProxy.proxy(new Object[]{new Integer(layoutMode)}, this, patchRedirect, false, 465, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Stored before requestLayout so the measure pass that follows reads the new mode.
        this.layoutMode = layoutMode;
        requestLayout();
    }

    @Override
    public void setVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 463, new Class[]{Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(format), new Integer(width), new Integer(height)}, this, patchRedirect, false, 467, new Class[]{SurfaceHolder.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        if (MasterLog.isDebug()) {
            MasterLog.e(TAG, "surfaceChanged, holder: " + holder + " width: " + width + "  height:" + height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, patchRedirect, false, 466, new Class[]{SurfaceHolder.class}, Void.TYPE).isSupport) {
            return;
        }
        if (MasterLog.isDebug()) {
            MasterLog.e(TAG, "surfaceCreated, holder: " + holder + " surface:" + holder.getSurface());
        }
        // Kept so release can reach the holder; the listener receives the same holder.
        this.surfaceHolder = holder;
        if (surfaceListener != null) {
            surfaceListener.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, patchRedirect, false, 468, new Class[]{SurfaceHolder.class}, Void.TYPE).isSupport) {
            return;
        }
        MasterLog.e(TAG, "surfaceDestroyed, holder: " + holder);
        if (this.surfaceListener != null) {
            // The listener is notified before surfaceHolder is cleared.
            surfaceListener.surfaceDestroyed(holder);
        }
        surfaceHolder = null;
    }

    @Override
    public void setWindowSize(int width, int height) {
        // Only stores the size and requests no layout, so the new size applies from the next
        // measure pass.
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void release() {

        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 462, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Does nothing before surfaceCreated or after surfaceDestroyed, when surfaceHolder is
        // null.
        if (surfaceHolder != null)
            surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        if (surfaceHolder != null)
            surfaceHolder.setFormat(PixelFormat.OPAQUE);
    }
}
