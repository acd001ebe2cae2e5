/*
 * Tests the gallery shown as HomeActivity's first tab and the IModuleHomeApi provider under
 * Robolectric, against TestBackend's state, which lives for the JVM. prepare() and the static
 * helpers (state, homeApi, settle, openHome, openGallery, dropStarted, nextFlutterPage, path,
 * params, confirmIn, waitFor, clickText) are also used by GalleryProviderTest. A typical test
 * signs in through TestBackend, opens home or a gallery, acts on views, calls settle() so backend
 * answers and posted UI work run, then asserts on views, DYKV, the clipboard, toasts or
 * BackendState maps. Because the state is shared, tests create their own presses with newPress or
 * undo their changes at the end.
 */
package com.dranorex.module.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;
import cn.dalroro.sdk.media.MediaManager;
import cn.dalroro.university.lib.launch.LaunchConfig;
import cn.dalroro.university.lib.launch.home.HomeActivity;

import com.alibaba.fastjson.JSONObject;
import com.dranorex.api.home.ClothPressBean;
import com.dranorex.api.home.IModuleHomeApi;
import com.dranorex.module.gallery.activity.GalleryActivity;
import com.dranorex.module.gallery.share.GalleryShare;
import com.dranorex.module.gallery.view.CarouselAdapter;
import com.dranorex.module.gallery.view.OverlayImageView;
import com.dranorex.sdk.flutter.activity.CustomFlutterActivity;
import com.dranorex.sdk.flutter.base.containers.DYFlutterActivity;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.home.R;
import com.evmeto.sdk.share.view.CommonShareDialog;
import com.evmeto.sdk.user.UserKit;
import com.evmeto.sdk.user.viewmodel.LoginEvent;
import com.evmeto.sdk.user.viewmodel.LoginStoreOwner;
import com.evmeto.tribe.lib.util.UIUtils;
import com.evmeto.tribe.lib.util.activitylauncher.ActivityLauncher;
import com.evmeto.tribe.lib.util.activitylauncher.RouterFragment;
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendState;

/** The dress-up gallery tab (first home tab) and its provider against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class GalleryTest {
    /**
     * Marks the find-dress hint as seen today: its unseen state loops a fade animation, which a
     * looper that runs to idle never leaves. The Flutter engine's event channel is up, so Flutter
     * pages open at once; no click or login event of another test is seen by this one.
     */
    @Before
    public void setUp() {
        prepare();
    }

    /**
     * Both test classes call this from setUp, and each step resets a value that is static and
     * would otherwise carry over from the previous test.
     */
    static void prepare() {
        DYKV.getDefault().putLong("more_dress", System.currentTimeMillis());
        UIUtils.lastClickTime = 0;
        new ViewModelProvider(LoginStoreOwner.INSTANCE).get(LoginEvent.class).getLoginState().setValue(null);
        TestBackend.flutterReady();
    }

    /**
     * Every helper reaches the backend through start(), so all tests in the JVM read and change
     * the same state.
     */
    static BackendState state() {
        return TestBackend.start().state;
    }

    /**
     * The provider is looked up through DYRouter on each call rather than being held in a field.
     */
    static IModuleHomeApi homeApi() {
        return DYRouter.getInstance().navigation(IModuleHomeApi.class);
    }

    /**
     * TestBackend.idle() runs twenty times so that work queued by one round also runs, such as a
     * UI update posted after a backend answer. The fixed count keeps the loop bounded.
     */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            TestBackend.idle();
        }
    }

    static int pressIdOf(String uid) {
        // A user's own press is the first entry of that user's clothPressIdList, for example user
        // 10001's press for the signed-in owner.
        return state().users.get(uid).getJSONArray("clothPressIdList").getIntValue(0);
    }

    /** The backend is shared by the tests of the JVM: a cloth press of user 10002 of its own. */
    static int newPress(int cloths) {
        // The press always belongs to 10002 under a fixed name, and newPress(0) gives an empty
        // press.
        int id = state().addClothPress("10002", "新衣橱", "").getIntValue("id");
        addCloths(id, cloths);
        return id;
    }

    /**
     * Scans every cloth of every press and counts those whose clothPressId string equals the id,
     * so 47 cloths added by newPress(47) give 47.
     */
    static int clothCount(int pressId) {
        int count = 0;
        for (JSONObject cloth : state().cloths.values()) {
            count += String.valueOf(pressId).equals(cloth.getString("clothPressId")) ? 1 : 0;
        }
        return count;
    }

    /** Home as the app shows it; the gallery is its first tab. */
    static Activity openHome() {
        // setup() runs the activity up to resumed. The assertion pins that the first home item's
        // fragment is GalleryFragment, so the gallery views found on home belong to it.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        assertTrue(LaunchConfig.instance.getHomeItemList().get(0).getItemFragment() instanceof GalleryFragment);
        dropStarted(home);
        return home;
    }

    /** Someone's gallery page, opened as the provider opens it. */
    static Activity openGallery(Activity host, int pressId) {
        // openUrl takes the press id as a string and is expected to start GalleryActivity, which
        // is then built from that same Intent.
        homeApi().openUrl(host, String.valueOf(pressId));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        settle();
        dropStarted(gallery);
        return gallery;
    }

    static void dropStarted(Activity activity) {
        // Each getNextStartedActivity call pops one intent, so the empty loop drains them until
        // null. Later assertions then see only what the test's own action started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the screen started on its way up
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static RecyclerView.Adapter<?> carousel(Activity activity) {
        // Besides the cloths, the adapter always has one add cell after them. An owner with n
        // cloths shows n + 1 items, and a signed-out home shows 1.
        return ((RecyclerView) activity.findViewById(R.id.gallery_recycler_view)).getAdapter();
    }

    /** The Flutter path of the next page the activity started, with its params. */
    static Intent nextFlutterPage(Activity activity) {
        // Pops one started intent and fails if none was started; the test reads the page's path
        // and params with path() and params().
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    static String path(Intent intent) {
        return intent.getStringExtra(DYFlutterActivity.EXTRA_URL);
    }

    static Map<String, Object> params(Intent intent) {
        // Builds the container from the Intent without running its lifecycle, so the params are
        // parsed the way the page itself parses them.
        return Robolectric.buildActivity(CustomFlutterActivity.class, intent).get().getContainerUrlParams();
    }

    /**
     * Types the value into the input dialog's edit field and presses its positive button. It
     * returns the same dialog so a test can check whether the dialog stayed open.
     */
    static Dialog confirmIn(Dialog dialog, String value) {
        ((EditText) dialog.findViewById(com.evmeto.module.LibCommonMaterial.R.id.idle_price_edit)).setText(value);
        dialog.findViewById(com.evmeto.module.LibCommonMaterial.R.id.positive_btn).performClick();
        return dialog;
    }

    static void addCloths(int pressId, int count) {
        for (int i = 0; i < count; i++) {
            // Cloths are named c0 to c(count-1), each with a matching image path.
            state().addCloth(pressId, "c" + i, "/cloth/c" + i + ".png");
        }
    }

    @Test
    public void ownWardrobeShowsOnTheFirstTabIsCachedForTheProviderAndClearsOnLogout() {
        TestBackend.signIn("13800000001");
        Activity home = openHome();
        int pressA = pressIdOf("10001");
        String name = state().clothPresses.get(pressA).getString("name");
        assertEquals(name, text(home, R.id.gallery_title));
        // The extra item is the add cell that follows the owner's cloths.
        assertEquals(clothCount(pressA) + 1, carousel(home).getItemCount());
        ClothPressBean cached = homeApi().getClothPress();
        assertEquals(name, cached.name);
        assertEquals(clothCount(pressA), cached.clothList.records.size());
        // The charm value the backend returns for 10001 is kept in DYKV under a key built from the
        // uid.
        assertEquals(12L, DYKV.getInstance().getLong("last_charm_value_10001", 0));

        UserKit.logout();
        settle();
        // Logout clears the cached press, and the title falls back to its placeholder text.
        assertNull(homeApi().getClothPress());
        assertEquals("点击修改衣橱名称", text(home, R.id.gallery_title));
    }

    @Test
    public void clothPagesLoadOnScrollUpToTheSecondPageOnly() {
        // 47 cloths are more than two pages.
        Activity gallery = openGallery(Robolectric.buildActivity(Activity.class).setup().get(), newPress(47));
        CarouselAdapter adapter = (CarouselAdapter) carousel(gallery);
        adapter.loadMore();
        settle();
        // After the first page and one loadMore the adapter holds 40. A second loadMore adds
        // nothing even though 7 cloths remain, so loading stops after the second page.
        assertEquals(40, adapter.getItemCount());
        adapter.loadMore();
        settle();
        assertEquals(40, adapter.getItemCount());
    }

    @Test
    public void renameSavesTheNameRefusesAnEmptyOneAndLongPressCopiesTheId() {
        TestBackend.signIn("13800000001");
        Activity home = openHome();
        int pressA = pressIdOf("10001");
        String name = state().clothPresses.get(pressA).getString("name");
        home.findViewById(R.id.gallery_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A name of only spaces counts as empty: a toast appears, the dialog stays open and the
        // backend name is unchanged.
        confirmIn(dialog, "   ");
        settle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(name, state().clothPresses.get(pressA).getString("name"));

        confirmIn(dialog, "新衣橱");
        settle();
        assertEquals("新衣橱", state().clothPresses.get(pressA).getString("name"));
        assertEquals("新衣橱", text(home, R.id.gallery_title));

        // A long press copies the press id, not its name, to the clipboard.
        home.findViewById(R.id.gallery_title).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(pressA), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Puts the original name back because other tests in the JVM read the same press.
        state().clothPresses.get(pressA).put("name", name);
    }

    @Test
    public void addCellPicksAPhotoUploadsItAndSavesTheNamedCloth() throws Exception {
        TestBackend.signIn("13800000001");
        Activity home = openHome();
        int pressA = pressIdOf("10001");
        int cloths = clothCount(pressA);
        RecyclerView list = home.findViewById(R.id.gallery_recycler_view);
        // The add cell sits at index cloths, right after the last cloth, and is scrolled into view
        // so that its view holder exists.
        list.scrollToPosition(cloths);
        settle();
        OverlayImageView addCell = (OverlayImageView) list.findViewHolderForAdapterPosition(cloths).itemView;
        addCell.editStatus.performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals("com.evmeto.ybimagepicker.image_picker.views.ImagePickerActivity", picker.getComponent().getClassName());

        ImagePickerUtil.delegate.setup(home);
        // The name is entered in the dialog first, and the picked photo is delivered afterwards.
        confirmIn(ShadowDialog.getLatestDialog(), "新裙子");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dress.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 8x32 PNG so the upload has file content to send.
            android.graphics.Bitmap.createBitmap(8, 32, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        Intent result = new Intent().putExtra("extra_result_items", items);
        ((RouterFragment) home.getFragmentManager().findFragmentByTag(ActivityLauncher.TAG))
                .onActivityResult(1002, Activity.RESULT_OK, result);
        settle();
        JSONObject added = null;
        for (JSONObject cloth : state().cloths.values()) {
            if ("新裙子".equals(cloth.getString("name"))) {
                added = cloth;
            }
        }
        assertNotNull(added);
        assertEquals(String.valueOf(pressA), added.getString("clothPressId"));
        // A non-empty cover shows the photo was uploaded before the cloth was saved.
        assertFalse(added.getString("cover").isEmpty());
        // The count is the old cloths plus the new one plus the add cell.
        assertEquals(cloths + 1 + 1, carousel(home).getItemCount());
    }

    @Test
    public void signedOutAddCellAndDressButtonOpenTheLoginPage() {
        Activity home = openHome();
        // Logging out after home is open shows how the tab reacts to the logout, not only its
        // signed-out first drawing.
        UserKit.logout();
        settle();
        RecyclerView list = home.findViewById(R.id.gallery_recycler_view);
        // Signed out, only the add cell is left, at position 0.
        assertEquals(1, list.getAdapter().getItemCount());
        ((OverlayImageView) list.findViewHolderForAdapterPosition(0).itemView).editStatus.performClick();
        assertEquals("/userCenter/login", path(nextFlutterPage(home)));
        // Settles before the second click so the first page start has finished.
        settle();
        home.findViewById(R.id.gallery_dress).performClick();
        assertEquals("/userCenter/login", path(nextFlutterPage(home)));
    }

    @Test
    public void dressUpAndAccessoriesOpenTheirFlutterPagesWithTheGallery() {
        TestBackend.signIn("13800000001");
        Activity home = openHome();
        String pressA = String.valueOf(pressIdOf("10001"));
        home.findViewById(R.id.gallery_dress).performClick();
        Intent dressUp = nextFlutterPage(home);
        assertEquals("/dress/up", path(dressUp));
        // String.valueOf lets the check pass whether the param came back as a number or a string.
        assertEquals(pressA, String.valueOf(params(dressUp).get("id")));
        settle();
        home.findViewById(R.id.icon_accessories).performClick();
        Intent accessories = nextFlutterPage(home);
        assertEquals("/dress/accessories", path(accessories));
        assertEquals("1", String.valueOf(params(accessories).get("isMe")));
        assertEquals("10001", String.valueOf(params(accessories).get("uid")));
    }

    @Test
    public void sharePosterGetsAShortUrlAndShowsTheQrCard() {
        TestBackend.signIn("13800000001");
        Activity home = openHome();
        String pressA = String.valueOf(pressIdOf("10001"));
        // The root view of the home screen is passed as the view for the poster.
        GalleryShare.INSTANCE.showShareView(home, pressA, homeApi().getClothPress(),
                home.findViewById(R.id.gallery_title).getRootView(), home, "s1");
        settle();
        boolean shortened = false;
        for (String url : state().shortUrls.values()) {
            // The poster's short URL is found by scanning every stored URL, because its key is not
            // known beforehand.
            shortened |= url.contains("galleryId=" + pressA);
        }
        assertTrue(shortened);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The player lives for the process: the test starts from no media, as a new process does. The home
     * stays open (music plays only while a screen is open).
     */
    @Test
    public void musicSwitchIsOnByDefaultPlaysPausesAndPersistsTheToggle() throws Exception {
        // MediaManager keeps its handler, pending messages, state, player and media id in static
        // fields that outlive a test. They are reset by reflection to state 0 with nothing queued
        // and no player.
        Field handler = MediaManager.class.getDeclaredField("mediaManagerHandler");
        handler.setAccessible(true);
        ((android.os.Handler) handler.get(null)).removeCallbacksAndMessages(null);
        Field pending = MediaManager.class.getDeclaredField("pendingMessages");
        pending.setAccessible(true);
        ((java.util.List<?>) pending.get(null)).clear();
        for (String name : new String[]{"state", "mediaPlayer", "mediaId"}) {
            Field field = MediaManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // The boxed 0 is unboxed into the state field, and the other two fields are set to
            // null.
            field.set(null, name.equals("state") ? (Object) 0 : null);
        }
        boolean skipLaunch = SoraActivity.skipLaunch;
        // skipLaunch is forced on only while home opens, then restored, because it is static and
        // shared with other tests.
        SoraActivity.skipLaunch = true;
        Activity home = openHome();
        SoraActivity.skipLaunch = skipLaunch;
        assertTrue(GalleryConfig.Companion.isGlobalMusicOn());
        // The default on state is also written to storage_bridge_kv as "1".
        assertEquals("1", DYKV.of("storage_bridge_kv").getString("GlobalMusicIsOn", ""));
        View music = home.findViewById(R.id.icon_music);
        assertTrue(music.isActivated());
        waitFor(() -> player() != null && player().isPlaying());
        // The player instance is captured so that the pause and resume checks below look at the
        // same instance.
        android.media.MediaPlayer player = player();
        music.performClick();
        // One click turns the switch off, stores "0" and pauses the player; a second click turns
        // it back on and playback resumes.
        assertFalse(music.isActivated());
        assertEquals("0", DYKV.of("storage_bridge_kv").getString("GlobalMusicIsOn", ""));
        assertFalse(GalleryConfig.Companion.isGlobalMusicOn());
        waitFor(() -> !player.isPlaying());
        music.performClick();
        assertTrue(GalleryConfig.Companion.isGlobalMusicOn());
        waitFor(player::isPlaying);
    }

    static android.media.MediaPlayer player() {
        try {
            Field field = MediaManager.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return (android.media.MediaPlayer) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Idles at most 100 times and stops early once the condition holds. The final assertion
        // fails with "timed out" if it never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            TestBackend.idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Signing in binds the push alias of the user (as the observer calls it) and signing out removes it. */
    @Test
    public void loginObserverBindsThePushAliasOnSignInAndUnbindsItOnSignOut() {
        Activity home = openHome();
        // The alias calls below are made only after the push client id exists.
        waitFor(() -> com.igexin.sdk.PushManager.getInstance().getClientid(home) != null);
        // Removes any alias 10001 left by an earlier test, so the binding checked next comes from
        // this sign-in.
        com.igexin.sdk.PushManager.getInstance().unBindAlias(home, "10001", true);
        TestBackend.signIn("13800000001");
        waitFor(() -> com.igexin.sdk.PushManager.getInstance().getAliases().contains("10001"));
        UserKit.logout();
        waitFor(() -> !com.igexin.sdk.PushManager.getInstance().getAliases().contains("10001"));
        // Signing out also resets the title to its placeholder.
        assertEquals("点击修改衣橱名称", text(home, R.id.gallery_title));
    }

    @Test
    public void tappingAnUnnamedClothAsksForANameSavesItAndOpensTheCloth() {
        TestBackend.signIn("13800000001");
        int pressA = pressIdOf("10001");
        // The unnamed cloth is added before home opens so the first load includes it.
        JSONObject unnamed = state().addCloth(pressA, "", "/cloth/new.png");
        Activity home = openHome();
        RecyclerView list = home.findViewById(R.id.gallery_recycler_view);
        // The new cloth is expected as the last cloth cell, one before the add cell.
        int at = clothCount(pressA) - 1;
        list.scrollToPosition(at);
        settle();
        ((OverlayImageView) list.findViewHolderForAdapterPosition(at).itemView).scaleArea.performClick();
        confirmIn(ShadowDialog.getLatestDialog(), "小白裙");
        settle();
        assertEquals("小白裙", state().cloths.get(unnamed.getLong("id")).getString("name"));
        Intent detail = nextFlutterPage(home);
        assertEquals("/dress/detail", path(detail));
        // The detail page gets the cloth in its data param, and its id matches the cloth that was
        // just named.
        assertEquals(unnamed.getString("id"), String.valueOf(((Map<?, ?>) params(detail).get("data")).get("id")));
        // Removes the cloth so other tests keep the press's original cloth count.
        state().cloths.remove(unnamed.getLong("id"));
    }

    /** The home stays open (a launch check would finish it, and the share panel refuses a finishing screen). */
    @Test
    public void copyLinkCopiesTheShortUrlOfTheGallery() {
        TestBackend.signIn("13800000001");
        boolean skipLaunch = SoraActivity.skipLaunch;
        SoraActivity.skipLaunch = true;
        Activity home = openHome();
        SoraActivity.skipLaunch = skipLaunch;
        String pressA = String.valueOf(pressIdOf("10001"));
        home.findViewById(R.id.btn_share).performClick();
        settle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        settle();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The short URL's key is its last path segment, and the URL stored under that key must
        // point to this gallery.
        assertTrue(state().shortUrls.get(copied.substring(copied.lastIndexOf('/') + 1)).contains("galleryId=" + pressA));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    static void clickText(View root, String text) {
        View view = TestBackend.viewWithText(root, text);
        assertNotNull("no " + text, view);
        // The view holding the text often has no click listener of its own, so the code climbs to
        // the nearest ancestor that has one, such as the row containing the label.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void pullingTheListPastItsEndOpensFindDressAndMarksItSeen() {
        TestBackend.signIn("13800000001");
        Activity home = openHome();
        // Sets the seen time 1 ms in the past so the final check can prove the release refreshed
        // it.
        long seen = System.currentTimeMillis() - 1;
        DYKV.getDefault().putLong("more_dress", seen);
        RecyclerView list = home.findViewById(R.id.gallery_recycler_view);
        // A scroll far larger than the list moves it to its end, and the assertion confirms it
        // cannot scroll further right.
        list.scrollBy(100000, 0);
        settle();
        assertFalse(list.canScrollHorizontally(1));
        View layout = home.findViewById(R.id.over_scroll_layout);
        float x = list.getRight() - 10f;
        float y = list.getHeight() / 2f;
        // Presses near the right edge, then drags left past the end in two moves, ending 10 px
        // from the list's left edge.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 20f, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, list.getLeft() + 10f, y, 0));
        settle();
        // Nothing opens while the finger is still down.
        assertNull(shadowOf(home).getNextStartedActivity());
        View handle = home.findViewById(R.id.find_dress_bg);
        // While held, the pulled handle is 65 dp wide.
        assertEquals(DYDensityUtils.dp2px(65f), handle.getWidth());
        // Releasing the drag opens the find-dress page and stores a newer seen time under
        // more_dress.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, list.getLeft() + 10f, y, 0));
        Intent findDress = nextFlutterPage(home);
        assertEquals("/dress/findDress", path(findDress));
        assertTrue(DYKV.getDefault().getLong("more_dress") > seen);
    }
}
