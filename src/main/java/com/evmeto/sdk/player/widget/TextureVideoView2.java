/*
 * Shows decoded video through a TextureView, using the same layout modes as SurfaceVideoView2, and
 * hands its SurfaceTexture to an OnSurfaceAvailableListener. The first texture it receives is
 * cached in surfaceTexture and reattached on later availability events. When the texture is
 * destroyed, keepSurface decides whether TextureView releases it. setWindowSize and setVideoLayout
 * feed onMeasure, which records its result in measuredWidth and measuredHeight. Methods that call
 * PatchProxy return early when the result reports isSupport.
 */
package com.evmeto.sdk.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.player.Size;
import com.evmeto.sdk.player.listener.OnSurfaceAvailableListener;
import com.evmeto.sdk.player.listener.VideoViewWrapper2;
import com.orhanobut.logger.MasterLog;

import java.util.Locale;

public class TextureVideoView2 extends TextureView implements TextureView.SurfaceTextureListener,VideoViewWrapper2 {
    public static PatchRedirect patchRedirect;
    public static final String TAG = TextureVideoView2.class.getName();

    //视频宽高
    public int videoWidth;
    public int videoHeight;
    //自身宽高
    public int measuredWidth;
    /**
     * Start at 0 and are updated only at the end of onMeasure, after logging, so the log line
     * shows the new size beside the previous one.
     */
    public int measuredHeight;

    public int layoutMode = 0;
    /**
     * Returned from onSurfaceTextureDestroyed. True lets TextureView release the texture, and the
     * flag then resets to false.
     */
    public boolean keepSurface;

    public OnSurfaceAvailableListener surfaceListener;

    /**
     * The first texture seen. It is kept across destroy events while keepSurface is false and
     * cleared only by a destroy that runs with keepSurface true.
     */
    public SurfaceTexture surfaceTexture;

    public TextureVideoView2(Context context) {
        this(context, null);
    }

    public TextureVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Routes texture lifecycle callbacks to this view's own handlers.
        setSurfaceTextureListener(this);

    }

    public void setKeepSurface(boolean keepSurface) {
        // Takes effect at the next onSurfaceTextureDestroyed, which also resets it.
        this.keepSurface = keepSurface;
    }

    @Override
    public Size getWindowSize() {
        PatchProxyResult proxy =PatchProxy.proxy(new Object[0],this,patchRedirect,false,535,new Class[0], Size.class);
        if(proxy.isSupport){
            return (Size) proxy.result;
        }
        return new Size(getWidth(), getHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)},this, patchRedirect,false,540,new Class[]{Integer.TYPE,Integer.TYPE},Void.TYPE).isSupport){
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize gives the spec size for EXACTLY and AT_MOST specs and the video size for
        // UNSPECIFIED; only an unknown layoutMode keeps these values.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        int specW = MeasureSpec.getSize(widthMeasureSpec);
        int specH = MeasureSpec.getSize(heightMeasureSpec);
        float specAspectRatio = (float) specW / (float) specH;
        // No mode applies until both video dimensions are positive; before that the view fills the
        // spec.
        if (videoWidth > 0 && videoHeight > 0) {
            float displayAspectRatio = (float) videoWidth / (float) videoHeight;
            switch (layoutMode) {
                case 0:
                    // a wide video in a narrower box fits the width, otherwise the height
                    if (displayAspectRatio > 1 && !(specAspectRatio >= displayAspectRatio)) {
                        // Example: a 2000x1000 video in a 1000x2000 spec (ratio 0.5) fits the
                        // width and measures 1000x500.
                        height = (int) (specW / displayAspectRatio);
                        width = specW;
                    } else {
                        width = (int) (specH * displayAspectRatio);
                        height = specH;
                    }
                    break;
                case 4:
                    if (displayAspectRatio <= 1 || specAspectRatio >= displayAspectRatio) {
                        // Width comes first here, so the height can exceed specH: a 1000x2000
                        // video (ratio 0.5) in a 1000x1000 spec measures 1000x2000.
                        height = (int) (specW / displayAspectRatio);
                        width = specW;
                    } else {
                        width = (int) (specH * displayAspectRatio);
                        height = specH;
                    }
                    break;
                case 6:
                    height = (int) (specW / displayAspectRatio);
                    width = specW;
                    break;
                case 1:
                    // 16:9
                    if (specW > specH) {
                        // Integer math on the spec alone: a 1280-wide landscape spec measures
                        // 1280x720.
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
                        // A 1280-wide landscape spec measures 1280x960.
                        height = specW * 3 / 4;
                        width = specW;
                    } else {
                        width = specH * 3 / 4;
                        height = specH;
                    }
                    break;
                case 5:
                    if (displayAspectRatio > 1) {
                        height = (int) (specW / displayAspectRatio);
                        width = specW;
                    } else {
                        // Portrait video fits the width only for spec ratios from 0.5625 to 0.75,
                        // such as a 900x1600 spec, and fits the height otherwise.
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
                    break;
            }
        } else {
            width = specW;
            height = specH;
        }

        // measuredWidth and measuredHeight still hold the previous pass at this point.
        MasterLog.d(TAG, String.format(Locale.getDefault(), "onMeasure: (%dx%d);  (%dx%d)", width, height, measuredWidth, measuredHeight));
        setMeasuredDimension(width, height);
        measuredWidth = width;
        measuredHeight = height;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        if(PatchProxy.proxy(new Object[]{surface,new Integer(width),new Integer(height)},this, patchRedirect,false,537,new Class[]{SurfaceTexture.class,Integer.TYPE,Integer.TYPE},Void.TYPE).isSupport){
            return;
        }

        // The first texture is cached. On later events the cached one is attached in place of the
        // new surface, so the listener keeps receiving the same texture across destroy and
        // available cycles while it is kept.
        if (surfaceTexture == null) {
            surfaceTexture = surface;
        } else {
            // reattach the texture kept from before
            setSurfaceTexture(surfaceTexture);
        }
        if (surfaceListener != null) {
            // The listener gets the cached texture, which after the first event can differ from
            // the surface argument.
            surfaceListener.onSurfaceTextureAvailable(surfaceTexture);
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{surface}, this, patchRedirect, false, 538, new Class[]{SurfaceTexture.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return ((Boolean) proxy.result).booleanValue();
        }

        // Returns keepSurface itself. False tells TextureView that the texture is kept, so the
        // cached surfaceTexture stays for reattachment. True lets the view release it: the
        // listener is told with null, the cache is cleared and keepSurface resets for the next
        // cycle.
        boolean release = keepSurface;
        if (release) {
            if (surfaceListener != null) {
                surfaceListener.onSurfaceTextureDestroyed(null);
            }
            surfaceTexture = null;
            keepSurface = false;
        }
        return release;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void setOnSurfaceAvailableListener(OnSurfaceAvailableListener l) {
        this.surfaceListener = l;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if(PatchProxy.proxy(new Object[]{surfaceTexture},this, patchRedirect,false,536,new Class[]{SurfaceTexture.class},Void.TYPE).isSupport){
            return;
        }
        // only rebind when the texture differs from the current one
        if (getSurfaceTexture() == surfaceTexture) return;
        // Hands the given texture to the view for display in place of its current one.
        super.setSurfaceTexture(surfaceTexture);
    }

    @Override
    public void setVideoLayout(int layoutMode) {
        if(PatchProxy.proxy(new Object[]{new Integer(layoutMode)},this, patchRedirect,false,539,new Class[]{Integer.TYPE},Void.TYPE).isSupport){
            return;
        }

        this.layoutMode = layoutMode;
        requestLayout();
    }

    @Override
    public void setVisible(boolean visible) {

        if(PatchProxy.proxy(new Object[]{new Byte(visible?(byte) 1: (byte) 0)},this, patchRedirect,false,534,new Class[]{Boolean.TYPE},Void.TYPE).isSupport){
            return;
        }

        // Uses GONE, so a hidden view also gives up its layout space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setWindowSize(int width, int height) {
        // Only stores the size and requests no layout, so it applies from the next measure pass.
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void release() {

        if (PatchProxy.proxy(new Object[0],this, patchRedirect,false,533,new Class[0],Void.TYPE).isSupport){
            return;
        }

        // Sends the cached texture to the listener again instead of freeing anything; it does
        // nothing before the first texture arrives or when no listener is set.
        if(surfaceTexture!=null && surfaceListener!=null)
            surfaceListener.onSurfaceTextureAvailable(surfaceTexture);
    }
}
