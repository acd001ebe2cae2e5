/*
 * Holds the video render view and an optional gesture layer in one FrameLayout. The render type
 * comes from the render_type attribute or a constructor argument and selects which layout is
 * inflated. Playback calls go to the VideoViewWrapper2 found in that layout. Size, aspect ratio
 * and the surface listener are also stored here, because switchRenderType builds a fresh render
 * view and must apply them again. The gesture view comes from the layout when present; otherwise
 * it is inflated from a view stub the first time a gesture method needs it.
 */
package com.evmeto.sdk.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYViewStubUtils;
import com.evmeto.sdk.player.R;
import com.evmeto.sdk.player.Size;
import com.evmeto.sdk.player.gesture.PlayerGestureView;
import com.evmeto.sdk.player.listener.OnPlayerViewGestureListener;
import com.evmeto.sdk.player.listener.OnSurfaceAvailableListener;
import com.evmeto.sdk.player.listener.VideoViewWrapper2;

/**
 * 播放器的容器控件
 */
public class PlayerView2 extends FrameLayout {
    public static PatchRedirect patchRedirect;

    public VideoViewWrapper2 videoView;
    public VideoConfig videoConfig = new VideoConfig();
    public PlayerGestureView gestureView;

    public static final String TAG = "PlayerView2";

    public static final int RENDER_TYPE_SURFACE     = 0;
    public static final int RENDER_TYPE_TEXTURE     = 1;

    /**
     * Accepted by createVideoView, which builds a texture view for them, while layoutForRenderType
     * inflates the surface layout for them.
     */
    public static final int RENDER_TYPE_RESERVED_2  = 2;
    public static final int RENDER_TYPE_RESERVED_3  = 3;
    public OnSurfaceAvailableListener surfaceAvailableListener;

    /**
     * 选择 View 类型, Surface or Texture
     */
    public int renderType = RENDER_TYPE_SURFACE;

    public PlayerView2(@NonNull Context context) {
        // A null AttributeSet makes the styled lookup fall back to its default, so this path
        // starts with RENDER_TYPE_SURFACE.
        this(context, (AttributeSet) null);
    }

    public PlayerView2(@NonNull Context context, int renderType) {
        // Skips styled attributes entirely; the given type is used as is.
        super(context);
        this.renderType = renderType;
        initViews();
    }

    public PlayerView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayerView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read before initViews, since the type decides which layout is inflated; the TypedArray
        // is recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerView2);
        renderType = typedArray.getInt(R.styleable.PlayerView2_render_type, RENDER_TYPE_SURFACE);
        typedArray.recycle();
        initViews();
    }

    /**
     * Also stores the type in renderType as a side effect. Only RENDER_TYPE_TEXTURE selects the
     * texture layout; 0, 2, 3 and any other value inflate the surface layout.
     */
    private int layoutForRenderType(int renderType) {
        this.renderType = renderType;

        if (renderType == RENDER_TYPE_TEXTURE) {
            return R.layout.new_player_texture_view;
        } else {
            // TODO: OTHER RENDER_TYPE?
            return R.layout.new_player_surface_view;
        }
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 663, new Class[0], Void.TYPE).isSupport) {
            return;
        }

        inflate(getContext(), layoutForRenderType(renderType), this);
        // The view with id video_view must implement VideoViewWrapper2, or this cast throws
        // ClassCastException.
        videoView = (VideoViewWrapper2) findViewById(R.id.video_view);
        // May be null when the layout has no gesture_view; the gesture methods inflate the stub in
        // that case.
        gestureView = findViewById(R.id.gesture_view);
    }

    /**
     * Builds a view for the type without adding it to this layout; only RENDER_TYPE_SURFACE yields
     * a surface view, and every other value yields a texture view.
     */
    public View createVideoView(int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewType)}, this, patchRedirect, false, 673, new Class[]{Integer.TYPE}, View.class);
        if (result.isSupport) {
            return (View) result.result;
        }

        View view;
        switch (viewType) {
            case RENDER_TYPE_SURFACE:
                view = new SurfaceVideoView2(getContext());
                break;
            case RENDER_TYPE_TEXTURE:
                view = new TextureVideoView2(getContext());
                break;
            case RENDER_TYPE_RESERVED_2:
            case RENDER_TYPE_RESERVED_3:
            default:
                view = new TextureVideoView2(getContext());
                break;
        }
        return view;
    }

    public void setGestureVisible(boolean gesturable) {
        if (PatchProxy.proxy(new Object[]{new Byte(gesturable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 665, new Class[]{Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        // Showing inflates the stub on first use; hiding never inflates it and does nothing when
        // no gesture view exists yet.
        if (gesturable) {
            if (gestureView == null) {
                gestureView = (PlayerGestureView) DYViewStubUtils.inflate(this, R.id.vs_gesture);
            }
            gestureView.setVisibility(VISIBLE);
        } else {
            if (gestureView != null) {
                gestureView.setVisibility(GONE);
            }
        }
    }

    /**
     * 返回一个 Boolean, 表示这个 renderType 是否发生变化了
     */
    public boolean isRenderTypeChanged(int renderType) {
        // Only compares with the current type; unlike switchRenderType it changes nothing.
        return renderType != this.renderType;
    }

    public void setVideoSize(int width, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, patchRedirect, false, 667, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        // The size is also recorded so switchRenderType can apply it to a replacement view.
        videoView.setWindowSize(width, height);
        videoConfig.width = width;
        videoConfig.height = height;
    }

    /**
     * 替换为新渲染类型的视图, 类型未变化时返回 false
     */
    public boolean switchRenderType(int newType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(newType)}, this, patchRedirect, false, 674, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (result.isSupport) {
            return (Boolean) result.result;
        }

        StepLog.log("DYMediaPlayer", "switchRenderType() ? " + (renderType != newType) + " newType:" + newType + " mType:" + renderType);
        // For the same type, no views are touched and false is returned.
        if (renderType == newType) {
            return false;
        }
        renderType = newType;
        // The old view is hidden and its layout params are kept, so the replacement takes the same
        // size rules.
        View oldVideoView = (View) videoView;
        oldVideoView.setVisibility(GONE);
        ViewGroup.LayoutParams layoutParams = oldVideoView.getLayoutParams();
        View newVideoView = createVideoView(renderType);
        removeView(oldVideoView);
        // Index 0 makes the new view the first child, so the FrameLayout draws it beneath all
        // other children, including the gesture layer.
        addView(newVideoView, 0, layoutParams);
        // The cast requires the created view to implement VideoViewWrapper2.
        videoView = (VideoViewWrapper2) newVideoView;
        // A freshly created view has no listener, size or layout, so all are copied from the
        // stored fields.
        videoView.setOnSurfaceAvailableListener(surfaceAvailableListener);
        // If setVideoSize or setAspectRatio was never called, the int fields still hold 0, and
        // those zeros are applied.
        videoView.setWindowSize(videoConfig.width, videoConfig.height);
        videoView.setVideoLayout(videoConfig.aspectRatio);
        return true;
    }

    public View getVideoView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 672, new Class[0], View.class);
        if (result.isSupport) {
            return (View) result.result;
        }
        // After a switch this returns the replacement's view, because videoView has been
        // reassigned.
        return videoView.getView();
    }

    public Size getWindowSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 671, new Class[0], Size.class);
        if (result.isSupport) {
            return (Size) result.result;
        }

        return videoView.getWindowSize();
    }

    public void resetVideo() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 670, new Class[0], Void.TYPE).isSupport) {
            return;
        }

        // Releases only the current render view; the stored config and listener remain in their
        // fields.
        videoView.release();
    }

    public void setAspectRatio(int layout) {
        if (PatchProxy.proxy(new Object[]{new Integer(layout)}, this, patchRedirect, false, 666, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        videoView.setVideoLayout(layout);
        // Stored so switchRenderType can apply the layout mode again to a new render view.
        videoConfig.aspectRatio = layout;
    }

    public void setOnPlayerGestureListener(OnPlayerViewGestureListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 664, new Class[]{OnPlayerViewGestureListener.class}, Void.TYPE).isSupport) {
            return;
        }

        // Unlike setGestureVisible(false), this inflates the gesture stub when needed; it does not
        // call setVisibility.
        if (gestureView == null) {
            gestureView = (PlayerGestureView) DYViewStubUtils.inflate(this, R.id.vs_gesture);
        }
        gestureView.setOnGestureListener(listener);
    }

    public void setOnSurfaceAvailableListener(OnSurfaceAvailableListener surfaceAvailableListener) {
        if (PatchProxy.proxy(new Object[]{surfaceAvailableListener}, this, patchRedirect, false, 669, new Class[]{OnSurfaceAvailableListener.class}, Void.TYPE).isSupport) {
            return;
        }

        // Kept so it can be reattached after switchRenderType swaps the render view.
        this.surfaceAvailableListener = surfaceAvailableListener;
        videoView.setOnSurfaceAvailableListener(surfaceAvailableListener);
    }

    public void setPlayerVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 668, new Class[]{Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // The flag is not stored, so switchRenderType does not apply it to a replacement view.
        videoView.setVisible(visible);
    }

    /**
     * Inner, non-static holder for the last size and aspect ratio given to this view; its fields
     * default to 0.
     */
    public class VideoConfig {
        public static PatchRedirect patchRedirect;

        public int aspectRatio;
        public int width;
        public int height;
    }
}
