/*
 * Video-on-demand player built on DYMediaPlayer that relays playback events to listeners on the
 * main thread. Each notify method posts a Runnable to a main-looper Handler. When that Runnable
 * runs, it calls the inherited single listener if it is set, then only the first entry of the
 * listeners list. addListener inserts at index 0, so the newest registration is the one that gets
 * events. Nearly every method first calls PatchProxy.proxy and, when its isSupport is true,
 * returns at once (with proxy.result where a value is expected) instead of running its own body.
 */
package com.evmeto.sdk.player.vod;

import android.os.Handler;
import android.os.Looper;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.player.DYMediaPlayer;
import com.evmeto.sdk.player.PlayerType;
import com.evmeto.sdk.player.listener.MediaPlayerListener;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DYVodPlayer extends DYMediaPlayer {
    /**
     * Static hook handle passed to the PatchProxy.proxy calls of this class. The nested Runnables
     * pass their own field of the same name instead.
     */
    public static PatchRedirect patchRedirect;
    public static final String TAG = "DYVodPlayer";

    /**
     * Bound to the main Looper, so every posted callback runs on the main thread regardless of
     * which thread called the notify method. stopPlayback empties its queue.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Extra listeners, newest first because addListener inserts at index 0. Only index 0 receives
     * callbacks, so a newer registration receives events in place of older ones until it is
     * removed.
     */
    public List<MediaPlayerListener> listeners = new ArrayList<>();

    /**
     * Defaults to PlayerType.PLAYER_VOD and delegates to the PlayerType constructor below, so
     * reportPlayerInit runs here too.
     */
    public DYVodPlayer() {
        this(PlayerType.PLAYER_VOD);
    }

    /**
     * Static accessors used by the anonymous Runnables below. Every ...Listener accessor, this one
     * included, returns the same inherited listener field. Each Check/non-Check pair is used as a
     * null test followed by the call.
     */
    public static MediaPlayerListener getPreparedCheckListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getPreparedListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getSeekListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getErrorCheckListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getErrorListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getInfoCheckListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getInfoListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    /**
     * Returns the live list, not a copy, so callers see later addListener and removeListener
     * changes. The raw List type is why callers cast get(0) to MediaPlayerListener.
     */
    public static List getListeners(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listeners;
    }

    public static MediaPlayerListener getVideoSizeCheckListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getVideoSizeListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getCompletionCheckListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getCompletionListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getBufferingCheckListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getBufferingListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    public static MediaPlayerListener getSeekCheckListener(DYVodPlayer _dYVodPlayer) {
        return _dYVodPlayer.listener;
    }

    /**
     * Obtains a DotExt and puts the pairs ea=player_init and ec=player on it. It runs once per
     * construction, from the PlayerType constructor.
     */
    private void reportPlayerInit() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 532, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        DotExt extra = DotExt.obtain();
        extra.putExt("ea", "player_init");
        extra.putExt("ec", "player");
    }

    /**
     * Shortcut for getInstance(PlayerType.PLAYER_VOD). Both static synchronized methods lock
     * DYVodPlayer.class, and the nested call re-enters that lock without blocking.
     */
    public static synchronized DYVodPlayer getDefaultInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, patchRedirect, true, 512, new Class[0], DYVodPlayer.class);
        if (proxy.isSupport) {
            return (DYVodPlayer) proxy.result;
        }
        return DYVodPlayer.getInstance(PlayerType.PLAYER_VOD);
    }

    public static synchronized DYVodPlayer getInstance(PlayerType playerType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{playerType}, (Object) null, patchRedirect, true, 511, new Class[]{PlayerType.class}, DYVodPlayer.class);
        if (proxy.isSupport) {
            return (DYVodPlayer) proxy.result;
        }
        // Reuses the DYVodPlayer cached in the inherited instances map for this type, or builds a
        // fresh one when the map has none. This method does not store the new player itself. A
        // cached entry of another DYMediaPlayer subclass would make this cast throw
        // ClassCastException.
        DYVodPlayer dYVodPlayer = (DYVodPlayer) DYMediaPlayer.instances.get(playerType);
        return dYVodPlayer == null ? new DYVodPlayer(playerType) : dYVodPlayer;
    }

    /**
     * Clears only the inherited single listener and skips the PatchProxy check. Entries in the
     * listeners list keep receiving events.
     */
    public void clearListener() {
        this.listener = null;
    }

    /**
     * Removes the first entry equal to the argument. An argument not in the list leaves it
     * unchanged. After a removal, the next entry shifts to index 0 and becomes the one the notify
     * methods call.
     */
    public void removeListener(MediaPlayerListener mediaPlayerListener) {
        if (PatchProxy.proxy(new Object[]{mediaPlayerListener}, this, patchRedirect, false, 514, new Class[]{MediaPlayerListener.class}, Void.TYPE).isSupport) {
            return;
        }
        if (this.listeners.contains(mediaPlayerListener)) {
            this.listeners.remove(mediaPlayerListener);
        }
    }

    @Override
    public void openVideo(String videoPath) {
        if (PatchProxy.proxy(new Object[]{videoPath}, this, patchRedirect, false, 515, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Adds only the patch check before the inherited openVideo.
        super.openVideo(videoPath);
    }

    @Override
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 518, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Adds only the patch check before the inherited pause.
        super.pause();
    }

    @Override
    public void notifyBufferingUpdate(final IMediaPlayer iMediaPlayer, final int percent) {
        if (PatchProxy.proxy(new Object[]{iMediaPlayer, Integer.valueOf(percent)}, this, patchRedirect, false, 528, new Class[]{IMediaPlayer.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Posting instead of calling defers the listener to a later main-thread turn. iMediaPlayer
        // and percent are captured as finals for the Runnable.
        this.handler.post(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 470, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // The inherited listener is called first, then the newest list entry. Example:
                // with listener set to L and the list [B, A], the calls go to L then B, and A gets
                // nothing.
                if (DYVodPlayer.getBufferingCheckListener(DYVodPlayer.this) != null) {
                    DYVodPlayer.getBufferingListener(DYVodPlayer.this).onBufferingUpdate(iMediaPlayer, percent);
                }
                // The isEmpty guard keeps get(0) from throwing IndexOutOfBoundsException once
                // destroy has cleared the list but a Runnable queued earlier still runs.
                if (DYVodPlayer.getListeners(DYVodPlayer.this) != null && !DYVodPlayer.getListeners(DYVodPlayer.this).isEmpty()) {
                    ((MediaPlayerListener) DYVodPlayer.getListeners(DYVodPlayer.this).get(0)).onBufferingUpdate(iMediaPlayer, percent);
                }
            }
        });
    }

    @Override
    public void notifyCompletion(final IMediaPlayer iMediaPlayer) {
        if (PatchProxy.proxy(new Object[]{iMediaPlayer}, this, patchRedirect, false, 527, new Class[]{IMediaPlayer.class}, Void.TYPE).isSupport) {
            return;
        }
        // Same two-step delivery as notifyBufferingUpdate: the inherited listener first, then
        // listeners.get(0).
        this.handler.post(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 495, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                if (DYVodPlayer.getCompletionCheckListener(DYVodPlayer.this) != null) {
                    DYVodPlayer.getCompletionListener(DYVodPlayer.this).onCompletion(iMediaPlayer);
                }
                if (DYVodPlayer.getListeners(DYVodPlayer.this) != null && !DYVodPlayer.getListeners(DYVodPlayer.this).isEmpty()) {
                    ((MediaPlayerListener) DYVodPlayer.getListeners(DYVodPlayer.this).get(0)).onCompletion(iMediaPlayer);
                }
            }
        });
    }

    @Override
    public void notifyError(final IMediaPlayer iMediaPlayer, final int errorCode, final int extra) {
        // Only errors with code -10000 are forwarded, except the extras -201013 and -201014
        if (PatchProxy.proxy(new Object[]{iMediaPlayer, Integer.valueOf(errorCode), Integer.valueOf(extra)}, this, patchRedirect, false, 530, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport || errorCode != -10000) {
            return;
        }
        // Example: (-10000, -201013) returns here without posting, (-10000, -5) is posted, and
        // (-38, anything) already returned above. Rejected errors never reach any listener.
        switch (extra) {
            case -201013:
            case -201014:
                return;
            default:
                this.handler.post(new Runnable() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 491, new Class[0], Void.TYPE).isSupport) {
                            return;
                        }
                        if (DYVodPlayer.getErrorCheckListener(DYVodPlayer.this) != null) {
                            DYVodPlayer.getErrorListener(DYVodPlayer.this).onError(iMediaPlayer, errorCode, extra);
                        }
                        if (DYVodPlayer.getListeners(DYVodPlayer.this) != null && !DYVodPlayer.getListeners(DYVodPlayer.this).isEmpty()) {
                            ((MediaPlayerListener) DYVodPlayer.getListeners(DYVodPlayer.this).get(0)).onError(iMediaPlayer, errorCode, extra);
                        }
                    }
                });
                return;
        }
    }

    @Override
    public void notifyInfo(final IMediaPlayer iMediaPlayer, final int what, final int extra) {
        if (PatchProxy.proxy(new Object[]{iMediaPlayer, Integer.valueOf(what), Integer.valueOf(extra)}, this, patchRedirect, false, 531, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Unlike notifyError, every what/extra pair is posted, including the buffering codes that
        // onInfo logs.
        this.handler.post(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 481, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                if (DYVodPlayer.getInfoCheckListener(DYVodPlayer.this) != null) {
                    DYVodPlayer.getInfoListener(DYVodPlayer.this).onInfo(iMediaPlayer, what, extra);
                }
                if (DYVodPlayer.getListeners(DYVodPlayer.this) != null && !DYVodPlayer.getListeners(DYVodPlayer.this).isEmpty()) {
                    ((MediaPlayerListener) DYVodPlayer.getListeners(DYVodPlayer.this).get(0)).onInfo(iMediaPlayer, what, extra);
                }
            }
        });
    }

    @Override
    public void notifyPrepared(final IMediaPlayer iMediaPlayer) {
        if (PatchProxy.proxy(new Object[]{iMediaPlayer}, this, patchRedirect, false, 525, new Class[]{IMediaPlayer.class}, Void.TYPE).isSupport) {
            return;
        }
        // Prepared is delivered to the inherited listener and then to the newest list entry, both
        // on the main thread.
        this.handler.post(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 658, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                if (DYVodPlayer.getPreparedCheckListener(DYVodPlayer.this) != null) {
                    DYVodPlayer.getPreparedListener(DYVodPlayer.this).onPrepared(iMediaPlayer);
                }
                if (DYVodPlayer.getListeners(DYVodPlayer.this) != null && !DYVodPlayer.getListeners(DYVodPlayer.this).isEmpty()) {
                    ((MediaPlayerListener) DYVodPlayer.getListeners(DYVodPlayer.this).get(0)).onPrepared(iMediaPlayer);
                }
            }
        });
    }

    @Override
    public void notifySeekComplete(final IMediaPlayer iMediaPlayer) {
        if (PatchProxy.proxy(new Object[]{iMediaPlayer}, this, patchRedirect, false, 529, new Class[]{IMediaPlayer.class}, Void.TYPE).isSupport) {
            return;
        }
        // Seek completion follows the same order: the inherited listener, then listeners.get(0).
        this.handler.post(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 541, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                if (DYVodPlayer.getSeekCheckListener(DYVodPlayer.this) != null) {
                    DYVodPlayer.getSeekListener(DYVodPlayer.this).onSeekComplete(iMediaPlayer);
                }
                if (DYVodPlayer.getListeners(DYVodPlayer.this) != null && !DYVodPlayer.getListeners(DYVodPlayer.this).isEmpty()) {
                    ((MediaPlayerListener) DYVodPlayer.getListeners(DYVodPlayer.this).get(0)).onSeekComplete(iMediaPlayer);
                }
            }
        });
    }

    @Override
    public void notifyVideoSizeChanged(final IMediaPlayer iMediaPlayer, final int width, final int height, final int sarNum, final int sarDen) {
        if (PatchProxy.proxy(new Object[]{iMediaPlayer, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(sarNum), Integer.valueOf(sarDen)}, this, patchRedirect, false, 526, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // All five values are captured and passed on unchanged. No check happens here, so zero or
        // negative sizes reach listeners as given.
        this.handler.post(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 598, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                if (DYVodPlayer.getVideoSizeCheckListener(DYVodPlayer.this) != null) {
                    DYVodPlayer.getVideoSizeListener(DYVodPlayer.this).onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
                }
                if (DYVodPlayer.getListeners(DYVodPlayer.this) != null && !DYVodPlayer.getListeners(DYVodPlayer.this).isEmpty()) {
                    ((MediaPlayerListener) DYVodPlayer.getListeners(DYVodPlayer.this).get(0)).onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
                }
            }
        });
    }

    @Override
    public void seekTo(long msec) {
        // The position is boxed with new Long for the patch argument array. Otherwise msec goes
        // unchanged to the inherited seekTo.
        if (PatchProxy.proxy(new Object[]{new Long(msec)}, this, patchRedirect, false, 520, new Class[]{Long.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        super.seekTo(msec);
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 517, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // The inherited teardown runs before the list is emptied. The inherited listener field is
        // left as it is, and this method does not clear the Handler queue, so already-posted
        // Runnables may still run and call it.
        super.destroy();
        this.listeners.clear();
    }

    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 519, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Adds only the patch check before the inherited start.
        super.start();
    }

    @Override
    public void stopPlayback() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 516, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.stopPlayback();
        // The queue is cleared after the inherited stop, so events posted during
        // super.stopPlayback are dropped as well. A null token removes every pending Runnable.
        // Events notified after this call are still posted.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (PatchProxy.proxy(new Object[]{iMediaPlayer}, this, patchRedirect, false, 522, new Class[]{IMediaPlayer.class}, Void.TYPE).isSupport) {
            return;
        }
        // Player-side callback that only adds the patch check around the inherited handler.
        super.onCompletion(iMediaPlayer);
    }

    @Override
    public void onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (PatchProxy.proxy(new Object[]{iMediaPlayer, Integer.valueOf(what), Integer.valueOf(extra)}, this, patchRedirect, false, 523, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Player-side error callback. Unlike notifyError, it applies no code filter of its own
        // before the inherited handler.
        super.onError(iMediaPlayer, what, extra);
    }

    @Override
    public void onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (PatchProxy.proxy(new Object[]{iMediaPlayer, Integer.valueOf(what), Integer.valueOf(extra)}, this, patchRedirect, false, 524, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // The inherited handling runs first, then only the two buffering codes are logged. Every
        // other what value passes without a log line.
        super.onInfo(iMediaPlayer, what, extra);
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            MasterLog.d(TAG, "onPlayerBufferingStart()");
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            MasterLog.d(TAG, "onPlayerBufferingEnd()");
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (PatchProxy.proxy(new Object[]{iMediaPlayer}, this, patchRedirect, false, 521, new Class[]{IMediaPlayer.class}, Void.TYPE).isSupport) {
            return;
        }
        // Adds only the patch check around the inherited onPrepared.
        super.onPrepared(iMediaPlayer);
    }

    public void addListener(MediaPlayerListener mediaPlayerListener) {
        if (PatchProxy.proxy(new Object[]{mediaPlayerListener}, this, patchRedirect, false, 513, new Class[]{MediaPlayerListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // The duplicate test uses equals, and a listener already present is not moved. Example:
        // adding A then B gives [B, A]. Adding A again leaves [B, A], so B still gets the events.
        if (!this.listeners.contains(mediaPlayerListener)) {
            this.listeners.add(0, mediaPlayerListener);
        }
    }

    /**
     * Java runs the field initializers for handler and listeners right after super(type) returns,
     * so both exist before reportPlayerInit runs.
     */
    public DYVodPlayer(PlayerType type) {
        super(type);
        reportPlayerInit();
    }

}
