/*
 * Plays one shared audio track at a time, from a raw resource or from a URL routed through a
 * caching proxy, with volume fades on start, pause and release. Public calls only post messages,
 * and all player work runs on a dedicated HandlerThread in MediaManagerHandler. While a fade runs,
 * state is not idle and new requests wait in pendingMessages; a new source or a release drops the
 * earlier waiting requests. When a fade reaches its target, notifyTimerEnd sends the waiting
 * messages in order and returns state to idle.
 */
package cn.dalroro.sdk.media

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.danikula.videocache.HttpProxyCacheServer
import java.io.IOException
import com.evmeto.lib.base.DYEnvConfig
import com.evmeto.module.base.manager.DYActivityManager

/**
 *  当前类注释:全局音频播放器
 */
@SuppressLint("StaticFieldLeak")
object MediaManager {

    /** 淡入/淡出的总时长(毫秒) */
    private const val fadeInDelay = 300L
    /** 淡入/淡出每一步的间隔(毫秒) */
    private const val fadeStepDelay = 50L
    /** 播放器播放的优先级 */
    private const val defaultPriority = 1
    /** 音频播放器 */
    private var mediaPlayer: MediaPlayer? = null
    /** 当前播放的audioId */
    var mediaId: String? = null
        private set
    private var context: Context? = null

    // 播放器操作行为
    private const val MSG_APPLY_ROW = 1
    private const val MSG_APPLY_URL = 2
    private const val MSG_PLAY_AUDIO = 3
    private const val MSG_PAUSE_AUDIO = 4
    private const val MSG_RELEASE_AUDIO = 5
    private const val MSG_UPDATE_FADE_IN = 6
    private const val MSG_UPDATE_FADE_OUT = 7

    // 播放器状态
    private const val STATE_IDLE = 0
    private const val STATE_PLAYING = 1
    private const val STATE_FADING_OUT = 2

    /**
     * Holds one of the STATE_ values; any value other than STATE_IDLE means a fade is in progress,
     * so enqueueMessage parks requests instead of sending them.
     */
    private var state = 0
    /** 当前音频音量 */
    private var volume = 1f

    /** 淡入/淡出期间暂存的消息,结束后再发送 */
    private val pendingMessages: ArrayList<Message> = ArrayList()

    /** 音频播放线程 */
    private var handlerThread: HandlerThread? = null
    private var mediaManagerHandler: MediaManagerHandler

    private var proxyCacheServer: HttpProxyCacheServer

    /**
     * The thread, handler and proxy server are built once, when the object is first used, so every
     * message is handled on this one looper in the order it was posted.
     */
    init {
        handlerThread = HandlerThread("MediaManager${this.hashCode()}")
        handlerThread?.start()
        mediaManagerHandler = MediaManagerHandler(handlerThread!!.looper)
        proxyCacheServer = HttpProxyCacheServer(DYEnvConfig.appContext)
    }

    /**
     * Runs on each MSG_UPDATE_FADE_IN tick and reschedules itself every fadeStepDelay until volume
     * is exactly 1f. raiseVolume clamps to 1f, so that value is reached. The final branch applies
     * full volume because raiseVolume sets the player one step behind the counter.
     */
    private fun fadeIn(params: UpdateParams) {
        if (volume == 1f) {
            mediaPlayer?.setVolume(volume, volume)
            notifyTimerEnd()
        } else {
            raiseVolume(params.volumeStep)
            val message =
                    mediaManagerHandler.obtainMessage(MSG_UPDATE_FADE_IN)
            message.obj = params
            mediaManagerHandler.sendMessageDelayed(message, fadeStepDelay)
        }
    }

    /**
     * Counts down to 0 the way fadeIn counts up. At the end it either pauses, keeping the player
     * for a later play, or stops, resets and releases it when the fade came from a release
     * request.
     */
    private fun fadeOut(params: UpdateParams) {
        if (volume <= 0) {
            mediaPlayer?.setVolume(volume, volume)
            if (params.releaseOnFinish) {
                mediaPlayer?.stop()
                mediaPlayer?.reset()
                mediaPlayer?.release()
                mediaPlayer = null
            } else {
                mediaPlayer?.pause()
            }
            notifyTimerEnd()
        } else {
            lowerVolume(params.volumeStep)
            val message = mediaManagerHandler.obtainMessage(MSG_UPDATE_FADE_OUT)
            message.obj = params
            mediaManagerHandler.sendMessageDelayed(message, fadeStepDelay)
        }
    }

    /**
     * Applies the current volume before stepping, then clamps. With a step of 1/6 the player gets
     * 0, 1/6, 2/6 and so on, while the counter stays one step ahead.
     */
    private fun raiseVolume(step: Float) {
        mediaPlayer?.setVolume(volume, volume)
        volume += step
        if (volume > 1f) {
            volume = 1f
        }
    }

    private fun lowerVolume(step: Float) {
        mediaPlayer?.setVolume(volume, volume)
        volume -= step
        if (volume < 0f) {
            volume = 0f
        }
    }

    /**
     * Inside the runnable the parked messages are only queued, so the handler processes them after
     * state is back to idle, and enqueueMessage does not park them again.
     */
    private fun notifyTimerEnd() {
        mediaManagerHandler.post {
            for (i in pendingMessages) {
                mediaManagerHandler.sendMessage(i)
            }
            pendingMessages.clear()
            state = STATE_IDLE
        }
    }

    /**
     * When idle, the request goes straight to the handler; during a fade it waits in
     * pendingMessages.
     */
    private fun enqueueMessage(message: Message) {
        if (state == STATE_IDLE) {
            mediaManagerHandler.sendMessage(message)
        } else {
            // A new source or a release replaces whatever is parked. For example, parked [pause,
            // play] followed by applyMedia leaves only [apply].
            if (message.what == MSG_APPLY_URL || message.what == MSG_APPLY_ROW
                    || message.what == MSG_RELEASE_AUDIO
            ) {
                pendingMessages.clear()
            }
            pendingMessages.add(message)
        }
    }

    /**
     * Starts from silence: volume is 0 and start() is called before the first tick, and state is
     * marked so that requests are parked until full volume is reached.
     */
    private fun beginFadeIn() {
        state = STATE_PLAYING
        volume = 0f
        mediaPlayer?.start()
        // The Long constants divide as integers, 300 / 50 = 6, so each step is 1f / 6 ≈ 0.167 and
        // the fade lasts roughly 300 ms.
        val step = 1f / (fadeInDelay / fadeStepDelay)
        val message = mediaManagerHandler.obtainMessage(MSG_UPDATE_FADE_IN)
        val params = UpdateParams()
        params.volumeStep = step
        message.obj = params
        mediaManagerHandler.sendMessageDelayed(message, fadeStepDelay)
    }

    private fun beginFadeOut(releaseOnFinish: Boolean) {
        // A fade-out only starts from idle; otherwise the request is held until the running fade ends.
        if (state != STATE_IDLE) {
            // A newer source already queued replaces this player, so the request is moot then.
            if (!mediaManagerHandler.hasMessages(MSG_APPLY_URL) && !mediaManagerHandler.hasMessages(MSG_APPLY_ROW)) {
                enqueueMessage(mediaManagerHandler.obtainMessage(if (releaseOnFinish) MSG_RELEASE_AUDIO else MSG_PAUSE_AUDIO))
            }
            return
        }
        // From idle, a fade-out always starts at full volume, whatever the counter held before,
        // and steps down by the same 1/6 as a fade-in.
        state = STATE_FADING_OUT
        volume = 1f
        val message = mediaManagerHandler.obtainMessage(MSG_UPDATE_FADE_OUT)
        val params = UpdateParams()
        params.volumeStep = 1f / (fadeInDelay / fadeStepDelay)
        params.releaseOnFinish = releaseOnFinish
        message.obj = params
        mediaManagerHandler.sendMessageDelayed(message, fadeStepDelay)
    }

    /** 应用音频 */
    fun applyMedia(context: Context, mediaId: String, mediaParams: MediaParams) {
        // context is kept for MediaPlayer.create on the handler thread. mediaId is updated even
        // when neither source is set, so later pause, play and release calls act only for this id.
        MediaManager.context = context
        this.mediaId = mediaId
        // A raw resource wins over a URL when both are set; when neither is set, nothing is
        // queued.
        if (mediaParams.rowResId != null) {
            val message = mediaManagerHandler.obtainMessage(MSG_APPLY_ROW)
            message.obj = mediaParams
            enqueueMessage(message)
        } else if (mediaParams.url != null) {
            val message = mediaManagerHandler.obtainMessage(MSG_APPLY_URL)
            message.obj = mediaParams
            enqueueMessage(message)
        }
    }

    /** 暂停 */
    fun pause(mediaId: String) {
        // Calls for any id other than the last applied one are ignored.
        if (this.mediaId != mediaId) return
        val message = mediaManagerHandler.obtainMessage(MSG_PAUSE_AUDIO)
        enqueueMessage(message)
    }

    /** 播放 */
    fun play(mediaId: String) {
        if (this.mediaId != mediaId) return
        val activityManager = DYActivityManager.getInstance()
        // No play request is queued while the activity manager reports zero activities.
        if (activityManager.getActivityCount() == 0) {
            return
        }
        val message = mediaManagerHandler.obtainMessage(MSG_PLAY_AUDIO)
        enqueueMessage(message)
        // Set on the caller's thread right after an idle send, so requests that arrive before the
        // fade-in starts are parked as well.
        if (state == STATE_IDLE) {
            state = STATE_PLAYING
        }
    }

    /** 释放播放 */
    fun release(mediaId: String) {
        if (this.mediaId != mediaId) return
        val message = mediaManagerHandler.obtainMessage(MSG_RELEASE_AUDIO)
        enqueueMessage(message)
    }

    /**
     * Describes one source for applyMedia; looping and autoPlay default to true. With autoPlay
     * off, the player is prepared but not started until play.
     */
    class MediaParams {
        var rowResId: Int? = null
        var url: String? = null
        var looping: Boolean = true
        var autoPlay: Boolean = true
    }

    /**
     * Travels as msg.obj across fade ticks; one fade reuses the same instance for every one of its
     * ticks.
     */
    class UpdateParams {
        var volumeStep = 0f
        var releaseOnFinish = false
    }

    @SuppressLint("HandlerLeak")
    class MediaManagerHandler(looper: Looper) : Handler(looper) {
        /**
         * Runs on the HandlerThread, so creating, preparing and fading the player never block the
         * caller, and these steps run one after another.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_APPLY_ROW -> {
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer?.stop()
                        }
                    }
                    val params = msg.obj as MediaParams
                    // The old player is torn down before the new one is built, so at most one
                    // MediaPlayer exists at a time.
                    mediaPlayer?.reset()
                    mediaPlayer?.release()
                    mediaPlayer = null
                    // rowResId is non-null here because applyMedia only sends MSG_APPLY_ROW in
                    // that case. If create returns null, the safe calls below are skipped.
                    mediaPlayer = MediaPlayer.create(context, params.rowResId!!)
                    if (params.looping) {
                        mediaPlayer?.isLooping = true
                    }
                    if (params.autoPlay) {
                        beginFadeIn()
                    }
                }
                MSG_APPLY_URL -> {
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer?.stop()
                        }
                    }
                    val params = msg.obj as MediaParams
                    mediaPlayer?.reset()
                    mediaPlayer?.release()
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                    mediaPlayer?.setAudioAttributes(
                            AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build()
                    )
                    try {
                        // The player reads from the proxy's URL, so the proxy server fetches and
                        // caches the stream. prepare() blocks this thread until the source is
                        // ready.
                        mediaPlayer?.setDataSource(proxyCacheServer.getProxyUrl(params.url))
                        mediaPlayer?.prepare()
                    } catch (e: IOException) {
                        // When loading fails, the player is dropped and no fade starts, so
                        // mediaPlayer stays null until the next source.
                        mediaPlayer?.release()
                        mediaPlayer = null
                        return
                    }
                    if (params.looping) {
                        mediaPlayer?.isLooping = true
                    }
                    if (params.autoPlay) {
                        beginFadeIn()
                    }
                }
                // Play and pause only start fades; when they arrive during a fade, they run only
                // after that fade ends and the parked messages are sent.
                MSG_PLAY_AUDIO -> {
                    beginFadeIn()
                }
                MSG_PAUSE_AUDIO -> {
                    beginFadeOut(false)
                }
                MSG_RELEASE_AUDIO -> {
                    beginFadeOut(true)
                }
                MSG_UPDATE_FADE_IN -> {
                    val updateParams = msg.obj as UpdateParams
                    fadeIn(updateParams)
                }
                MSG_UPDATE_FADE_OUT -> {
                    val updateParams = msg.obj as UpdateParams
                    fadeOut(updateParams)
                }
                else -> {
                }
            }
        }
    }

}
