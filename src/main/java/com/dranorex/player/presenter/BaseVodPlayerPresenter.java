/*
 * Drives the VOD player from DYVodPlayer.getInstance for one video: it resolves a stream url,
 * opens it, and relays player events and state to the attached view. setVideoBean starts the
 * chain. It tries a VideoStorage record first and falls back to openFromBean, and both lead to
 * startPlayback. startPlayback either keeps a stream already playing for the same vid, opens the
 * url, or calls requestStreamInfo, whose response is saved to VideoStorage and opened by
 * handleStreamInfo. The static GlobalPlayerManager.isInitialized and currentUrl fields coordinate
 * stopPlayback, setDisplay and stopPlaybackIfCurrent across users of the player. Lifecycle
 * callbacks toggle keep-screen-on, fill DotExt reports and keep a background record in DYKV, and
 * onDestroy must run to remove the listener and unregister the network receiver.
 */
package com.dranorex.player.presenter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.player.GlobalPlayerManager;
import com.evmeto.sdk.player.PlayerType;
import com.evmeto.sdk.player.listener.MediaPlayerListener;
import com.evmeto.sdk.player.listener.SimpleMediaPlayerListener;
import com.evmeto.sdk.player.vod.DYVodPlayer;
import com.orhanobut.logger.MasterLog;
import com.dranorex.player.R;
import com.dranorex.player.api.PlayerApi;
import com.dranorex.player.bean.BaseVideoBean;
import com.dranorex.player.bean.PlayerStreamBean;
import com.dranorex.player.callback.OnBackPressedCallback;
import com.dranorex.player.common.OrientationDetector;
import com.dranorex.player.contract.IBaseVodPlayerContract;
import com.dranorex.player.definition.DefinitionInfoBuilder;
import com.dranorex.player.dot.PlayerDot;
import com.dranorex.player.log.MiaoKaiLog;
import com.dranorex.player.memory.Memory;
import com.dranorex.player.network.NetworkStatusMonitor;
import com.dranorex.player.network.NetworkVodCache;
import com.dranorex.player.rate.RateCache;
import com.dranorex.player.storage.VideoStorage;
import com.dranorex.player.storage.VideoStorageBean;
import com.dranorex.player.storage.VideoStorageCallback;
import com.dranorex.player.utils.AppUtils;
import com.dranorex.player.utils.StreamInfoUtils;
import com.dranorex.player.utils.TimeFormatUtils;
import com.dranorex.player.view.VodPlayerContainer;
import com.dranorex.player.view.VodPlayerDotCallback;

import org.jetbrains.annotations.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One instance serves as the contract presenter and as lifecycle observer, back-press callback,
 * network holder and orientation block listener. Only the network role is wired up here, in the
 * constructor. The other roles take effect once the owner registers this instance with those
 * sources; for orientation that is done through setOrientationDetector.
 */
public class BaseVodPlayerPresenter extends MvpBasePresenter implements IBaseVodPlayerContract.IBaseVodPlayerPresenter, LifecycleObserver,
        OnBackPressedCallback, NetworkStatusMonitor.Holder, OrientationDetector.OnBlockListener {
    /**
     * Passed to every PatchProxy.proxy call below. Whenever that call reports isSupport, the
     * method returns at once, or returns the proxied result, and skips its own body.
     */
    public static PatchRedirect patchRedirect;
    public static final String TAG = "BaseVodPlayerPresenter";

    /**
     * Cleared in onDestroy. Methods that touch the window or orientation check it first, so they
     * do nothing after destruction.
     */
    private Activity activity;
    /**
     * Assigned in initPlayer. Most methods call it without a null check, so initPlayer must have
     * run, as the constructor ensures.
     */
    private DYVodPlayer player;
    /**
     * Set only by the real stop in stopPlayback. While true, a second stopPlayback returns early
     * and setSurfaceTexture(null) returns before logging.
     */
    private boolean stopped;
    /**
     * Stream address passed to player.openVideo or player.openAt. continuePlay returns at once
     * while it is null.
     */
    private String url;
    /**
     * Key shared by Memory positions, RateCache, VideoStorage, the stream request and
     * GlobalPlayerManager.currentUrl. setVideoBean assigns it before any lookup.
     */
    private String vid;
    /**
     * Numeric string returned by getBufferedPosition. It is filled from DefinitionInfoBuilder or
     * StreamInfoUtils, from the bean's title in openFromBean, or by setDefinition.
     */
    private String position;
    /**
     * Assigned only true in this class, just before each player.openVideo. It starts false, so
     * isMuted() is false until the first open and true afterwards.
     */
    private boolean muted;
    /**
     * True from setScaleMode until onSeekComplete. While it is true, setBitRate is rejected with a
     * toast.
     */
    private boolean seeking;

    private boolean waitingFirstFrame = true;
    /**
     * Last `what` value seen by the listener's onError. It starts at 0 and is sent as a string in
     * MiaoKaiLog.reportResult from stopPlayback.
     */
    private int errorCode = 0;
    /**
     * Counts startPlayback runs past the reuse path. stopPlayback reports a failure only when it
     * is exactly 1.
     */
    private int openCount;
    /**
     * Cover image passed to the view's setCover in startPlayback and in both full-screen switches.
     */
    private String cover;
    /**
     * Written by setFullScreenFlag and returned by isSeekEnabled. It is unrelated to
     * isFullScreen(), which reads the activity orientation instead.
     */
    private boolean fullScreen;
    /**
     * Saved by enterFullScreen() before the immersive flags are applied; restored by exitFullScreen.
     */
    private int systemUiVisibility;
    /**
     * Parent that exitFullScreen moves the player container back to, with layoutParams. Both come
     * from setPlayerContainerRoot or attachWithLayout.
     */
    private ViewGroup originalParent;
    /**
     * Null after setPlayerContainerRoot, in which case exitFullScreen passes null to
     * attachWithParams.
     */
    private ViewGroup.LayoutParams layoutParams;

    /**
     * Created and registered in the constructor, and unregistered in onDestroy. Without onDestroy
     * the receiver stays registered.
     */
    private NetworkStatusMonitor networkMonitor;
    /**
     * Decimal string compared against DYNetTime.getServerTimeSeconds(); null counts as expired.
     */
    private String expire;

    private boolean buffering;

    /**
     * Set by onStop when the app is still in the foreground, right after reportBreak. The next
     * onResume clears it and calls reportStart, so a break and a restart pair up.
     */
    private boolean pendingStartReport;

    private boolean firstOpen = true;

    /**
     * Set by info code 10005 and cleared by 10006 or 10007. While set, setScaleMode refuses to
     * seek and shows a toast.
     */
    private boolean definitionSwitching;

    /**
     * Container moved between originalParent and the activity content frame by the full-screen and
     * attach methods.
     */
    private VodPlayerContainer playerContainer;

    /**
     * -1 means no value; setBitRate writes it and continuePlay() reads it.
     */
    private int audioSessionId = -1;

    /**
     * Written by setLocked and returned by shouldBlock().
     */
    private boolean blocked;

    /**
     * initPlayer runs first so that player and listener exist before any other call. The network
     * receiver registered here must be balanced by onDestroy.
     */
    public BaseVodPlayerPresenter(Activity activity) {
        this.activity = activity;
        initPlayer();
        networkMonitor = new NetworkStatusMonitor(this);
        networkMonitor.registerReceiver();
    }

    /**
     * Fills a DotExt with the player-backstage fields. ev and tt are the strings that onStop
     * stored, the duration and position in whole seconds.
     */
    private void reportBackstage(String oid, String ev, String tt) {
        if (PatchProxy.proxy(new Object[]{oid, ev, tt}, this, patchRedirect, false, 75, new Class[]{String.class, String.class, String.class}, void.class).isSupport) {
            return;
        }
        // DotExt.obtain supplies the object; only its ext entries are set here.
        DotExt ext = DotExt.obtain();
        ext.putExt("ea", "player-backstage");
        ext.putExt("ec", "player");
        ext.putExt("ev", ev);
        ext.putExt("oid", oid);
        ext.putExt("ot", "post");
        ext.putExt("tt", tt);
        ext.putExt("tv", "player_duration");
    }

    /**
     * ev and tt are whole seconds by integer division. For example a 95500 ms duration becomes
     * "95" and a 42999 ms position becomes "42".
     */
    private void reportEnd() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 74, new Class[0], void.class).isSupport) {
            return;
        }
        if (player == null) {
            return;
        }
        DotExt ext = DotExt.obtain();
        ext.putExt("ea", "player-end");
        ext.putExt("ec", "player");
        ext.putExt("ev", String.valueOf(player.getDuration() / 1000));
        ext.putExt("oid", vid);
        ext.putExt("ot", "post");
        ext.putExt("tt", String.valueOf(getCurrentPosition() / 1000));
        ext.putExt("tv", "player_duration");
    }

    /**
     * Same fields as reportEnd but with no tt or tv entry, because it fires at first frame or on
     * resume, before any watch time matters.
     */
    private void reportStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 72, new Class[0], void.class).isSupport) {
            return;
        }
        if (player == null) {
            return;
        }
        DotExt ext = DotExt.obtain();
        ext.putExt("ea", "player-start");
        ext.putExt("ec", "player");
        ext.putExt("ev", String.valueOf(player.getDuration() / 1000));
        ext.putExt("oid", vid);
        ext.putExt("ot", "post");
    }

    /**
     * Skipped when playback has completed or the player is idle, so a break is recorded only for a
     * stream cut off mid-way.
     */
    private void reportBreak() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 73, new Class[0], void.class).isSupport) {
            return;
        }
        if (player == null || player.isCompleted() || player.isIdle()) {
            return;
        }
        DotExt ext = DotExt.obtain();
        ext.putExt("ea", "player-break");
        ext.putExt("ec", "player");
        ext.putExt("ev", String.valueOf(player.getDuration() / 1000));
        ext.putExt("oid", vid);
        ext.putExt("ot", "post");
        ext.putExt("tt", String.valueOf(getCurrentPosition() / 1000));
        ext.putExt("tv", "player_duration");
    }

    /**
     * Empty; only ON_RESUME, ON_START, ON_STOP and ON_DESTROY have behaviour here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    /**
     * An expire of null means expired. Otherwise it is parsed as seconds, and Long.valueOf throws
     * NumberFormatException on a non-numeric string. For example, expire "1000" with a server time
     * of 1001 gives 1000 < 1001, so the url is expired.
     */
    private boolean isUrlExpired() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 23, new Class[0], boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        return expire == null || Long.valueOf(expire) < DYNetTime.getServerTimeSeconds();
    }

    /**
     * Re-applies immersive flags, settles a pending start report, and handles any background
     * record left by onStop.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 34, new Class[0], void.class).isSupport || activity == null) {
            return;
        }
        if (isFullScreen()) {
            // Immersive flags are reapplied on resume only while in landscape, since isFullScreen()
            // is true only then.
            this.activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        if (pendingStartReport) {
            pendingStartReport = false;
            reportStart();
        }

        // This record is written by onStop when the app went to the background with a non-zero
        // duration.
        String json = DYKV.getInstance(PlayerDot.KV_NAME).getString("playerDotBackstageKey");
        if (!TextUtils.isEmpty(json)) {
            PlayerDot.BackstageBean backstageBean = JSON.parseObject(json, PlayerDot.BackstageBean.class);
            // only report when the app stayed in the background for more than five minutes
            if (backstageBean != null && System.currentTimeMillis() - backstageBean.time > 300000L) {
                reportBackstage(backstageBean.oid, backstageBean.ev, backstageBean.tt);
            }
            // clear() runs on the whole PlayerDot.KV_NAME store whether or not the record was
            // reported. A background stay under five minutes therefore discards the record.
            DYKV.getInstance(PlayerDot.KV_NAME).clear();
        }
    }

    /**
     * Empty; pausing is left to the view and to onStop.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    /**
     * Splits on foreground state. In the background it persists a record for the next onResume or
     * initPlayer. In the foreground it reports a break now and defers a new start report.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 35, new Class[0], void.class).isSupport || activity == null) {
            return;
        }
        // Undoes the keep-screen-on flag added by onStart and startPlayback.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!AppUtils.isAppForeground(activity)) {
            // No bean is stored while player.getDuration() is 0.
            if (player != null && player.getDuration() != 0) {
                PlayerDot.BackstageBean backstageBean = new PlayerDot.BackstageBean();
                backstageBean.ev = String.valueOf(player.getDuration() / 1000);
                backstageBean.oid = vid;
                backstageBean.tt = String.valueOf(player.getCurrentPosition() / 1000);
                backstageBean.time = System.currentTimeMillis();
                DYKV.getInstance(PlayerDot.KV_NAME).putString("playerDotBackstageKey", JSON.toJSONString(backstageBean));
            }
        } else {
            // In the foreground the stop comes from something else taking over the screen, so the
            // break is reported at once and pendingStartReport re-reports the start on return.
            reportBreak();
            pendingStartReport = true;
        }
        // The speed is saved under the (activity, vid) key. startPlayback reads it back through
        // setPlaybackRate, and onDestroy removes it.
        RateCache.getInstance().putRate(new RateCache.Key(activity, vid), player.getPlaybackSpeed());

    }

    /**
     * Pairs with onStop: the screen is kept on while the activity is started.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 33, new Class[0], void.class).isSupport || activity == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Teardown that must happen once. Afterwards, methods guarded by activity == null do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 36, new Class[0], void.class).isSupport) {
            return;
        }
        //退出vod的时候,remove掉listener
        player.removeListener(listener);
        // Balances the registerReceiver call in the constructor.
        networkMonitor.unregisterReceiver();
        // Drops the speed saved by onStop, so a later presenter for the same activity and vid no
        // longer finds it.
        RateCache.getInstance().removeRate(new RateCache.Key(activity, vid));
        // After this, every method guarded by activity == null returns early, and isFullScreen()
        // reports false.
        activity = null;
    }

    /**
     * Chooses the url source from the bean. A valid PlayerStreamBean parsed from description wins;
     * otherwise the bean's own url, streamExpire, title and cover fields are used.
     */
    private void openFromBean(BaseVideoBean videoBean) {
        if (PatchProxy.proxy(new Object[]{videoBean}, this, patchRedirect, false, 21, new Class[]{BaseVideoBean.class}, void.class).isSupport) {
            return;
        }
        PlayerStreamBean playerStreamBean = JSON.parseObject(videoBean.description, PlayerStreamBean.class);

        if (DefinitionInfoBuilder.isValid(playerStreamBean)) {
            MasterLog.d(TAG, "走传递的playerStreamBean");
            url = DefinitionInfoBuilder.getUrl(playerStreamBean);
            expire = playerStreamBean.expire;
            position = DefinitionInfoBuilder.getPosition(playerStreamBean);
            cover = playerStreamBean.firstFrame;
        } else {
            MasterLog.d(TAG, "走原始的url数据");
            url = videoBean.url;
            expire = videoBean.streamExpire;
            position = videoBean.title;
            cover = videoBean.cover;
        }

        // Both branches pass the parsed stream bean on, even when it failed isValid. startPlayback
        // uses it for the default audio session index, the duration and the definition list.
        startPlayback(videoBean, playerStreamBean);
    }

    /**
     * Opens videoBean, or keeps the already playing stream, after url, expire, position and cover
     * have been set by a caller.
     */
    private void startPlayback(BaseVideoBean videoBean, PlayerStreamBean playerStreamBean) {
        if (PatchProxy.proxy(new Object[]{videoBean, playerStreamBean}, this, patchRedirect, false, 22, new Class[]{BaseVideoBean.class, PlayerStreamBean.class}, void.class).isSupport) {
            return;
        }
        // The listener is added before any open, so that onPrepared, onInfo and onError reach this
        // presenter for the new stream.
        player.addListener(listener);
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Reuse path: when GlobalPlayerManager.isInitialized is set, the recorded vid matches and the player
        // is playing, the open stream is kept. Only size, rate and cover are reapplied, and
        // nothing below runs (openCount unchanged, firstOpen unchanged).
        if (GlobalPlayerManager.isInitialized) {
            // currentUrl holds a vid, so reuse needs the same vid, playback in progress and the
            // initialized flag all at once.
            if (GlobalPlayerManager.currentUrl != null && isPlaying() && GlobalPlayerManager.currentUrl.equals(videoBean.vid)) {
                onVideoSizeChanged(player.getVideoSize().width, player.getVideoSize().height);
                setPlaybackRate(getPlaybackSpeed(), false);
                if (isViewAttached()) {
                    ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setCoverVisible(false);
                    ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).resetView();
                }
                return;
            }

            // Before the player switches to a new stream, the position of the current one is saved
            // when isPaused() holds and player.isCompleted() does not.
            if (isPaused() && !player.isCompleted()) {
                Memory.getInstance().savePosition(GlobalPlayerManager.currentUrl, getCurrentPosition());
            }

        }
        // From here on, GlobalPlayerManager.currentUrl names this presenter's vid. setDisplay(null) and
        // stopPlaybackIfCurrent compare against it.
        GlobalPlayerManager.isInitialized = false;
        GlobalPlayerManager.currentUrl = this.vid;

        // Counted before the open branch is chosen, so the disabled-bean path and the
        // stream-request path also count as opens.
        openCount++;
        player.setAutoPlay(true);

        // The default index from the stream bean goes to setAudioSession before opening, matching
        // what setBitRate and continuePlay pass later.
        player.setAudioSession(DefinitionInfoBuilder.getDefaultIndex(playerStreamBean));
        // Restores the speed that onStop saved for this activity and vid, without a toast.
        setPlaybackRate(RateCache.getInstance().getRate(new RateCache.Key(activity, vid)), false);
        // The first bean with enabled false is not opened: player.stopPlayback runs and the paused cover UI
        // is shown below. Because firstOpen is cleared at the end, this applies only once per
        // presenter.
        if (!videoBean.enabled && firstOpen) {
            player.stopPlayback();
        } else if (!isUrlExpired() && (!TextUtils.isEmpty(url) || TextUtils.isEmpty(vid))) {
            muted = true;
            player.openVideo(url);
        } else {
            // handleStreamInfo performs the open later, when the response arrives; here only the
            // view state below is set.
            requestStreamInfo(false);
        }

        // Cleared after every open attempt, so the next stopPlayback does the full stop and
        // report.
        stopped = false;
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setCover(cover);
            if (!videoBean.enabled && firstOpen) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayUI(0);
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setCoverVisibility(true);
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).hideErrorView();
                if (playerStreamBean != null) {
                    ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setAllPlayTime(DefinitionInfoBuilder.getDuration(playerStreamBean));
                }
            }

            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).onLoadingStart();
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).hideAll();

            // Fills the definition list from the same stream bean used to open; a null bean is
            // ignored there.
            updateDefinitions(playerStreamBean);

        }
        // From now on disabled beans open normally and setVideoBean always shows loading.
        firstOpen = false;
    }

    /**
     * Entry point for a new video. It sets vid, then resolves the stream from VideoStorage when a
     * record exists, or from the bean otherwise.
     */
    @Override
    public void setVideoBean(BaseVideoBean videoBean) {
        if (PatchProxy.proxy(new Object[]{videoBean}, this, patchRedirect, false, 20, new Class[]{BaseVideoBean.class}, void.class).isSupport) {
            return;
        }
        if (isViewAttached()) {
            // Loading is not shown for the first disabled bean, because startPlayback shows a
            // paused cover for it instead.
            if (videoBean.enabled || !firstOpen) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).showLoading();
            }
        }

        // Set before the storage lookup, because the callback, startPlayback and the stream
        // request all read the field.
        vid = videoBean.vid;

        // When a record exists, startPlayback or openFromBean runs from inside the callback rather
        // than directly.
        if (VideoStorage.Companion.getInstance().hasVideo(vid)) {
            VideoStorage.Companion.getInstance().get(vid, new VideoStorageCallback.OnGetCallback() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onGetResult(@Nullable VideoStorageBean storageBean) {
                    if (PatchProxy.proxy(new Object[]{storageBean}, this, patchRedirect, false, 313, new Class[]{VideoStorageBean.class}, void.class).isSupport) {
                        return;
                    }
                    // A record without a valid streamInfo falls back to openFromBean, so a bad
                    // stored entry does not block playback.
                    if (storageBean != null && DefinitionInfoBuilder.isValid(storageBean.streamInfo)) {
                        MasterLog.d(TAG, "从持久层获取数据");
                        url = DefinitionInfoBuilder.getUrl(storageBean.streamInfo);
                        expire = storageBean.streamInfo.expire;
                        position = DefinitionInfoBuilder.getPosition(storageBean.streamInfo);
                        cover = storageBean.cover;

                        // storageBean.cover becomes the shown cover; in openFromBean that role
                        // falls to firstFrame or the bean cover.
                        startPlayback(videoBean, storageBean.streamInfo);
                    } else {
                        MasterLog.d(TAG, "持久层数据不合法, 走原始逻辑");
                        openFromBean(videoBean);
                    }
                }
            });
        } else {
            MasterLog.d(TAG, "持久层数据不存在，走原始逻辑");
            openFromBean(videoBean);
        }

    }

    /**
     * Stores the value only. Nothing is reopened, and getBufferedPosition returns the new value.
     */
    @Override
    public void setDefinition(String position) {
        this.position = position;
    }

    /**
     * Delegates to the player; startPlayback and onNetworkSwitched use it to decide on saving or
     * resuming.
     */
    @Override
    public boolean isPaused() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 32, new Class[0], boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        return player.isPaused();
    }

    /**
     * Requests landscape, which makes isFullScreen() true once the configuration changes. It does
     * nothing when already landscape or after onDestroy.
     */
    @Override
    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 47, new Class[0], void.class).isSupport || isFullScreen() || activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Reopens the new url at the current position, so playback continues from the same point on
     * the new stream.
     */
    @Override
    public void setUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 27, new Class[]{String.class}, void.class).isSupport) {
            return;
        }
        this.url = url;
        player.openAt(url, getCurrentPosition());
    }

    /**
     * Remembers root as the full-screen return target with no layout params, and attaches the
     * container now when one is set.
     */
    public void setPlayerContainerRoot(ViewGroup root) {
        if (PatchProxy.proxy(new Object[]{root}, this, patchRedirect, false, 8, new Class[]{ViewGroup.class}, void.class).isSupport) {
            return;
        }
        this.originalParent = root;
        this.layoutParams = null;
        if (playerContainer != null) {
            playerContainer.attachTo(root);
        }
    }

    /**
     * A null params delegates to setPlayerContainerRoot. Otherwise root and params are both kept
     * for exitFullScreen.
     */
    public void attachWithLayout(ViewGroup root, ViewGroup.LayoutParams params) {
        if (PatchProxy.proxy(new Object[]{root, params}, this, patchRedirect, false, 9, new Class[]{ViewGroup.class, ViewGroup.LayoutParams.class}, void.class).isSupport) {
            return;
        }
        if (params == null) {
            setPlayerContainerRoot(root);
        } else {
            this.originalParent = root;
            this.layoutParams = params;
            if (playerContainer != null) {
                playerContainer.attachWithParams(root, params);
            }
        }
    }

    /**
     * Attaches the view through the base class, then hands it this presenter so that the two refer
     * to each other.
     */
    public void bindView(IBaseVodPlayerContract.IBaseVodPlayerView iBaseVodPlayerView) {
        if (PatchProxy.proxy(new Object[]{iBaseVodPlayerView}, this, patchRedirect, false, 70, new Class[]{IBaseVodPlayerContract.IBaseVodPlayerView.class}, void.class).isSupport) {
            return;
        }
        super.attachView(iBaseVodPlayerView);
        iBaseVodPlayerView.setPresenter(this);
    }

    /**
     * Forwarded only while a view is attached; otherwise the view is dropped.
     */
    @Override
    public void attachControlView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 51, new Class[]{View.class}, void.class).isSupport) {
            return;
        }
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).addControlView(view);
        }
    }

    /**
     * 初始化播放相关配置
     */
    public void initPlayer() {
        // Settles any leftover background record, takes the player instance and builds the
        // listener. The listener is not added here; startPlayback, reload and onNetworkConnected
        // add it, and stopPlayback and onDestroy remove it.
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11, new Class[0], void.class).isSupport) {
            return;
        }
        String dotJsonKey = PlayerDot.KV_NAME;
        String backstageKey = "playerDotBackstageKey";
        String json = DYKV.getInstance(dotJsonKey).getString(backstageKey);
        // Unlike onResume, there is no five-minute check here: any stored record is reported and
        // the store cleared.
        if (!TextUtils.isEmpty(json)) {
            PlayerDot.BackstageBean backstageBean = JSON.parseObject(json, PlayerDot.BackstageBean.class);
            if (backstageBean != null) {
                reportBackstage(backstageBean.oid, backstageBean.ev, backstageBean.tt);
            }
            DYKV.getInstance(dotJsonKey).clear();
        }

        player = DYVodPlayer.getInstance(PlayerType.PLAYER_VOD);

        player.setLooping(false);
        // Clears the player's single listener slot; this presenter relies on addListener instead.
        player.setListener(null);
        // Each callback forwards to a presenter method, so the player's events follow the same
        // paths as direct calls.
        listener = new SimpleMediaPlayerListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                if (PatchProxy.proxy(new Object[]{iMediaPlayer}, this, patchRedirect, false, 120, new Class[]{IMediaPlayer.class}, void.class).isSupport) {
                    return;
                }
                BaseVodPlayerPresenter.this.onPlayerPrepared();
            }


            @Override
            public void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sar_num, int sar_den) {
                if (PatchProxy.proxy(new Object[]{player, new Integer(width), new Integer(height), new Integer(sar_num), new Integer(sar_den)}, this, patchRedirect, false, 125, new Class[]{IMediaPlayer.class, int.class, int.class, int.class, int.class}, void.class).isSupport) {
                    return;
                }
                BaseVodPlayerPresenter.this.onVideoSizeChanged(width, height);
            }

            @Override
            public void onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (PatchProxy.proxy(new Object[]{iMediaPlayer, new Integer(what), new Integer(extra)}, this, patchRedirect, false, 123, new Class[]{IMediaPlayer.class, int.class, int.class}, void.class).isSupport) {
                    return;
                }
                // errorCode is recorded before stopPlayback, so the result report sent there
                // carries this error.
                StepLog.log(TAG, "onError what " + what);
                errorCode = what;
                BaseVodPlayerPresenter.this.stopPlayback();
                BaseVodPlayerPresenter.this.handlePlayerError(what, extra);
            }

            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                if (PatchProxy.proxy(new Object[]{iMediaPlayer}, this, patchRedirect, false, 122, new Class[]{IMediaPlayer.class}, void.class).isSupport) {
                    return;
                }
                BaseVodPlayerPresenter.this.onSeekComplete();
            }

            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (PatchProxy.proxy(new Object[]{iMediaPlayer}, this, patchRedirect, false, 121, new Class[]{IMediaPlayer.class}, void.class).isSupport) {
                    return;
                }
                BaseVodPlayerPresenter.this.onCompletion();
            }

            @Override
            public void onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (PatchProxy.proxy(new Object[]{iMediaPlayer, new Integer(what), new Integer(extra)}, this, patchRedirect, false, 124, new Class[]{IMediaPlayer.class, int.class, int.class}, void.class).isSupport) {
                    return;
                }
                StepLog.log(TAG, "onInfo what " + what);
                // Rendering start and code 10003 both reach onRenderingStart. The buffering codes
                // toggle the network error view and the buffering flag.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    BaseVodPlayerPresenter.this.onRenderingStart();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    BaseVodPlayerPresenter.this.showNetworkErrorView();
                    // Set here and cleared on buffering end; while true, setBitRate is rejected.
                    buffering = true;
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    BaseVodPlayerPresenter.this.hideNetworkErrorView();
                    buffering = false;
                } else if (what == 10003) {
                    BaseVodPlayerPresenter.this.onRenderingStart();
                } else if (what == 10005) {
                    definitionSwitching = true;
                    ToastUtils.showToast("切换中，请稍后");
                } else if (what == 10006) {
                    definitionSwitching = false;
                    BaseVodPlayerPresenter.this.updatePlayState(extra);
                } else if (what == 10007) {
                    definitionSwitching = false;
                    if (extra != 2) {
                        ToastUtils.showToast("切换失败");
                    }
                }
            }
        };
    }

    /**
     * Stores the flag read by isSeekEnabled and shows or hides the view controls to match.
     */
    public void setFullScreenFlag(boolean fullScreen) {
        if (PatchProxy.proxy(new Object[]{new Byte(fullScreen ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 10, new Class[]{boolean.class}, void.class).isSupport) {
            return;
        }
        this.fullScreen = fullScreen;
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setControlsVisible(fullScreen);
        }
    }

    /**
     * Returns the flag from setFullScreenFlag, not the orientation. exitFullScreen hides the
     * controls when it is false.
     */
    @Override
    public boolean isSeekEnabled() {
        return fullScreen;
    }

    /**
     * A null texture never reaches the player. When stopped, it returns before logging; otherwise
     * it only logs.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (PatchProxy.proxy(new Object[]{surfaceTexture}, this, patchRedirect, false, 13, new Class[]{SurfaceTexture.class}, void.class).isSupport) {
            return;
        }
        if (surfaceTexture == null && stopped) {
            return;
        }
        StepLog.log(TAG, "surfaceTexture = " + surfaceTexture);
        if (surfaceTexture != null) {
            player.setSurfaceTexture(surfaceTexture);
        }
    }

    /**
     * Unlike setSurfaceTexture, null is passed through to the player.
     */
    @Override
    public void setSurface(Surface surface) {
        if (PatchProxy.proxy(new Object[]{surface}, this, patchRedirect, false, 14, new Class[]{Surface.class}, void.class).isSupport) {
            return;
        }
        StepLog.log(TAG, "surface = " + surface);
        player.setSurface(surface);
    }

    /**
     * For a non-null holder the display is cleared first, then set, so that passing the same
     * holder again still rebinds it.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, patchRedirect, false, 15, new Class[]{SurfaceHolder.class}, void.class).isSupport) {
            return;
        }
        StepLog.log(TAG, "holder = " + holder + "|this = " + this);
        if (holder != null) {
            player.setDisplay(null);
            player.setDisplay(holder);
            return;
        }

        // A null holder is ignored while GlobalPlayerManager.isInitialized is set. After that, the display is
        // cleared only when this presenter's vid is the one recorded in GlobalPlayerManager.currentUrl.
        if (GlobalPlayerManager.isInitialized) {
            return;
        }
        if (vid != null && vid.equals(GlobalPlayerManager.currentUrl)) {
            player.setDisplay(null);
        }
    }

    /**
     * Named for bit rate, but it calls player.setAudioSession with the value.
     */
    @Override
    public void setBitRate(int percent) {
        if (PatchProxy.proxy(new Object[]{new Integer(percent)}, this, patchRedirect, false, 26, new Class[]{int.class}, void.class).isSupport) {
            return;
        }
        // percent is stored in audioSessionId even when the call is rejected below. continuePlay() later
        // passes it to player.setAudioSession before reopening the url.
        audioSessionId = percent;
        if (seeking || buffering) {
            ToastUtils.showToast("视频加载中，请稍后再试");
            return;
        }

        // Reached only while neither seeking nor buffering.
        player.setAudioSession(percent);

    }

    /**
     * Seeks to percent, which is used as a position: playFromMemory passes a saved position in
     * milliseconds.
     */
    @Override
    public void setScaleMode(int percent) {
        if (PatchProxy.proxy(new Object[]{new Integer(percent)}, this, patchRedirect, false, 41, new Class[]{int.class}, void.class).isSupport) {
            return;
        }
        // Refuses to seek in the last second. For example, player.getDuration() = 60000 and player.getCurrentPosition() =
        // 59200 differ by 800, which is < 1000, so nothing happens.
        if (player.getDuration() - player.getCurrentPosition() < 1000) {
            StepLog.log(TAG, "最后一秒不seek");
            return;
        }
        if (definitionSwitching) {
            ToastUtils.showToast("清晰度切换中, 请稍后再试");
            return;
        }
        // seeking stays true until onSeekComplete. Until then, setBitRate is rejected, so a seek that
        // never completes keeps setBitRate blocked.
        seeking = true;
        player.seekTo(percent);
    }

    /**
     * Registers this presenter as a block listener, so the detector can query shouldBlock();
     * removeOrientationDetector undoes it.
     */
    @Override
    public void setOrientationDetector(OrientationDetector detector) {
        if (PatchProxy.proxy(new Object[]{detector}, this, patchRedirect, false, 59, new Class[]{OrientationDetector.class}, void.class).isSupport) {
            return;
        }
        detector.addBlockListener(this);
    }

    @Override
    public void removeOrientationDetector(OrientationDetector detector) {
        if (PatchProxy.proxy(new Object[]{detector}, this, patchRedirect, false, 58, new Class[]{OrientationDetector.class}, void.class).isSupport) {
            return;
        }
        detector.removeBlockListener(this);
    }

    /**
     * The player speed and the view's speed display change together; showToast only reaches the
     * view.
     */
    @Override
    public void setPlaybackRate(float rate, boolean showToast) {
        if (PatchProxy.proxy(new Object[]{new Float(rate), new Byte(showToast ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 61, new Class[]{float.class, boolean.class}, void.class).isSupport) {
            return;
        }
        player.setPlaybackSpeed(rate);
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setProgressSpeed(rate, showToast);
        }
    }

    @Override
    public float getPlaybackSpeed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 60, new Class[0], float.class);
        if (result.isSupport) {
            return (Float) result.result;
        }
        return player.getPlaybackSpeed();
    }

    /**
     * Built once in initPlayer. The same instance is added and removed everywhere, which is what
     * makes removeListener match addListener.
     */
    private MediaPlayerListener listener;

    @Override
    public void start() {
        // Does nothing when the view reports full-screen mode or the network check fails. Playback
        // resumes only when player.isInPlaybackState() holds.
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 37, new Class[0], void.class).isSupport || isViewAttached() && ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).isFullScreenMode()) {
            return;
        }
        // The network check comes before any player call, so nothing changes while disconnected.
        if (!DYNetUtils.isConnected()) {
            ToastUtils.showToast(R.string.network_disconnect);
            return;
        }
        // Outside a playback state the call is a no-op and the UI is not switched to playing.
        if (player.isInPlaybackState()) {
            player.start();
            if (isViewAttached()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayUI(1);
                hideControls();
            }
        }
    }

    /**
     * The play UI becomes 0, the same paused state hideControls sets for a paused player.
     */
    @Override
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 38, new Class[0], void.class).isSupport) {
            return;
        }
        player.pause();
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayUI(0);
        }
    }

    /**
     * Seeks to the saved position only past ten whole seconds. For example, 10999 ms gives 10 and
     * no seek, while 11000 ms gives 11 and seeks to 11000.
     */
    @Override
    public void playFromMemory() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 55, new Class[0], void.class).isSupport) {
            return;
        }
        int playerPoint = Memory.getInstance().getPosition(vid);

        if (playerPoint / 1000 > 10) {
            setScaleMode(playerPoint);
        }
    }

    /**
     * Clears seeking, then resumes a paused player, so a seek made while paused also starts
     * playback.
     */
    @Override
    public void onSeekComplete() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 46, new Class[0], void.class).isSupport) {
            return;
        }
        StepLog.log(TAG, "onSeekComplete");
        seeking = false;
        if (player != null && player.isPaused()) {
            player.start();
            if (isViewAttached()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayUI(1);
            }
        }
    }

    /**
     * Milliseconds from the player; the reports divide it by 1000.
     */
    @Override
    public int getDuration() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 39, new Class[0], int.class);
        if (result.isSupport) {
            return (Integer) result.result;
        }
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 40, new Class[0], int.class);
        if (result.isSupport) {
            return (Integer) result.result;
        }
        return player.getCurrentPosition();
    }

    /**
     * Always 0; onVideoSizeChanged passes this value to setAspectRatio.
     */
    @Override
    public int getBufferPercent() {
        return 0;
    }

    /**
     * Returns the field, which is true after any open done by this class.
     */
    @Override
    public boolean isMuted() {
        return muted;
    }

    /**
     * Calls player.setSilent and leaves the muted field unchanged, as applySilent does.
     */
    public void applyMute(boolean mute) {
        if (PatchProxy.proxy(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 43, new Class[]{boolean.class}, void.class).isSupport) {
            return;
        }
        player.setSilent(mute);
    }

    public void applySilent(boolean silent) {
        if (PatchProxy.proxy(new Object[]{new Byte(silent ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 42, new Class[]{boolean.class}, void.class).isSupport) {
            return;
        }
        player.setSilent(silent);
    }

    /**
     * Reopens the stored url from the start. Before that, the value stored by setBitRate is
     * re-applied unless muted.
     */
    @Override
    public void continuePlay() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 54, new Class[0], void.class).isSupport) {
            return;
        }
        if (url == null) {
            return;
        }
        if (!isMuted()) {
            // -1 means setBitRate has not stored a value; it is passed on only when not muted.
            if (audioSessionId != -1) {
                player.setAudioSession(audioSessionId);
            }
        }
        // Every direct url open in this class sets muted to true before calling player.openVideo.
        muted = true;
        player.openVideo(url);
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).showLoading();
        }
    }

    /**
     * The saved position becomes 0, so the next prepare shows no resume dialog and playFromMemory
     * does not seek.
     */
    @Override
    public void onCompletion() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 45, new Class[0], void.class).isSupport) {
            return;
        }
        reportEnd();
        Memory.getInstance().savePosition(vid, 0);
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).onCompletion();
        }
    }

    /**
     * Called by the listener and by the reuse path in startPlayback, which passes the size of the
     * stream already playing.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, patchRedirect, false, 44, new Class[]{int.class, int.class}, void.class).isSupport) {
            return;
        }
        StepLog.log(TAG, "onVideoSizeChanged " + width + "|" + height);
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setVideoSize(width, height);
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setAspectRatio(getBufferPercent());
        }
    }

    /**
     * Switches the view to its playing content each time rendering starts.
     */
    public void onRenderingStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 66, new Class[0], void.class).isSupport) {
            return;
        }
        if (isViewAttached()) {
            // The first-frame log and reportStart happen once per presenter, and only while isViewAttached()
            // holds; the flag is never set back.
            if (waitingFirstFrame) {
                waitingFirstFrame = false;

                MiaoKaiLog.logStep("TAG_first_frame_Start");
                MiaoKaiLog.logFirstFrame(vid);

                reportStart();
            }

            StepLog.log(TAG, "onRenderingStart = " + this);
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).showCompleteView();
        }
    }

    /**
     * When NetworkVodCache asks for a network prompt, the prepared stream is paused and stopped is
     * cleared, so a later stopPlayback still reports. Otherwise the view is told the stream is
     * ready and may offer a resume.
     */
    private void onPlayerPrepared() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 65, new Class[0], void.class).isSupport) {
            return;
        }
        StepLog.log(TAG, "onPrepared");
        if (NetworkVodCache.shouldShowNetworkPrompt()) {
            if (isViewAttached()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayingState(!isFullScreen());
            }
            pause();
            stopped = false;
            return;
        }
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).onPrepared();
            int playerPoint = Memory.getInstance().getPosition(vid);
            // Same 11-second threshold as playFromMemory(): the resume dialog appears only for a saved
            // position of 11000 ms or more.
            if (playerPoint / 1000 > 10) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).showMemoryDialog(!isFullScreen(), TimeFormatUtils.format(playerPoint), true);
            }
            // The toast is shown only while connected but not on wifi.
            if (DYNetUtils.isConnected() && !DYNetUtils.isWifi()) {
                ToastUtils.showToast("当前使用流量播放");
            }
        }
    }

    /**
     * Logs and shows the error view. It is also reached with -1, -1 when a stream request fails.
     */
    public void handlePlayerError(int errorWhat, int errorExtra) {
        if (PatchProxy.proxy(new Object[]{new Integer(errorWhat), new Integer(errorExtra)}, this, patchRedirect, false, 64, new Class[]{int.class, int.class}, void.class).isSupport) {
            return;
        }
        StepLog.log(TAG, "onError what = " + errorWhat + ";extra = " + errorExtra);
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).showErrorView();
        }
    }

    /**
     * Forwards the extra from info code 10006 to the view.
     */
    public void updatePlayState(int isLive) {
        if (PatchProxy.proxy(new Object[]{new Integer(isLive)}, this, patchRedirect, false, 67, new Class[]{int.class}, void.class).isSupport) {
            return;
        }
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayState(isLive);
        }
    }

    /**
     * Shown at buffering start and hidden at buffering end.
     */
    public void showNetworkErrorView() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 68, new Class[0], void.class).isSupport && isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).showNetworkError();
        }
    }

    public void hideNetworkErrorView() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 69, new Class[0], void.class).isSupport && isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).hideNetworkError();
        }
    }

    /**
     * Uses player.isManagerPlaying, the same test hideControls uses for the playing UI.
     */
    @Override
    public boolean isPlaying() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16, new Class[0], boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        return player.isManagerPlaying();
    }

    /**
     * Reports player.isOpening, not the seeking field.
     */
    @Override
    public boolean isSeeking() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18, new Class[0], boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        return player.isOpening();
    }

    @Override
    public boolean isCompleted() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 31, new Class[0], boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        return player.isCompleted();
    }

    @Override
    public boolean isPrepared() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 17, new Class[0], boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        return player.isPrepared();
    }

    /**
     * Reports player.isIdle; onNetworkSwitched then reopens through continuePlay.
     */
    @Override
    public boolean isError() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 19, new Class[0], boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        return player.isIdle();
    }

    /**
     * An empty or null position gives 0. Any other value is parsed as a long, and a non-numeric
     * string throws NumberFormatException.
     */
    @Override
    public long getBufferedPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 25, new Class[0], long.class);
        if (result.isSupport) {
            return (Long) result.result;
        }
        if (TextUtils.isEmpty(position)) {
            return 0L;
        }
        return Long.valueOf(position);
    }

    /**
     * Routed through bindView, so the view also receives setPresenter(this).
     */
    @Override
    public void attachView(MvpView mvpView) {
        if (PatchProxy.proxy(new Object[]{mvpView}, this, patchRedirect, false, 80, new Class[]{MvpView.class}, void.class).isSupport) {
            return;
        }
        bindView((IBaseVodPlayerContract.IBaseVodPlayerView) mvpView);
    }

    /**
     * In landscape, retry() requests portrait and the back press is consumed. Otherwise false lets
     * the caller handle it.
     */
    @Override
    public boolean onBackPressed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 71, new Class[0], boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        if (isFullScreen()) {
            retry();
            return true;
        }
        return false;
    }

    /**
     * Applied only while a view is attached; a callback set before attachment is not kept.
     */
    public void setDotCallback(VodPlayerDotCallback dotCallback) {
        if (PatchProxy.proxy(new Object[]{dotCallback}, this, patchRedirect, false, 7, new Class[]{VodPlayerDotCallback.class}, void.class).isSupport) {
            return;
        }
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setVodPlayerDotCallback(dotCallback);
        }
    }

    /**
     * Orientation-based: landscape counts as full screen, and false is returned after onDestroy.
     */
    @Override
    public boolean isFullScreen() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 49, new Class[0], boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Requests portrait only when currently landscape and the activity still exists.
     */
    @Override
    public void retry() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 48, new Class[0], void.class).isSupport) {
            return;
        }
        if (isFullScreen() && activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Only toggles the view's buffering indicator.
     */
    @Override
    public void setFullScreen(boolean fullscreen) {
        if (PatchProxy.proxy(new Object[]{new Byte(fullscreen ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 52, new Class[]{boolean.class}, void.class).isSupport) {
            return;
        }
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setBufferingVisible(fullscreen);
        }
    }

    /**
     * Re-adds the listener removed by stopPlayback before reopening, so events flow again.
     */
    @Override
    public void reload(boolean reload) {
        if (PatchProxy.proxy(new Object[]{new Byte(reload ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 12, new Class[]{boolean.class}, void.class).isSupport) {
            return;
        }
        StepLog.log(TAG, "reload openVideo = " + url);
        player.addListener(listener);
        stopped = false;
        // An expired url or an explicit reload fetches a new stream. Otherwise continuePlay() reopens the
        // current url.
        if (isUrlExpired() || reload) {
            requestStreamInfo(false);
        } else {
            continuePlay();
        }

        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).showLoading();
            if (isFullScreen()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setLockViewVisible(true);
            }
            hideControls();
        }

    }

    /**
     * The argument is compared with the recorded vid, so a stop for another video is ignored.
     */
    public void stopPlaybackIfCurrent(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 62, new Class[]{String.class}, void.class).isSupport) {
            return;
        }
        StepLog.log(TAG, "stopPlayback vid = " + url);
        // Stops only if the given value matches the vid recorded in GlobalPlayerManager.currentUrl by the
        // last startPlayback.
        if (GlobalPlayerManager.currentUrl != null && GlobalPlayerManager.currentUrl.equals(url)) {
            stopPlayback();
        }
    }

    /**
     * Full stop sequence: save the position, send the result and break reports, remove the
     * listener, stop the player.
     */
    public void stopPlayback() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 63, new Class[0], void.class).isSupport) {
            return;
        }
        StepLog.log(TAG, "stopPlayback playerDestroyed " + stopped);
        // When GlobalPlayerManager.isInitialized is set, this call only clears it and returns, leaving the
        // player untouched. Only the next call gets past this check and actually stops.
        if (GlobalPlayerManager.isInitialized) {
            GlobalPlayerManager.isInitialized = false;
            return;
        }

        // stopped makes a repeated call return here. The flag is cleared only by startPlayback,
        // reload and the mobile-play branch of onPlayerPrepared.
        if (stopped) {
            return;
        }


        // Skipped when player.isCompleted() holds (the same check isCompleted() uses), so the 0 stored by
        // onCompletion is not overwritten in that state.
        if (!player.isCompleted()) {
            Memory.getInstance().savePosition(vid, getCurrentPosition());
        }

        stopped = true;

        // With openCount 1 the first open is reported as failed. With 2 or more, for example after
        // a reload, it is reported as succeeded.
        int failed = openCount == 1 ? 1 : 0;

        // player.getQoS() may be null; the report then carries an empty IP string.
        String ip = player.getQoS() == null ? "" : player.getQoS().mServerIP;

        MiaoKaiLog.reportResult(vid, failed == 1, String.valueOf(errorCode), ip);

        // Both reports run while the player still has a duration and position, before stopPlayback
        // below resets it.
        reportBreak();

        // Removing the listener before the stop keeps callbacks from the stopping player out of
        // this presenter; reload or startPlayback add it back.
        player.removeListener(listener);
        player.stopPlayback();

    }

    /**
     * Clears the fullscreen window flag, restores the system UI flags and moves the container back
     * to its remembered parent, then resets the view for inline display.
     */
    @Override
    public void exitFullScreen() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 57, new Class[0], void.class).isSupport || activity == null) {
            return;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        // Restores the flags saved by enterFullScreen(). Before any enterFullScreen() call the field is 0, so 0 is
        // applied.
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

        StepLog.log(TAG, "exitFullScreen");

        // Without a remembered parent or a container the view stays where enterFullScreen put it.
        ViewGroup playerContainerParent = originalParent;
        if (playerContainerParent != null && playerContainer != null) {
            playerContainer.attachWithParams(playerContainerParent, layoutParams);
        }
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setCover(cover);
            if (!isSeekEnabled()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setControlsVisible(false);
            }
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setFullScreenLayout(false);
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayButtonVisible(true);
            if (((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).isFullScreenMode()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayingState(true);
            }

            // A quick-point view shows the resume dialog again, with the first argument true for
            // the inline layout.
            if (((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).isQuickPoint()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).showMemoryDialog(true, TimeFormatUtils.format(Memory.getInstance().getPosition(vid)), false);
            }

            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setLockViewVisible(false);
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setMuteState(true);
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).showCover();

            // hideErrorView runs only while muted is false, that is, before the first open.
            if (!isMuted()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).hideErrorView();
            }

            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Sets fullscreen and immersive flags, moves the container into the activity content frame and
     * switches the view to its full-screen layout.
     */
    @Override
    public void enterFullScreen() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 56, new Class[0], void.class).isSupport || activity == null) {
            return;
        }
//        set flag to fullscreen
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        // The current flags must be captured before they are overwritten below. exitFullScreen
        // restores exactly this value.
        systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (playerContainer != null) {
            StepLog.log(TAG, "addToParent setTag");
            // The content frame is tagged with this presenter before the container is attached to
            // it with fill.
            FrameLayout activityParent = (FrameLayout) activity.findViewById(android.R.id.content);
            activityParent.setTag(this);
            playerContainer.attachWithFill(activityParent, true);
        }
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setControlsVisible(true);
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setCover(cover);
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setFullScreenLayout(true);
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayButtonVisible(false);
            if (((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).isFullScreenMode()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayingState(false);
            }
            if (((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).isQuickPoint()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).showMemoryDialog(false, TimeFormatUtils.format(Memory.getInstance().getPosition(vid)), false);
            }

            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setLockViewVisible(true);
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setMuteState(false);
            // With controls showing, a timeout-only request refreshes url, expire, position and
            // definitions without reopening.
            if (((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).isControlsShowing()) {
                requestStreamInfo(true);
            }

            // Same condition as in exitFullScreen: hideErrorView runs only before the first open.
            if (!isMuted()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).hideErrorView();
            }

            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setMargins(DYDensityUtils.dip2px(20.0F), 0, DYDensityUtils.dip2px(20.0F), 0);
        }

    }

    /**
     * Passes the view to addTipsView; bindControlView passes its view to addPlayerView.
     */
    @Override
    public void bindPlayerView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 50, new Class[]{View.class}, void.class).isSupport) {
            return;
        }
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).addTipsView(view);
        }
    }

    @Override
    public void bindControlView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 79, new Class[]{View.class}, void.class).isSupport) {
            return;
        }
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).addPlayerView(view);
        }
    }

    /**
     * Resets the view, then picks a play UI from the player state: paused gives 0, completed gives
     * 2, playing gives 1, and any other state sets none.
     */
    @Override
    public void hideControls() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 53, new Class[0], void.class).isSupport) {
            return;
        }
        if (isViewAttached()) {
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).hideAll();
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setCoverVisibility(true);
            if (player.isPaused()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayUI(0);
            } else if (player.isCompleted()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayUI(2);
            } else if (player.isManagerPlaying()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayUI(1);
            }
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).resetVideo();
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setCoverVisible(false);
        }
    }

    /**
     * Stores the argument as blocked, which shouldBlock() returns.
     */
    @Override
    public void setLocked(boolean muted) {
        this.blocked = muted;
    }

    @Override
    public boolean shouldBlock() {
        return blocked;
    }

    /**
     * Stores the argument in expire, which isUrlExpired() parses as seconds.
     */
    @Override
    public void switchUrl(String url) {
        expire = url;
    }

    /**
     * Re-adds the listener after a connection returns; the null checks skip this before initPlayer
     * has run.
     */
    @Override
    public void onNetworkConnected() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 76, new Class[0], void.class).isSupport || listener == null || player == null) {
            return;
        }
        player.addListener(listener);
    }

    @Override
    public void onNetworkDisconnected() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 77, new Class[0], void.class).isSupport) {
            return;
        }
        StepLog.log(TAG, "onNetworkDisconnect");
    }

    /**
     * Type 2 acts only while playing or paused. Type 3 acts only with a view in full-screen mode.
     * Other types are ignored.
     */
    @Override
    public void onNetworkSwitched(int networkType) {
        if (PatchProxy.proxy(new Object[]{new Integer(networkType)}, this, patchRedirect, false, 78, new Class[]{int.class}, void.class).isSupport) {
            return;
        }
        switch (networkType) {
            case 2:
                if (isPlaying() || isPaused()) {
                    // The toast is shown when mobile play is allowed, or when isViewAttached() is false;
                    // pausing requires both conditions to fail.
                    if (!NetworkVodCache.shouldShowNetworkPrompt() || !isViewAttached()) {
                        ToastUtils.showToast("当前使用流量播放");
                    } else {
                        pause();

                        ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayingState(!isFullScreen());
                    }
                }
                break;
            case 3:
                if (!isViewAttached() || !((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).isFullScreenMode()) {
                    return;
                }
                ToastUtils.showToast("当前使用WiFi网络播放");
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).hideLockView();
                // isPaused() resumes playback, isError() reopens the url, and neither leaves the
                // player as is.
                if (isPaused()) {
                    // After resuming or reopening, the UI is set to playing and the controls reset
                    // whatever the branch.
                    start();
                } else if (isError()) {
                    continuePlay();
                }
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayUI(1);
                hideControls();
                break;
        }
    }

    /**
     * Requests stream info for vid. The response is always stored in VideoStorage. With
     * isOnlyGetTimeout false it is also opened and errors show the error view. With true, only the
     * fields and definitions are refreshed and errors are ignored.
     */
    public void requestStreamInfo(final boolean isOnlyGetTimeout) {
        if (PatchProxy.proxy(new Object[]{new Byte(isOnlyGetTimeout ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 24, new Class[]{boolean.class}, void.class).isSupport) {
            return;
        }
        PlayerApi api = ServiceGenerator.create(PlayerApi.class);
        api.getStreamInfo(vid, "1").subscribe(new APISubscriber() {
            public static PatchRedirect patchRedirect;

            // Saves first, so storage holds the new stream even if handling then fails.
            public void handleStreamBean(PlayerStreamBean data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 176, new Class[]{PlayerStreamBean.class}, void.class).isSupport) {
                    return;
                }
                saveStreamInfo(data);
                if (!isOnlyGetTimeout) {
                    handleStreamInfo(data);
                } else {
                    //自动刷新url，不走startPlayback
                    expire = data.expire;
                    url = StreamInfoUtils.getUrl(data);
                    position = StreamInfoUtils.getPosition(data);
                    updateDefinitions(data);
                }
            }

            @Override
            public void onNext(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 178, new Class[]{Object.class}, void.class).isSupport) {
                    return;
                }
                // The subscriber receives an untyped object and casts it to PlayerStreamBean.
                handleStreamBean((PlayerStreamBean) data);
            }

            @Override
            public void onError(int code, String message, Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), message, throwable}, this, patchRedirect, false, 177, new Class[]{int.class, String.class, Throwable.class}, void.class).isSupport) {
                    return;
                }
                if (!isOnlyGetTimeout) {
                    handlePlayerError(-1, -1);
                }
            }
        });
    }

    /**
     * Builds a VideoStorageBean keyed by vid, with firstFrame as the cover. This is the record
     * setVideoBean reads on the next open of the same vid.
     */
    private void saveStreamInfo(PlayerStreamBean streamBean) {
        if (PatchProxy.proxy(new Object[]{streamBean}, this, patchRedirect, false, 29, new Class[]{PlayerStreamBean.class}, void.class).isSupport || streamBean == null) {
            return;
        }
        VideoStorageBean data = new VideoStorageBean();
        data.streamInfo = streamBean;
        data.mediaId = vid;
        data.cover = streamBean.firstFrame;
        data.expired = streamBean.expire;
        VideoStorage.Companion.getInstance().put(data, null);
    }

    /**
     * A null response shows the error view. Otherwise the fields and definitions are updated, and
     * the stream opens unless a network prompt is needed.
     */
    private void handleStreamInfo(PlayerStreamBean data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 30, new Class[]{PlayerStreamBean.class}, void.class).isSupport) {
            return;
        }
        if (data == null) {
            handlePlayerError(-1, -1);
            return;
        }

        expire = data.expire;
        url = StreamInfoUtils.getUrl(data);
        position = StreamInfoUtils.getPosition(data);
        cover = data.firstFrame;

        updateDefinitions(data);

        // When a network prompt is needed the stream is not opened; the view is only told to show
        // its prompt state.
        if (NetworkVodCache.shouldShowNetworkPrompt()) {
            if (isViewAttached()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setPlayingState(!isFullScreen());
            }
        } else {
            // player.isCompleted() (the isCompleted() check) selects player.openAt from position 0; otherwise
            // player.openVideo opens the url.
            if (player.isCompleted()) {
                player.openAt(url, 0L);
            } else {
                muted = true;
                player.openVideo(url);
            }
            hideControls();
        }
    }

    /**
     * A dash url with a non-empty address supplies the definition list from its metas; otherwise
     * the plain urls are used. Nothing happens for null data or without a view.
     */
    private void updateDefinitions(PlayerStreamBean data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 28, new Class[]{PlayerStreamBean.class}, void.class).isSupport || data == null) {
            return;
        }
        //dash地址
        if (data.dashUrl != null && !TextUtils.isEmpty(data.dashUrl.url)) {
            if (isViewAttached()) {
                ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setDefinitionList(DefinitionInfoBuilder.fromMetas(data.dashUrl.metas));
            }
        } else if (isViewAttached()) {
            //非Dash渲染
            ((IBaseVodPlayerContract.IBaseVodPlayerView) getView()).setDefinitionList(DefinitionInfoBuilder.fromUrls(data.urls));
        }
    }

    public void setPlayerContainer(VodPlayerContainer container) {
        // May be null; enterFullScreen, exitFullScreen and the attach methods skip container work in
        // that case.
        this.playerContainer = container;
    }
}
