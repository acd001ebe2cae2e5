/*
 * Robolectric tests that drive publishing end to end against a local HTTP backend started for each
 * test: moods with images, videos with covers, rich-text blocks, edits of existing content,
 * drafts, tag selection, and failure followed by retry. Each test signs in and starts work in one
 * of two ways: it calls PublishContentManager directly, or it builds a publish page and clicks its
 * "发布" button. It then calls awaitDone, which idles until no task of content type 1, 2 or 4 is
 * publishing. Results are read back from the backend's feed and detail endpoints over
 * HttpURLConnection and parsed with fastjson.
 */
package com.evmeto.tribe.module.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;
import cn.dalroro.gallery.publish.mood.PublishMoodActivity;
import cn.dalroro.gallery.publish.video.PublishVideoActivity;
import cn.dalroro.usercenter.homepage.HomepageTest;
import cn.dalroro.university.publish.provider.IPublishProvider;
import cn.dalroro.university.publish.PublishActivity;
import cn.dalroro.university.publish.PublishDataDrafts;
import cn.dalroro.university.publish.bean.UploadContentTypeBean;
import cn.dalroro.university.mix.editor.MixRecyclerEditor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranorex.api.publish.IModulePublishProvider;
import com.evmeto.bridge.DYBridgeCallback;
import com.dranorex.api.publish.PublishProgressCallback;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.bridge.UGC;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.user.UserKit;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.tribe.module.publish.activity.PublishTagSelectActivity;
import com.evmeto.tribe.module.publish.activity.VideoCoverSelectActivity;
import com.evmeto.tribe.module.publish.activity.VideoSelectActivity;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;
import com.evmeto.tribe.module.publish.bean.PublishDataBean;
import com.evmeto.tribe.module.publish.bean.PublishTagListWrapper;
import com.evmeto.tribe.module.publish.dialog.PublishSelectDialog;
import com.evmeto.tribe.module.publish.manager.PublishContentManager;
import com.evmeto.tribe.module.publish.model.CreateContentBean;
import com.evmeto.tribe.module.publish.model.PublishImageBean;
import com.evmeto.tribe.module.publish.model.PublishInfo;
import com.evmeto.tribe.module.publish.model.PublishProgressInfo;
import com.evmeto.tribe.module.publish.view.PublishImageRecyclerView;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.evmeto.ybimagepicker.image_picker.views.ImagePickerActivity;
import com.evmeto.tribe.module.publish.view.PublishMessageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import server.BackendServer;

/** Publishing: the chooser, mood, video, rich text and edit through the publish pipeline, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class PublishTest {
    /**
     * Backend for the current test; get() builds every request URL from its url().
     */
    private BackendServer server;
    /**
     * Manager built fresh in setUp. Tests queue tasks on it and poll isPublishing and
     * getPublishInfoList to see how they ended.
     */
    private PublishContentManager manager;

    @Before
    public void setUp() {
        // The backend must be running before any sign-in or publish call in a test reaches it.
        server = TestBackend.start();
        // Clearing the shared instance before getInstance gives each test a new manager. Tasks and
        // progress callbacks left by an earlier test therefore cannot change counts such as the
        // single callback expected after the bridge's on call.
        PublishContentManager.instance = null;
        manager = PublishContentManager.getInstance();
    }

    @Test
    public void chooserOffersRichTextOnlyToAVerifiedAuthor() {
        // This account is not a verified author, so the chooser shows the mood entry but hides the
        // rich-text one.
        TestBackend.signIn("13800000002");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IModulePublishProvider provider = DYRouter.getInstance().navigation(IModulePublishProvider.class);
        provider.openPublish(activity);
        PublishSelectDialog dialog = (PublishSelectDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.moodLayout.getVisibility());
        assertEquals(View.GONE, dialog.richContentLayout.getVisibility());

        server.state.users.get("10001").put("isVerifiedAuthor", "1");
        TestBackend.signIn("13800000001");
        // The draft target passed to openDraft ends up in the dialog's source field.
        provider.openDraft(activity, "t1");
        dialog = (PublishSelectDialog) ShadowDialog.getLatestDialog();
        assertEquals("t1", dialog.source);
        assertEquals(View.VISIBLE, dialog.richContentLayout.getVisibility());
        // The H5/Flutter entrance opens the same chooser.
        UGC.showUGCEntrance(activity, map("targetId", "t2"), null);
        assertEquals("t2", ((PublishSelectDialog) ShadowDialog.getLatestDialog()).source);
    }

    @Test
    public void moodWithImagesShowsInTheSquareAndOnTheHomepage() throws IOException {
        TestBackend.signIn("13800000001");
        IModulePublishProvider provider = DYRouter.getInstance().navigation(IModulePublishProvider.class);
        List<String> heard = new ArrayList<>();
        PublishProgressCallback listener = listener(heard);
        provider.addProgressListener(listener);
        // Two images give two progress events, 1/2 then 2/2, before the single completion, so
        // heard ends with exactly three entries.
        List<PublishImageBean> images = Arrays.asList(new PublishImageBean(image("a.png")), new PublishImageBean(image("b.jpg")));
        // The group name "3" is what lets the nid=3 feed query below find this mood.
        manager.publishImageBeans(builder("1", "晴天的白衬衫", null).setGroupName("3").build(), images);
        awaitDone();

        assertEquals(Arrays.asList("progress 1/2", "progress 2/2", "complete"), heard);
        JSONObject mood = get("v1/home/getMoreContent?nid=3&contentType=1&limit=20").getJSONArray("data").getJSONObject(0);
        assertEquals("晴天的白衬衫", mood.getJSONObject("articleInfo").getString("content"));
        assertEquals("10001", mood.getJSONObject("ownerInfo").getString("uid"));
        JSONArray urls = mood.getJSONObject("articleInfo").getJSONArray("imgVos");
        assertEquals(2, urls.size());
        // The uploaded image comes back whole (PNG bytes above 0x7f included).
        assertEquals(4, ImageIO.read(new java.io.ByteArrayInputStream(bytes(urls.getString(0)))).getWidth());
        JSONObject published = get("v1/published/getList?uid=10001&offset=0").getJSONObject("data");
        assertTrue(published.toJSONString().contains(mood.getString("contentId")));

        // A removed listener hears no more; the bridge's off call removes what its on call added.
        provider.removeProgressListener(listener);
        // This publish has no images and runs after the listener was removed, so heard stays at
        // the three entries from the first publish.
        manager.publishImageBeans(builder("1", "第二条", null).build(), new ArrayList<PublishImageBean>());
        awaitDone();
        assertEquals(3, heard.size());
        // The on call registers one progress callback under eventId "e1". The matching off call
        // with the same eventId must remove it again, which leaves the list empty because the test
        // listener is already gone.
        UGC.onPostingTaskStatusChanged(null, map("eventId", "e1", "taskId", "x"), null);
        assertEquals(1, manager.progressCallbacks.size());
        UGC.offPostingTaskStatusChanged(null, map("eventId", "e1"), null);
        assertTrue(manager.progressCallbacks.isEmpty());
    }

    @Test
    public void videoIsUploadedWithItsCoverAndPublished() throws IOException {
        TestBackend.signIn("13800000001");
        LocalVideoModel video = new LocalVideoModel();
        File file = File.createTempFile("clip", ".mp4");
        // A fixed seed of 7 makes the 200 KiB clip the same on every run. The byte-for-byte
        // comparison at the end then checks the whole upload round trip.
        byte[] clip = new byte[200 * 1024];
        new java.util.Random(7).nextBytes(clip);
        Files.write(file.toPath(), clip);
        video.setVideoPath(file.getPath());
        // The thumbnail path is the cover that gets uploaded; the later check only needs the
        // stored cover to be an http URL.
        video.setThumbPath(image("cover.png"));
        manager.publishVideo(builder("2", "一段视频", null).build(), video);
        awaitDone();

        JSONObject shown = get("v1/home/getMoreContent?contentType=2&limit=20").getJSONArray("data").getJSONObject(0);
        JSONObject info = get("v1/detail/index?contentType=2&omitRichCont=1&contentId=" + shown.getString("contentId"))
                .getJSONObject("data").getJSONObject("videoInfo");
        assertEquals("一段视频", info.getString("content"));
        assertTrue(info.getString("cover").startsWith("http"));
        // The upload client sent the file itself to the backend, which serves it back.
        assertArrayEquals(clip, bytes(info.getJSONObject("streamInfo").getJSONArray("urls").getJSONObject(0).getString("url")));
    }

    @Test
    public void aVideoWhoseCoverCannotBeUploadedFails() throws IOException {
        TestBackend.signIn("13800000001");
        LocalVideoModel video = new LocalVideoModel();
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), new byte[1024]);
        video.setVideoPath(file.getPath());
        // The thumbnail points at a file that is never written, so the cover upload fails. The
        // first task must then stop publishing and be left with sendingStatus 3.
        video.setThumbPath(new File(file.getParentFile(), "no-cover.png").getPath());
        manager.publishVideo(builder("2", "没有封面", null).build(), video);
        awaitDone();
        assertFalse(manager.isPublishing(2));
        assertEquals(3, manager.getPublishInfoList().get(0).sendingStatus);
    }

    @Test
    public void videoPageSendsSignedOutUsersToLoginAndPublishesThePickedVideo() throws IOException {
        // Once Flutter is marked ready, a route opened while signed out is recorded, and
        // openedFlutterPath can report the login path.
        TestBackend.flutterReady();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IModulePublishProvider provider = DYRouter.getInstance().navigation(IModulePublishProvider.class);
        provider.openPublishWithType(host, 2, null);
        assertEquals("/userCenter/login", HomepageTest.openedFlutterPath(host));

        TestBackend.signIn("13800000001");
        provider.openPublishWithType(host, 2, null);
        // Set before each page built from an activity class below, so it holds for every page the
        // test creates.
        SoraActivity.skipLaunch = true;
        PublishVideoActivity page = Robolectric.buildActivity(PublishVideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Without a draft the local video list opens first; its pick comes back under 200.
        ShadowActivity.IntentForResult select = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(VideoSelectActivity.class.getName(), select.intent.getComponent().getClassName());
        assertEquals(200, select.requestCode);
        EditText text = ((PublishMessageView) page.findViewById(com.evmeto.tribe.module.publish.R.id.publish_content_message)).editTextView;
        text.setText("页面发的视频");
        TestBackend.viewWithText(page.getWindow().getDecorView(), "发布").performClick();
        // Publishing before a video is picked shows the "请上传视频" toast and does not finish the
        // page.
        assertTrue(ShadowToast.showedToast("请上传视频"));

        LocalVideoModel video = new LocalVideoModel();
        File file = File.createTempFile("page", ".mp4");
        Files.write(file.toPath(), new byte[1024]);
        video.setVideoPath(file.getPath());
        video.setThumbPath(image("page.png"));
        // The picked video arrives as the EXTRA_VIDEO_MODEL extra of an OK result for the request
        // code recorded above.
        shadowOf(page).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_VIDEO_MODEL", video));
        // The session ends while the page is open: publishing sends the user to the login page instead.
        UserKit.logout();
        TestBackend.viewWithText(page.getWindow().getDecorView(), "发布").performClick();
        assertEquals("/userCenter/login", HomepageTest.openedFlutterPath(page));
        assertFalse(page.isFinishing());
        TestBackend.signIn("13800000001");
        TestBackend.viewWithText(page.getWindow().getDecorView(), "发布").performClick();
        assertTrue(page.isFinishing());
        awaitDone();
        JSONObject shown = get("v1/home/getMoreContent?contentType=2&limit=20").getJSONArray("data").getJSONObject(0);
        assertEquals("页面发的视频", get("v1/detail/index?contentType=2&omitRichCont=1&contentId=" + shown.getString("contentId"))
                .getJSONObject("data").getJSONObject("videoInfo").getString("content"));
    }

    @Test
    public void richTextSendsItsBlocksWithUploadedImagesAndCanBeEdited() throws IOException {
        TestBackend.signIn("13800000001");
        // Type 1 is a text block and type 2 an image block whose value starts as a local path. The
        // image block is passed both in the upload list and in the ordered block list.
        UploadContentTypeBean text = block(1, "第一段");
        UploadContentTypeBean picture = block(2, image("p.png"));
        // setCoverPath carries the title that mixInfo.title returns, and group "1" places the
        // article under nid=1.
        manager.publishContentTypes(builder("4", null, null).setCoverPath("标题").setGroupName("1").build(),
                new ArrayList<>(Arrays.asList(picture)), new ArrayList<>(Arrays.asList(text, picture)));
        awaitDone();
        JSONObject mix = get("v1/home/getMoreContent?nid=1&contentType=4&limit=20").getJSONArray("data").getJSONObject(0);
        String contentId = mix.getString("contentId");
        JSONArray blocks = mix.getJSONObject("mixInfo").getJSONArray("content");
        assertEquals("标题", mix.getJSONObject("mixInfo").getString("title"));
        assertEquals("第一段", blocks.getJSONObject(0).getString("value"));
        assertTrue(blocks.getJSONObject(1).getString("value").startsWith("http"));

        // Edit: a contentId goes through saveEditContent and keeps the content's place and id.
        manager.publishContentTypes(builder("4", null, contentId).setCoverPath("新标题").build(),
                new ArrayList<UploadContentTypeBean>(), new ArrayList<>(Arrays.asList(block(1, "改过"))));
        awaitDone();
        JSONObject edited = get("v1/detail/index?contentType=4&omitRichCont=1&contentId=" + contentId).getJSONObject("data");
        assertEquals("新标题", edited.getJSONObject("mixInfo").getString("title"));
        assertEquals(mix.getString("sequenceId"), edited.getString("sequenceId"));
    }

    @Test
    public void editingAMoodThroughItsPageSavesTheEdit() throws IOException {
        TestBackend.signIn("13800000001");
        manager.publishImageBeans(builder("1", "原来的话", null).setGroupName("3").build(),
                new ArrayList<>(Arrays.asList(new PublishImageBean(image("e.png")))));
        awaitDone();
        JSONObject mood = get("v1/home/getMoreContent?contentType=1&limit=20").getJSONArray("data").getJSONObject(0);
        String contentId = mood.getString("contentId");

        // As the content's "edit" item opens it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent extras = new Intent();
        extras.putExtra("contentId", contentId);
        DYRouter.getInstance().navigation(IPublishProvider.class).openPublishPageWithType(host, extras, "1");
        SoraActivity.skipLaunch = true;
        PublishMoodActivity page = Robolectric.buildActivity(PublishMoodActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText text = ((PublishMessageView) page.findViewById(com.evmeto.tribe.module.publish.R.id.publish_content_message)).editTextView;
        // The page loads the existing mood from the backend asynchronously. The loop idles up to
        // 400 rounds until the old text appears, and it stops early once the text is there.
        for (int i = 0; i < 400 && !"原来的话".equals(text.getText().toString()); i++) {
            TestBackend.idle();
        }
        assertFalse(page.isFinishing());
        assertEquals("原来的话", text.getText().toString());

        text.setText("改过的话");
        TestBackend.viewWithText(page.getWindow().getDecorView(), "发布").performClick();
        assertTrue(page.isFinishing());
        awaitDone();
        JSONObject edited = get("v1/detail/index?contentType=1&omitRichCont=1&contentId=" + contentId).getJSONObject("data");
        assertEquals("改过的话", edited.getJSONObject("articleInfo").getString("content"));
        // The edit changed only the text, so the stored image list must equal the one from the
        // first publish.
        assertEquals(mood.getJSONObject("articleInfo").getJSONArray("imgVos"), edited.getJSONObject("articleInfo").getJSONArray("imgVos"));
        assertEquals(mood.getString("sequenceId"), edited.getString("sequenceId"));

        // A rich-text article through its page (type 4): the title is loaded and the edit saved.
        UploadContentTypeBean picture = block(2, image("m.png"));
        manager.publishContentTypes(builder("4", null, null).setCoverPath("旧标题").setGroupName("1").build(),
                new ArrayList<>(Arrays.asList(picture)), new ArrayList<>(Arrays.asList(block(1, "正文"), picture)));
        awaitDone();
        String mixId = get("v1/home/getMoreContent?contentType=4&limit=20").getJSONArray("data").getJSONObject(0).getString("contentId");
        extras = new Intent();
        extras.putExtra("contentId", mixId);
        DYRouter.getInstance().navigation(IPublishProvider.class).openPublishPageWithType(host, extras, "4");
        PublishActivity article = Robolectric.buildActivity(PublishActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        EditText title = ((PublishMessageView) article.findViewById(com.evmeto.tribe.module.publish.R.id.publish_content_message)).editTextView;
        for (int i = 0; i < 400 && !"旧标题".equals(title.getText().toString()); i++) {
            TestBackend.idle();
        }
        assertEquals("旧标题", title.getText().toString());
        title.setText("新标题");
        TestBackend.viewWithText(article.getWindow().getDecorView(), "发布").performClick();
        awaitDone();
        JSONObject mix = get("v1/detail/index?contentType=4&omitRichCont=1&contentId=" + mixId).getJSONObject("data").getJSONObject("mixInfo");
        assertEquals("新标题", mix.getString("title"));
        assertEquals("正文", mix.getJSONArray("content").getJSONObject(0).getString("value"));
        // picture.getValue() is compared with the stored value. The check passes only if the block
        // the test still holds carries the same value the backend stored for it.
        assertEquals(picture.getValue(), mix.getJSONArray("content").getJSONObject(1).getString("value"));

        // A video through its page (type 2): the text is loaded and the edit saved with the same video.
        LocalVideoModel clip = new LocalVideoModel();
        File file = File.createTempFile("edit", ".mp4");
        Files.write(file.toPath(), new byte[1024]);
        clip.setVideoPath(file.getPath());
        clip.setThumbPath(image("edit.png"));
        manager.publishVideo(builder("2", "旧的视频", null).build(), clip);
        awaitDone();
        String videoId = get("v1/home/getMoreContent?contentType=2&limit=20").getJSONArray("data").getJSONObject(0).getString("contentId");
        extras = new Intent();
        extras.putExtra("contentId", videoId);
        DYRouter.getInstance().navigation(IPublishProvider.class).openPublishPageWithType(host, extras, "2");
        PublishVideoActivity videoPage = Robolectric.buildActivity(PublishVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        EditText message = ((PublishMessageView) videoPage.findViewById(com.evmeto.tribe.module.publish.R.id.publish_content_message)).editTextView;
        // Same polling as above: up to 400 idle rounds until the video's old text is loaded into
        // the message field.
        for (int i = 0; i < 400 && !"旧的视频".equals(message.getText().toString()); i++) {
            TestBackend.idle();
        }
        assertEquals("旧的视频", message.getText().toString());
        message.setText("新的视频");
        TestBackend.viewWithText(videoPage.getWindow().getDecorView(), "发布").performClick();
        assertTrue(videoPage.isFinishing());
        awaitDone();
        JSONObject videoInfo = get("v1/detail/index?contentType=2&omitRichCont=1&contentId=" + videoId).getJSONObject("data").getJSONObject("videoInfo");
        assertEquals("新的视频", videoInfo.getString("content"));
    }

    @Test
    public void moodPageRestoresItsDraftAndRefusesAnEmptyMood() throws IOException {
        TestBackend.signIn("13800000001");
        SoraActivity.skipLaunch = true;
        PublishMoodActivity page = Robolectric.buildActivity(PublishMoodActivity.class).setup().get();
        EditText text = ((PublishMessageView) page.findViewById(com.evmeto.tribe.module.publish.R.id.publish_content_message)).editTextView;
        TestBackend.viewWithText(page.getWindow().getDecorView(), "发布").performClick();
        // An empty mood is refused with the "请输入正文" toast, and the page stays open.
        assertTrue(ShadowToast.showedToast("请输入正文"));
        assertFalse(page.isFinishing());

        // Leaving with text asks whether to keep it; keeping stores the draft.
        text.setText("没写完的草稿");
        page.onBackPressed();
        // Back with unsaved text opens a dialog; choosing "保留" stores the draft under the "mood"
        // drafts and finishes the page.
        TestBackend.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保留").performClick();
        assertTrue(page.isFinishing());
        assertTrue(new PublishDataDrafts(null, "mood").hasDraft());

        PublishMoodActivity again = Robolectric.buildActivity(PublishMoodActivity.class).setup().get();
        // A new page reads the draft asynchronously, so one idle round is needed before its text
        // can be checked.
        TestBackend.idle();
        assertEquals("没写完的草稿", ((PublishMessageView) again.findViewById(com.evmeto.tribe.module.publish.R.id.publish_content_message)).editTextView.getText().toString());

        // Published from the page: it shows in the feed and the draft is gone.
        TestBackend.viewWithText(again.getWindow().getDecorView(), "发布").performClick();
        assertTrue(again.isFinishing());
        awaitDone();
        assertEquals("没写完的草稿", get("v1/home/getMoreContent?contentType=1&limit=20").getJSONArray("data")
                .getJSONObject(0).getJSONObject("articleInfo").getString("content"));
        // A successful publish from the page removes the stored draft.
        assertFalse(new PublishDataDrafts(null, "mood").hasDraft());
    }

    @Test
    public void moodPageInsertsTheClipboardLinkAndPublishesPickedImages() throws IOException {
        TestBackend.signIn("13800000001");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // A link on the clipboard makes the page offer it in a dialog after it opens. Confirming
        // inserts it with one space on each side, as the next assertion expects.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://example.com/look"));
        SoraActivity.skipLaunch = true;
        PublishMoodActivity page = Robolectric.buildActivity(PublishMoodActivity.class).setup().get();
        TestBackend.idle();
        TestBackend.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        TestBackend.idle();
        EditText text = ((PublishMessageView) page.findViewById(com.evmeto.tribe.module.publish.R.id.publish_content_message)).editTextView;
        assertEquals(" https://example.com/look ", text.getText().toString());

        // The grid's add item opens the picker; what it returns shows in the grid and is uploaded.
        PublishImageRecyclerView grid = find(page.getWindow().getDecorView(), PublishImageRecyclerView.class);
        // The grid's first child holds the add item; clicking it opens the image picker for a
        // result.
        grid.getChildAt(0).findViewById(com.evmeto.tribe.module.publish.R.id.publish_add_view_item).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is limited to 9 images for a mood.
        assertEquals(9, ImagePicker.getInstance().getSelectLimit());
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (String name : new String[]{"m1.png", "m2.png"}) {
            ImageItem item = new ImageItem();
            item.path = image(name);
            picked.add(item);
        }
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", picked));
        // Two picked images give the grid an item count of 3.
        assertEquals(3, grid.adapter.getItemCount());
        TestBackend.viewWithText(page.getWindow().getDecorView(), "发布").performClick();
        assertTrue(page.isFinishing());
        awaitDone();
        JSONObject mood = get("v1/home/getMoreContent?contentType=1&limit=20").getJSONArray("data").getJSONObject(0).getJSONObject("articleInfo");
        assertTrue(mood.getString("content").contains("https://example.com/look"));
        assertEquals(2, mood.getJSONArray("imgVos").size());
    }

    @Test
    public void newArticleFromItsPageSendsItsTextAndPickedImage() throws IOException {
        TestBackend.signIn("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().navigation(IPublishProvider.class).openPublishPage(host, new Intent());
        SoraActivity.skipLaunch = true;
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // A new article opens the picker at once; its pick comes back under 401 with result 2004.
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A new article opens the picker immediately with request code 401. Its pick is delivered
        // with result code 2004 rather than RESULT_OK.
        assertEquals(401, picker.requestCode);
        // The editor's first text element takes focus just after it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageItem item = new ImageItem();
        item.path = image("art.png");
        shadowOf(page).receiveResult(picker.intent, 2004, new Intent().putExtra("extra_result_items", new ArrayList<>(Arrays.asList(item))));
        TestBackend.idle();
        ((PublishMessageView) page.findViewById(com.evmeto.tribe.module.publish.R.id.publish_content_message)).editTextView.setText("新文章");
        // The first EditText inside the MixRecyclerEditor is the body text block. The title goes
        // into the separate message view above.
        find(find(page.getWindow().getDecorView(), MixRecyclerEditor.class), EditText.class).setText("写在前面");
        TestBackend.viewWithText(page.getWindow().getDecorView(), "发布").performClick();
        assertTrue(page.isFinishing());
        awaitDone();

        JSONObject mix = get("v1/home/getMoreContent?contentType=4&limit=20").getJSONArray("data").getJSONObject(0).getJSONObject("mixInfo");
        assertEquals("新文章", mix.getString("title"));
        JSONArray blocks = mix.getJSONArray("content");
        assertEquals(2, blocks.size());
        List<String> values = Arrays.asList(blocks.getJSONObject(0).getString("value"), blocks.getJSONObject(1).getString("value"));
        assertTrue(values.contains("写在前面"));
        // Block order is not fixed here, so the test only requires the text block and one uploaded
        // image URL somewhere among the two blocks.
        assertTrue(values.get(0).startsWith("http") || values.get(1).startsWith("http"));
    }

    /**
     * Searches the view tree under view for the first instance of type and casts it.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        return type.cast(TestBackend.findView(view, type::isInstance));
    }

    @Test
    public void coverSelectShowsTheVideosFrames() throws IOException {
        File file = File.createTempFile("cover", ".mp4");
        Files.write(file.toPath(), new byte[1024]);
        // Metadata registered on the shadow retriever gives the page a 9000 ms video of 720x1280
        // without decoding the file.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        for (int i = 0; i < 9; i++) {
            // Frame times are in microseconds, so i * 1000000 places nine 4x4 frames at 0 s
            // through 8 s of the 9 s video.
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), i * 1000000L, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        }
        SoraActivity.skipLaunch = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCoverSelectActivity.startCoverSelectAt(host, file.getPath(), 0);
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        VideoCoverSelectActivity page = Robolectric.buildActivity(VideoCoverSelectActivity.class, open.intent).setup().get();
        ViewGroup strip = (ViewGroup) ((ViewGroup) page.findViewById(com.evmeto.tribe.module.publish.R.id.img_list)).getChildAt(0);
        // Frames load asynchronously; the loop idles until the first frame view, child 1, has a
        // drawable.
        for (int i = 0; i < 400 && ((ImageView) strip.getChildAt(1)).getDrawable() == null; i++) {
            TestBackend.idle();
        }
        // Nine frames spread over the video, between the two padding views.
        assertEquals(11, strip.getChildCount());
        for (int i = 1; i <= 9; i++) {
            assertEquals(4, ((BitmapDrawable) ((ImageView) strip.getChildAt(i)).getDrawable()).getBitmap().getWidth());
        }
        page.onBackPressed();
        // Leaving with back sets RESULT_CANCELED, so no cover is returned.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void tagSearchAsksTheBackendAndReturnsTheChosenTag() {
        SoraActivity.skipLaunch = true;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishTagSelectActivity.class)
                .putExtra("publish_tag_list", new PublishTagListWrapper(null));
        // Tags used before are offered under their title; none stored, none shown.
        PublishTagSelectActivity first = Robolectric.buildActivity(PublishTagSelectActivity.class, open).setup().visible().get();
        // The title for previously used tags is GONE while no history is stored.
        assertEquals(View.GONE, first.findViewById(com.evmeto.tribe.module.publish.R.id.history_tag_title).getVisibility());
        // History is a JSON array kept in the "publish_history_tags" store under "history_tags". A
        // page opened after this write shows the title.
        DYKV.getInstance("publish_history_tags").putString("history_tags", "[{\"id\":\"7\",\"tagName\":\"复古\"}]");
        PublishTagSelectActivity page = Robolectric.buildActivity(PublishTagSelectActivity.class, open).setup().visible().get();
        assertEquals(View.VISIBLE, page.findViewById(com.evmeto.tribe.module.publish.R.id.history_tag_title).getVisibility());
        page.findViewById(com.evmeto.tribe.module.publish.R.id.finish_button).performClick();
        // Finishing with no tag chosen shows the "请选择标签" toast and keeps the page open.
        assertTrue(ShadowToast.showedToast("请选择标签"));
        assertFalse(page.isFinishing());
        RecyclerView history = page.findViewById(com.evmeto.tribe.module.publish.R.id.history_tag_list);
        // The history row is created and bound by hand, so it can be clicked without waiting for
        // layout. The click picks "复古".
        RecyclerView.ViewHolder used = history.getAdapter().createViewHolder(history, history.getAdapter().getItemViewType(0));
        history.getAdapter().bindViewHolder(used, 0);
        used.itemView.performClick();

        ((EditText) page.findViewById(com.evmeto.tribe.module.publish.R.id.tag_search_edit)).setText("通");
        RecyclerView results = page.findViewById(com.evmeto.tribe.module.publish.R.id.search_tag_list);
        // Typing "通" starts a backend search; the loop idles up to 400 rounds until at least one
        // result arrives.
        for (int i = 0; i < 400 && results.getAdapter().getItemCount() == 0; i++) {
            TestBackend.idle();
        }
        assertEquals(1, results.getAdapter().getItemCount());
        RecyclerView.ViewHolder found = results.getAdapter().createViewHolder(results, results.getAdapter().getItemViewType(0));
        results.getAdapter().bindViewHolder(found, 0);
        found.itemView.performClick();
        page.findViewById(com.evmeto.tribe.module.publish.R.id.finish_button).performClick();
        assertTrue(page.isFinishing());
        PublishTagListWrapper chosen = (PublishTagListWrapper) shadowOf(page).getResultIntent().getSerializableExtra("publish_tag_list");
        assertEquals("复古", chosen.getList().get(0).tagName);
        // Both picks come back in the result list: the history tag first, then the search result.
        assertEquals("通勤", chosen.getList().get(1).tagName);
    }

    @Test
    public void failedUploadKeepsTheTaskUntilARetrySucceeds() throws IOException {
        TestBackend.signIn("13800000001");
        // "later.png" sits beside x.png but is not written until the retry step, so the first
        // upload fails.
        File missing = new File(new File(image("x.png")).getParentFile(), "later.png");
        // The mood page saves its draft just before it publishes; the task takes the draft's id.
        PublishDataDrafts drafts = new PublishDataDrafts("", "mood");
        PublishDataBean draft = new PublishDataBean();
        draft.content = "稍后再发";
        draft.imageData = Arrays.asList(new PublishImageBean(missing.getPath()));
        // The draft is stored before publishing, as the mood page does. The manager then uses the
        // draft's id as the task id, which the next assertions read back.
        drafts.saveDraft(draft);
        manager.publishImageBeans(builder("1", "稍后再发", null).build(), new ArrayList<>(Arrays.asList(new PublishImageBean(missing.getPath()))));
        awaitDone();
        PublishInfo task = manager.getPublishInfoList().get(0);
        assertEquals(3, task.sendingStatus);
        assertEquals(DYKV.getInstance("mood").getString("publish_draft_id"), task.taskId);
        // A failed publish keeps both the draft's text and its image path, so the user can send it
        // again.
        assertTrue(drafts.hasDraft());
        assertEquals("稍后再发", drafts.getContent());
        assertEquals(missing.getPath(), drafts.getImageList().get(0).path);
        JSONObject[] bridged = new JSONObject[1];
        // The bridge call reports the pending tasks under data; the first entry must carry the
        // failed task's id.
        UGC.getPostingTaskInfoList(null, new HashMap(), bridge(bridged));
        assertEquals(task.taskId, bridged[0].getJSONArray("data").getJSONObject(0).getString("taskId"));
        assertFalse(manager.isPublishing(1));

        // The missing image now exists, so retryPublishTask can upload it. Success removes the
        // task from the list and clears the draft.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", missing);
        manager.retryPublishTask(task.taskId);
        awaitDone();
        assertTrue(manager.getPublishInfoList().isEmpty());
        assertFalse(drafts.hasDraft());
        assertEquals("稍后再发", get("v1/home/getMoreContent?contentType=1&limit=20").getJSONArray("data")
                .getJSONObject(0).getJSONObject("articleInfo").getString("content"));
    }

    @Test
    public void aTransportFailureIsRetriedThreeTimes() throws IOException {
        TestBackend.signIn("13800000001");
        AtomicInteger attempts = new AtomicInteger();
        BackendServer failing = new BackendServer().start();
        // Every upload to this second server throws, which counts as a transport failure for each
        // attempt.
        failing.route("POST", "v1/upload/image", call -> {
            attempts.incrementAndGet();
            throw new IllegalStateException("disk full");
        });
        // The host is swapped for this test only. The finally block puts the main server back and
        // stops the failing one even if the wait throws.
        DYHostAPI.useBackend(failing.url());
        try {
            manager.publishImageBeans(builder("1", "重试", null).build(), new ArrayList<>(Arrays.asList(new PublishImageBean(image("r.png")))));
            // Polls type 1 directly, for up to 300 idle rounds, until the task gives up.
            for (int i = 0; i < 300 && manager.isPublishing(1); i++) {
                TestBackend.idle();
            }
        } finally {
            DYHostAPI.useBackend(server.url());
            failing.stop();
        }
        // Four attempts means the first try plus three retries before the task ends with
        // sendingStatus 3.
        assertEquals(4, attempts.get());
        assertEquals(3, manager.getPublishInfoList().get(0).sendingStatus);
    }

    /** As the publish pages fill it: text, targetId, contentId (edit), content type. */
    private static CreateContentBean.Builder builder(String contentType, String text, String contentId) {
        // The content type goes to setTargetId, the text to setVideoPath and the contentId to
        // setVoteTitle. setContent always gets an empty string. A null contentId makes a new post.
        return new CreateContentBean.Builder().setVideoPath(text).setContent("").setVoteTitle(contentId).setTargetId(contentType);
    }

    private void awaitDone() {
        // Up to 200 idle rounds while any task of type 1, 2 or 4 is still publishing. The extra
        // idle after the loop lets work posted as the last task ended run before assertions.
        for (int i = 0; i < 200 && (manager.isPublishing(1) || manager.isPublishing(2) || manager.isPublishing(4)); i++) {
            TestBackend.idle();
        }
        TestBackend.idle();
    }

    /**
     * Type 1 holds text and type 2 an image path, as the rich-text tests use them.
     */
    private static UploadContentTypeBean block(int type, String value) {
        UploadContentTypeBean bean = new UploadContentTypeBean();
        bean.setType(type);
        bean.setValue(value);
        return bean;
    }

    private static String image(String name) throws IOException {
        // Each call gets its own temporary directory, so repeated names such as "e.png" never
        // overwrite an earlier file.
        File dir = Files.createTempDirectory("publish").toFile();
        File file = new File(dir, name);
        // Any name ending in "png" is written as PNG; every other name, such as "b.jpg", is
        // written as JPEG. Both are 4x4 RGB.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), name.endsWith("png") ? "png" : "jpg", file);
        return file.getPath();
    }

    private static PublishProgressCallback listener(List<String> heard) {
        return new PublishProgressCallback() {
            @Override
            public void onProgress(PublishProgressInfo progressInfo, PublishInfo publishInfo) {
                // Each progress event is recorded as "progress done/total", so a two-image mood
                // yields "progress 1/2" and then "progress 2/2".
                heard.add("progress " + progressInfo.completedUnitCount + "/" + progressInfo.totalUnitCount);
            }

            @Override
            public void onComplete(PublishInfo publishInfo) {
                heard.add("complete");
            }

            @Override
            public void onError(PublishInfo publishInfo) {
                heard.add("error");
            }
        };
    }

    private static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        // Reads the arguments two at a time as key and value. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static DYBridgeCallback bridge(JSONObject[] into) {
        return new DYBridgeCallback() {
            @Override
            public boolean onResult(JSONObject result) {
                // Keeps the latest result in the caller's one-element array. onError leaves it
                // unchanged, so a failed call leaves null there.
                into[0] = result;
                return true;
            }

            @Override
            public boolean onError(int code, String msg) {
                return false;
            }
        };
    }

    private JSONObject get(String path) throws IOException {
        // Paths are relative to the current backend URL; getInputStream throws IOException for an
        // HTTP error status.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; it only returns 0 for an
            // empty buffer, which this 8192-byte buffer never is.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 before parsing, so the Chinese text in responses
            // compares equal to the literals in the tests.
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    private static byte[] bytes(String url) throws IOException {
        // Reads the entire response at a URL the backend returned, such as an uploaded image or
        // video.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
