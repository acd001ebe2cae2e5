/*
 * Exercises the media parts the way the bridge and the screens call them: album editing through
 * the Album bridge and AlbumManager, background audio through MediaPlayer and the static player in
 * MediaManager, share short links, QR codes, downloads and the VOD player. Bridge answers are
 * gathered by Answers, where results are JSONObjects and errors are strings starting with
 * "error:", so errors can filter them by type. Network steps wait by polling TestBackend.idle with
 * a round limit. The VOD checks also sleep in plain loops because the player engine works on its
 * own thread.
 */
package cn.dalroro.gallery.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;
import cn.dalroro.sdk.media.MediaManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.Album;
import com.dalroro.sdk.bridge.MediaPlayer;
import com.dranorex.player.R;
import com.dranorex.player.bean.BaseVideoBean;
import com.dranorex.player.network.NetworkVodCache;
import com.dranorex.player.presenter.BaseVodPlayerPresenter;
import com.dranorex.player.storage.VideoStorage;
import com.dranorex.player.view.VodPlayerContainer;
import com.dranorex.player.view.VodPlayerView;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.module.base.manager.DYActivityManager;
import com.evmeto.sdk.download.DYDownload;
import com.evmeto.sdk.download.DYDownloadTask;
import com.evmeto.sdk.download.listener.SimpleDYDownloadListener;
import com.evmeto.sdk.share.util.ShareUrlResult;
import com.evmeto.sdk.share.util.ShareUrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;
import server.MediaRoutes;
import tv.douyu.zxing.decode.DecodeHandler;
import tv.douyu.zxing.utils.QRCodeUtils;

/**
 * The media parts as the bridge and the screens call them: albums kept in DYKV, background audio,
 * share short links, QR codes and file downloads from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class MediaTest {

    /** The answers of bridge calls: a result, or "error:<message>". */
    static final class Answers extends DYBridgeCallback {
        /**
         * Answers are kept in the order they arrive; last() reads the newest one and throws
         * IndexOutOfBoundsException if none has come yet.
         */
        final List<Object> list = new ArrayList<>();

        @Override
        public boolean onResult(JSONObject result) {
            list.add(result);
            return true;
        }

        @Override
        public boolean onError(int code, String msg) {
            // Only the message is kept; the error code is dropped.
            list.add("error:" + msg);
            return true;
        }

        Object last() {
            return list.get(list.size() - 1);
        }
    }

    /**
     * Pairs up alternating keys and values: params("a", 1, "b", 2) gives {a=1, b=2}. An odd count
     * fails with ArrayIndexOutOfBoundsException on the missing value, and a non-String key fails
     * the cast.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * The smallest album the bridge accepts in these tests: a key and an empty assetList.
     */
    private static JSONObject album(String key) {
        JSONObject album = new JSONObject();
        album.put("key", key);
        album.put("assetList", new JSONArray());
        return album;
    }

    private static List<String> storedAlbumKeys() {
        List<String> keys = new ArrayList<>();
        // A new manager reads what is stored.
        for (cn.dalroro.gallery.album.Album album : new AlbumManager().getAlbums()) {
            keys.add(album.getKey());
        }
        return keys;
    }

    @Test
    public void albumsAreEditedThroughTheBridgeAndStored() {
        Application app = RuntimeEnvironment.getApplication();
        // Album.albumManager is static, so each test gives it a new manager that reads only this
        // test's stores.
        Album.albumManager = new AlbumManager();
        Answers answers = new Answers();
        Album.addAlbum(app, params("album", album("a")), answers);
        Album.addAlbum(app, params("album", album("b")), answers);
        JSONObject asset = new JSONObject();
        asset.put("key", "asset1");
        asset.put("title", "spring");
        // The asset goes into album b. The photo below then names only the asset key, so the
        // lookup has to search all albums.
        Album.addAsset(app, params("asset", asset, "albumKey", "b"), answers);
        JSONObject photo = new JSONObject();
        photo.put("key", "photo1");
        Album.addPhoto(app, params("photo", photo, "assetKey", "asset1"), answers);
        assertEquals(List.of(), errors(answers));
        // Keys come back in the order they were added, a before b, read through a new manager so
        // the check sees storage and not memory.
        assertEquals(List.of("a", "b"), storedAlbumKeys());
        assertEquals("photo1", new AlbumManager().findPhoto("photo1").getKey());

        Album.getAlbumList(app, params(), answers);
        JSONArray listed = ((JSONObject) answers.last()).getJSONArray("albums");
        // Index 1 is album b, the only album that holds the asset.
        assertEquals("spring", listed.getJSONObject(1).getJSONArray("assetList").getJSONObject(0).getString("title"));

        Album.removePhoto(app, params("photoKey", "photo1"), answers);
        // Every check builds a new AlbumManager, which proves each edit reached storage.
        assertNull(new AlbumManager().findPhoto("photo1"));
        asset.put("title", "summer");
        // The asset is found by the key inside the JSON, and its title goes from spring to summer.
        Album.updateAsset(app, params("asset", asset), answers);
        assertEquals("summer", new AlbumManager().findAsset("asset1").getTitle());
        Album.removeAlbum(app, params("albumKey", "a"), answers);
        assertEquals(List.of("b"), storedAlbumKeys());
        // The whole sequence ran without a single error answer.
        assertEquals(List.of(), errors(answers));
    }

    @Test
    public void albumKeysAreUniqueAndMovesStayInBounds() {
        Application app = RuntimeEnvironment.getApplication();
        Album.albumManager = new AlbumManager();
        Answers answers = new Answers();
        Album.addAlbum(app, params("album", album("a")), answers);
        // Adding key a a second time is refused with the message below, exactly as the code spells
        // it.
        Album.addAlbum(app, params("album", album("a")), answers);
        assertEquals("error:album key is exit", answers.last());
        // With no album parameter at all, the bridge answers with the literal message "msg".
        Album.addAlbum(app, params(), answers);
        assertEquals("error:msg", answers.last());
        // nope was never added, so the update finds nothing to change.
        Album.updateAlbum(app, params("album", album("nope")), answers);
        assertEquals("error:can not find album", answers.last());
        JSONObject asset = new JSONObject();
        asset.put("key", "x");
        Album.addAsset(app, params("asset", asset, "albumKey", "a"), answers);
        JSONObject again = new JSONObject();
        again.put("key", "x");
        // A second asset with key x in the same album is refused.
        Album.addAsset(app, params("asset", again, "albumKey", "a"), answers);
        assertEquals("error:asset key is exit", answers.last());

        // A new album is put at a position inside the list; a taken key or the end is refused.
        AlbumManager manager = new AlbumManager();
        AtomicReference<String> outcome = new AtomicReference<>();
        IAlbumCallback record = new IAlbumCallback() {
            @Override
            public void onSuccess() {
                outcome.set("ok");
            }

            @Override
            public void onError(String msg) {
                outcome.set(msg);
            }
        };
        cn.dalroro.gallery.album.Album first = manager.createAlbum();
        // Position 0 of a list that holds only album a is inside bounds, so the new album goes
        // first.
        manager.addAlbumAt(first, 0, record);
        assertEquals("ok", outcome.get());
        // Album a itself is offered again, and its key is taken.
        manager.addAlbumAt(manager.findAlbum("a"), 0, record);
        assertEquals("album key is exit", outcome.get());
        // The list now holds two albums, so valid positions are 0 and 1. Position 2 is the end and
        // is refused.
        manager.addAlbumAt(manager.createAlbum(), 2, record);
        assertEquals("Array out of bounds", outcome.get());
        // The new album sits before a, and neither refused call stored anything.
        assertEquals(List.of(first.getKey(), "a"), storedAlbumKeys());
    }

    /**
     * Answers holds result JSONObjects and error Strings, so keeping only the Strings keeps only
     * the errors.
     */
    private static List<Object> errors(Answers answers) {
        List<Object> errors = new ArrayList<>();
        for (Object answer : answers.list) {
            if (answer instanceof String) {
                errors.add(answer);
            }
        }
        return errors;
    }

    private static android.media.MediaPlayer currentPlayer() throws Exception {
        // mediaPlayer is static, so the field is read with a null instance.
        Field field = MediaManager.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (android.media.MediaPlayer) field.get(null);
    }

    /**
     * Each step is one TestBackend.idle, about 50 ms of both real time and looper time.
     */
    private static void idleFor(int steps) {
        for (int i = 0; i < steps; i++) {
            TestBackend.idle();
        }
    }

    @Test
    public void audioPlaysPausesAndReleasesByMediaId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The player lives for the process: start from no media, as a new process does.
        for (String name : new String[]{"state", "mediaPlayer"}) {
            Field field = MediaManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // state goes back to 0 and mediaPlayer to null. The (Object) cast boxes 0 so both
            // branches of the conditional share one type.
            field.set(null, name.equals("state") ? (Object) 0 : null);
        }
        // Audio plays only while a screen of the app is open; screens register themselves.
        DYActivityManager.getInstance().addActivity(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Set again so that any source, including the backend URL, reports a 60-second clip with
        // no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String url = TestBackend.start().url() + MediaRoutes.FILE_PATH + "?name=bgm.mp3";
        Answers answers = new Answers();
        // autoPlay false leaves the player prepared but not playing, and repeat true shows up as
        // isLooping.
        MediaPlayer.applyAudio(app, params("mediaId", "bgm", "url", url, "autoPlay", false, "repeat", true), answers);
        // The player is set before its source is prepared on the audio thread: wait for both.
        for (int i = 0; i < 240 && (currentPlayer() == null || !currentPlayer().isLooping()); i++) {
            idleFor(1);
        }
        android.media.MediaPlayer player = currentPlayer();
        assertNotNull(player);
        assertFalse(player.isPlaying());
        assertTrue(player.isLooping());

        MediaPlayer.playAudio(app, params("mediaId", "bgm"), answers);
        // Ten steps, about half a second, for the call to reach the audio thread.
        idleFor(10);
        assertTrue(player.isPlaying());
        MediaPlayer.currentMediaId(app, params(), answers);
        // The current media id comes back under the data key.
        assertEquals("bgm", ((JSONObject) answers.last()).getString("data"));

        // Another id is not the current one: nothing happens.
        MediaPlayer.pauseAudio(app, params("mediaId", "other"), answers);
        idleFor(10);
        assertTrue(player.isPlaying());
        MediaPlayer.pauseAudio(app, params("mediaId", "bgm"), answers);
        idleFor(10);
        assertFalse(player.isPlaying());

        MediaPlayer.releaseAudio(app, params("mediaId", "bgm"), answers);
        idleFor(10);
        // Release clears the static field as well as ending the player itself, as its shadow state
        // END shows.
        assertNull(currentPlayer());
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(player)).getState());
        // With no mediaId the call is refused at once, so the answer can be read without idling.
        MediaPlayer.playAudio(app, params(), answers);
        assertEquals("error:msg", answers.last());
    }

    @Test
    public void shareLinkIsShortenedByTheBackend() {
        BackendServer server = TestBackend.start();
        AtomicReference<ShareUrlResult> result = new AtomicReference<>();
        // The last argument, 42, comes back as the share id and also shows up in the long URL as
        // shareId.
        ShareUrlUtils.INSTANCE.buildShareUrl("share/cloth", Map.of("id", "7"), new com.evmeto.sdk.user.callback.Callback<ShareUrlResult>() {
            @Override
            public void onSuccess(ShareUrlResult value) {
                result.set(value);
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        }, "42");
        // Polls up to 400 idle rounds for the callback. onFailure throws an AssertionError from
        // inside the callback instead of setting the result.
        for (int i = 0; i < 400 && result.get() == null; i++) {
            TestBackend.idle();
        }
        assertNotNull(result.get());
        assertEquals("42", result.get().getShareId());
        // The short code is everything after the last slash of the short URL. The server's
        // shortUrls map turns it back into the long URL.
        String code = result.get().getShortUrl().substring(result.get().getShortUrl().lastIndexOf('/') + 1);
        String longUrl = server.state.shortUrls.get(code);
        // The path appears percent-encoded, with its slash written as %2F, because it travels as a
        // query value. The long URL is also passed as the failure message.
        assertTrue(longUrl, longUrl.contains("share%2Fcloth") && longUrl.contains("id=7") && longUrl.contains("shareId=42"));
    }

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        String text = "http://127.0.0.1/s/abc12345";
        // Encodes the text into a 300 by 300 bitmap and decodes it straight back, with no network
        // involved.
        Bitmap qr = QRCodeUtils.encodeQRBitmap(text, 300, 300);
        assertEquals(text, DecodeHandler.decode(qr));
        // A blank bitmap holds no code, and decode answers null rather than throwing.
        assertNull(DecodeHandler.decode(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void downloadSavesTheFileOrReportsTheFailure() throws Exception {
        String base = TestBackend.start().url();
        // The target folder lives under the app cache dir of the Robolectric app.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        AtomicReference<Object> done = new AtomicReference<>();
        List<Float> progress = new ArrayList<>();
        SimpleDYDownloadListener listener = new SimpleDYDownloadListener() {
            @Override
            public void progress(DYDownloadTask task, float value, long sofar) {
                progress.add(value);
            }

            @Override
            public void completed(DYDownloadTask task, long totalBytes) {
                // completed stores the byte count as a Long and error stores the exception, so
                // done tells the two outcomes apart by type.
                done.set(totalBytes);
            }

            @Override
            public void error(DYDownloadTask task, Exception e) {
                done.set(e);
            }
        };
        DYDownloadTask task = new DYDownloadTask.Builder(base + MediaRoutes.FILE_PATH + "?name=a.bin", dir.getPath(), "a.bin").build();
        DYDownload.with().enqueue(task, listener);
        for (int i = 0; i < 400 && done.get() == null; i++) {
            TestBackend.idle();
        }
        String expected = MediaRoutes.content("a.bin");
        // The (long) cast makes the expected value a boxed Long, so assertEquals can compare it
        // with the Long that completed stored.
        assertEquals((long) expected.length(), done.get());
        assertEquals(expected, new String(Files.readAllBytes(new File(dir, "a.bin").toPath()), StandardCharsets.UTF_8));
        // At least one progress report arrived before completion.
        assertFalse(progress.isEmpty());

        // Cleared so that the loop below waits for the second task's outcome and not the first
        // one's.
        done.set(null);
        // The backend serves nothing at this path, so this task must fail.
        DYDownloadTask missing = new DYDownloadTask.Builder(base + "/v1/media/none", dir.getPath(), "b.bin").build();
        DYDownload.with().enqueue(missing, listener);
        for (int i = 0; i < 400 && done.get() == null; i++) {
            TestBackend.idle();
        }
        assertTrue(String.valueOf(done.get()), done.get() instanceof Exception);
        // A failed download leaves no file with the target name.
        assertFalse(new File(dir, "b.bin").exists());
    }

    /** The engine plays on its own thread: wait for it before the page hears of it. */
    private static void waitUntilPlaying(BaseVodPlayerPresenter presenter) throws InterruptedException {
        // Up to 400 sleeps of 20 ms, about 8 seconds. It returns quietly on timeout and leaves the
        // caller's assertion to fail.
        for (int i = 0; i < 400 && !presenter.isPlaying(); i++) {
            Thread.sleep(20);
        }
    }

    private static int playIcon(VodPlayerView view) {
        // The shadow keeps the resource id the drawable was created from, which tells which icon
        // the play button shows.
        return Shadows.shadowOf(view.playImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void vodPlayerViewPlaysAfterTheMobileNetworkPrompt() throws Exception {
        String url = TestBackend.start().url() + MediaRoutes.FILE_PATH + "?name=clip.mp4";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VodPlayerContainer container = new VodPlayerContainer(activity);
        // The presenter gets its container, then the root the container returns to, then the view
        // it drives; all three are set before any video bean.
        BaseVodPlayerPresenter presenter = new BaseVodPlayerPresenter(activity);
        presenter.setPlayerContainer(container);
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout root = new FrameLayout(activity);
        content.addView(root);
        presenter.setPlayerContainerRoot(root);
        presenter.attachView(container.playerView);
        VodPlayerView view = container.playerView;

        BaseVideoBean bean = new BaseVideoBean();
        bean.vid = "v1";
        // The description is JSON holding an expire value and one stream url named hd, which
        // points at the backend's file route.
        bean.description = "{\"expire\":\"9999999999\",\"urls\":[{\"url\":\"" + url + "\",\"name\":\"hd\"}]}";
        presenter.setVideoBean(bean);
        waitUntilPlaying(presenter);
        // One more round lets the main thread show what the presenter decided.
        TestBackend.idle();
        // Prepared on mobile data: the player waits behind the prompt.
        assertEquals(View.VISIBLE, view.networkVerView.getVisibility());
        assertTrue(presenter.isPaused());

        // The week box is ticked before continuing, so the week-long allowance is recorded along
        // with today's.
        view.verNetworkWeekCheckBox.setChecked(true);
        view.networkVerView.findViewById(R.id.network_continue_layout).performClick();
        assertEquals(View.GONE, view.networkVerView.getVisibility());
        waitUntilPlaying(presenter);
        assertTrue(presenter.isPlaying());
        assertEquals(R.drawable.vod_pause, playIcon(view));
        // Allowed for today and, with the box ticked, for a week.
        assertFalse(NetworkVodCache.shouldShowNetworkPrompt());
        // 86400000 ms is one day. Moving the day mark two days back still leaves the week mark
        // fresh, so no prompt is shown.
        DYKV.getInstance(NetworkVodCache.class.getName()).putLong(NetworkVodCache.VIEW_TIME_KEY, System.currentTimeMillis() - 86400000L * 2);
        assertFalse(NetworkVodCache.shouldShowNetworkPrompt());
        // Once the week mark is also eight days old, both allowances have run out and the prompt
        // is due.
        DYKV.getInstance(NetworkVodCache.class.getName()).putLong(NetworkVodCache.WEEK_TIME_KEY, System.currentTimeMillis() - 86400000L * 8);
        assertTrue(NetworkVodCache.shouldShowNetworkPrompt());

        // Full screen moves the player over the page, locking stops rotation, and back in
        // portrait it returns to its own place.
        view.fullscreenButton.performClick();
        // Full screen moves the container into android.R.id.content itself.
        assertSame(content, container.getParent());
        view.lockImage.performClick();
        // Each tap on the lock icon flips shouldBlock, so two taps return it to false.
        assertTrue(presenter.shouldBlock());
        view.lockImage.performClick();
        assertFalse(presenter.shouldBlock());
        // Robolectric does not rotate the activity, so the orientation field is set directly
        // before the second full-screen tap.
        activity.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        view.fullscreenButton.performClick();
        assertSame(root, container.getParent());

        view.playImage.performClick();
        assertTrue(presenter.isPaused());
        assertEquals(R.drawable.vod_play, playIcon(view));
        view.playImage.performClick();
        waitUntilPlaying(presenter);
        assertTrue(presenter.isPlaying());
        // Ten seconds of looper time runs the main-thread timers. The loop then waits up to 240
        // rounds for the reload icon that marks the end of the clip.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 240 && playIcon(view) != R.drawable.vod_reload; i++) {
            TestBackend.idle();
        }
        assertTrue(presenter.isCompleted());
        assertEquals(R.drawable.vod_reload, playIcon(view));

        // Reloading from the error view asks the backend for a fresh stream and keeps it.
        NetworkVodCache.recordWeekPrompt();
        view.showErrorView();
        view.errorView.findViewById(R.id.dy_player_load_fail_reload).performClick();
        for (int i = 0; i < 240 && !presenter.isPlaying(); i++) {
            TestBackend.idle();
        }
        assertTrue(presenter.isPlaying());
        // VideoStorage kept the stream for v1 that the reload fetched.
        assertTrue(VideoStorage.Companion.getInstance().hasVideo("v1"));
    }
}
