/*
 * Robolectric tests that drive the community tab of the home screen against a TestBackend, whose
 * BackendState the tests fill with posts, follows and banners and later read to check what the app
 * sent. Each test opens home through openTab, which prunes LaunchConfig's home items, builds
 * HomeActivity and waits until the square page holds rows. The page helpers then reach into the
 * tab's ViewPager, each page's RecyclerView and its ListAdapter data. Background work advances
 * only when TestBackend.idle runs, so waitFor polls a condition for up to 100 idle rounds and idle
 * runs a fixed number. Flutter pages and other screens are checked as the next activity home
 * started.
 */
package cn.dalroro.gallery.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;
import cn.dalroro.gallery.api.community.DetailInfoBean;
import cn.dalroro.gallery.api.community.ILikeListener;
import cn.dalroro.gallery.api.community.IModuleCommunityApi;
import cn.dalroro.gallery.api.manager.FollowManager;
import cn.dalroro.gallery.api.community.LikeManager;
import cn.dalroro.gallery.community.adapter.CommunityCatePagerAdapter;
import cn.dalroro.gallery.community.fragment.CommunityCateFragment;
import cn.dalroro.gallery.community.fragment.CommunityFragment;
import cn.dalroro.gallery.community.item.CommunityBannerInfo;
import cn.dalroro.gallery.community.item.CommunityFollowDressListInfo;
import cn.dalroro.gallery.community.item.CommunityFollowEmptyListInfo;
import cn.dalroro.gallery.community.item.CommunityFollowUpdateListInfo;
import cn.dalroro.gallery.community.item.CommunityMoodListInfo;
import cn.dalroro.gallery.community.item.CommunityRecommendInfo;
import cn.dalroro.gallery.community.item.CommunityVideoListInfo;
import cn.dalroro.gallery.community.item.CommunityWardrobeInfo;
import cn.dalroro.university.lib.launch.HomeItem;
import cn.dalroro.university.lib.launch.LaunchConfig;
import cn.dalroro.university.lib.launch.home.HomeActivity;
import cn.dalroro.university.lib.list.ListAdapter;
import cn.dalroro.university.lib.list.ListInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranorex.module.gallery.GalleryFragment;
import com.dranorex.module.gallery.activity.GalleryActivity;
import com.dranorex.sdk.flutter.base.containers.DYFlutterActivity;
import com.evmeto.lib.DYFlycoTabLayout.SlidingTabLayout;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.previewimage.module_image_preview.views.ImagePreviewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendState;

/** The community tab as the home screen shows it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class CommunityTest {
    /**
     * Uids that posts are published under and followed by; the assertions treat the account signed
     * in with the number ending 1 as A and the one ending 2 as B.
     */
    private static final String A = "10001";
    private static final String B = "10002";

    /**
     * Tests write posts and resources straight into this state and read it back afterwards to see
     * which requests the app made.
     */
    private final BackendState state = TestBackend.start().state;
    /**
     * Set by every openTab call and used by nextFlutterPage and the follow and like checks; null
     * until a tab has been opened.
     */
    private HomeActivity home;

    /** The Flutter engine's event channel is up, so Flutter pages open at once. */
    @Before
    public void flutterReady() {
        TestBackend.flutterReady();
    }

    // ---- container

    @Test
    public void tabShowsFollowSquareCategoriesAndHotWordsAndOpensCardsAndSearch() {
        TestBackend.signIn("13800000002");
        CommunityCateFragment cate = openTab();
        SlidingTabLayout tabs = cate.getView().findViewById(R.id.slide_tab_layout);
        List<String> titles = new ArrayList<>();
        // Reads every tab's title in order so the whole category list, and its order, is compared
        // at once.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleView(i).getText().toString());
        }
        assertEquals(List.of("关注", "广场", "穿搭", "好物", "日常"), titles);
        // Index 1 is the square, so the tab opens on the square rather than on the follow page at
        // 0.
        assertEquals(1, tabs.getCurrentTab());
        ViewFlipper words = cate.getView().findViewById(R.id.search_view_flipper);
        // The flipper holds one child per hot word from the backend, and the first child shows the
        // first word.
        assertEquals(2, words.getChildCount());
        assertEquals("通勤穿搭", ((TextView) words.getChildAt(0)).getText().toString());

        // Both the card and the search box start a Flutter activity; nextFlutterPage takes each
        // intent off the queue, so the second assert sees only the search page.
        cate.getView().findViewById(R.id.community_card).performClick();
        assertEquals("/dress/findDress", nextFlutterPage());
        cate.getView().findViewById(R.id.search_layout).performClick();
        assertEquals("/home/search", nextFlutterPage());
    }

    // ---- square and category feeds

    @Test
    public void squareShowsWardrobesAndPostsPagesToTheEndAndRefreshShowsNewPosts() {
        // 25 posts are more than one page: the first load shows 20, so it takes one load-more to
        // reach the other 5.
        for (int i = 0; i < 25; i++) {
            publish(A, "2", "第" + i + "条");
        }
        CommunityCateFragment cate = openTab();
        CommunityFragment square = (CommunityFragment) page(cate, 1);
        List<ListInfo> items = data(square.getView());
        // Row 0 is the wardrobe strip, so posts start after it; contentIds skips rows that carry
        // no post.
        assertTrue(items.get(0) instanceof CommunityWardrobeInfo);
        assertEquals(20, contentIds(items).size());
        // Newest first: the last post published, number 24, heads the feed.
        assertEquals("第24条", title(contentIds(items).get(0)));

        square.onLoadMore(refresh(square.getView()));
        // all counts every content in state, including any the backend held before these 25, so
        // after the second page the feed must list exactly that many.
        int all = state.contents.size();
        waitFor(() -> contentIds(data(square.getView())).size() > 20);
        assertEquals(all, contentIds(data(square.getView())).size());
        // A load-more past the end adds nothing and must set SmartRefreshLayout's private
        // noMoreData flag, which noMoreData reads by reflection.
        square.onLoadMore(refresh(square.getView()));
        idle(20);
        assertEquals(all, contentIds(data(square.getView())).size());
        assertTrue(noMoreData(refresh(square.getView())));

        // Page index 3 must list only posts with cateId "2", the category all 25 posts were
        // published in.
        View goods = show(cate, 3);
        waitFor(() -> !contentIds(data(goods)).isEmpty());
        for (String id : contentIds(data(goods))) {
            assertEquals("2", state.contents.get(id).getString("cateId"));
        }

        // Back on the square before refreshing. After the refresh the wait asks for a new fragment
        // at index 1 with a view and posts, because square and its view are stale from then on.
        pager(cate).setCurrentItem(1);
        String fresh = publish(B, "1", "刚刚发布");
        square.onRefresh(refresh(square.getView()));
        waitFor(() -> page(cate, 1) != square && page(cate, 1).getView() != null
                && !contentIds(data(page(cate, 1).getView())).isEmpty());
        // fresh is the newest post, so it must come first in the rebuilt square.
        assertEquals(fresh, contentIds(data(page(cate, 1).getView())).get(0));
    }

    @Test
    public void aLoadMorePageAfterAnEmptyRefreshIsShown() {
        // An empty showData followed by appendData of the earlier rows must leave exactly those
        // rows: appending still works after a refresh that emptied the list.
        publish(A, "2", "一条");
        CommunityFragment square = (CommunityFragment) page(openTab(), 1);
        List<ListInfo> shown = new ArrayList<>(data(square.getView()));
        square.showData(new ArrayList<>());
        square.appendData(shown);
        assertEquals(shown, data(square.getView()));
    }

    @Test
    public void reTappingTheTabScrollsTheFeedToTheTopAndAtTheTopRefreshesIt() {
        // 25 posts give the list enough rows to be scrolled away from the top.
        for (int i = 0; i < 25; i++) {
            publish(A, "2", "第" + i + "条");
        }
        // Keeps the gallery item too, so the community tab sits at index 1 of the home list.
        CommunityCateFragment cate = openTab(true);
        View square = page(cate, 1).getView();
        // Laying out row 15 scrolls the list there, so it can still scroll up.
        row(square, 15);
        assertTrue(list(square).canScrollVertically(-1));
        // The first tap, made while scrolled, must only bring the list back to the top.
        tapTab();
        waitFor(() -> !list(square).canScrollVertically(-1));

        // At the top a second tap refreshes; the wait goes through page(cate, 1) since the refresh
        // can replace the page fragment, and ends once fresh leads the feed.
        String fresh = publish(B, "1", "刚刚发布");
        tapTab();
        waitFor(() -> page(cate, 1).getView() != null && !contentIds(data(page(cate, 1).getView())).isEmpty()
                && fresh.equals(contentIds(data(page(cate, 1).getView())).get(0)));
    }

    // ---- follow feed

    @Test
    public void followFeedShowsFollowedPostsAndClothsElseRecommendsWardrobes() {
        // B is signed in, and the assertions below expect every post in B's follow feed to belong
        // to A.
        TestBackend.signIn("13800000002");
        CommunityCateFragment cate = openTab();
        View follow = page(cate, 0).getView();
        waitFor(() -> !contentIds(data(follow)).isEmpty());
        for (String id : contentIds(data(follow))) {
            assertEquals(A, state.contents.get(id).getJSONObject("ownerInfo").getString("uid"));
        }
        // Besides the posts, the follow page has a strip of wardrobe updates, whose first entry is
        // an update row.
        RecyclerView updates = follow.findViewById(R.id.community_cloth_update_recycler_view);
        assertEquals(View.VISIBLE, follow.findViewById(R.id.community_cloth_update_layout).getVisibility());
        assertTrue(((ListAdapter) updates.getAdapter()).getData().get(0) instanceof CommunityFollowUpdateListInfo);
        // The nested list has no children until it is measured and laid out; the first row's click
        // opens the dress detail page.
        updates.measure(0, 0);
        updates.layout(0, 0, 1000, 300);
        updates.getChildAt(0).findViewById(R.id.root_layout).performClick();
        assertEquals("/dress/detail", nextFlutterPage());
        // Opening the update makes the app tell the backend, and A then appears in B's set in
        // followFeedCleaned.
        waitFor(() -> state.setOf(state.followFeedCleaned, B).contains(A));
    }

    @Test
    public void followFeedWithNothingFollowedRecommendsWardrobesToFollow() {
        // A follows no one, so the feed shows the empty header at row 0 and a wardrobe
        // recommendation owned by B at row 1.
        TestBackend.signIn("13800000001");
        CommunityCateFragment cate = openTab();
        View follow = page(cate, 0).getView();
        waitFor(() -> !data(follow).isEmpty());
        List<ListInfo> items = data(follow);
        assertTrue(items.get(0) instanceof CommunityFollowEmptyListInfo);
        assertTrue(items.get(1) instanceof CommunityFollowDressListInfo);
        assertEquals(B, ((CommunityFollowDressListInfo) items.get(1)).getCollocation().getOwner());

        // Follow from the recommendation, then unfollow after the confirmation sheet.
        // The follow tag reaches the push channel through IPushProvider.
        waitFor(() -> com.igexin.sdk.PushManager.getInstance().getClientid(home) != null);
        // The same button follows and then unfollows, and the unfollow waits for a confirmation
        // sheet.
        View button = row(follow, 1).findViewById(R.id.text_follow);
        button.performClick();
        waitFor(() -> state.setOf(state.following, A).contains(B));
        waitFor(() -> com.igexin.sdk.PushManager.getInstance().getTags().contains("fo_" + B));
        // Idling lets the follow finish and the button change state before the second tap.
        idle(10);
        button.performClick();
        clickInLatestDialog("确认");
        waitFor(() -> !state.setOf(state.following, A).contains(B));
        waitFor(() -> !com.igexin.sdk.PushManager.getInstance().getTags().contains("fo_" + B));
    }

    // ---- like

    @Test
    public void likeAndUnlikeChangeCountAndIconOnlyWhenSignedIn() {
        // A post in cateId "1", the newest, so it is the first post row of the square.
        publish(A, "1", "新帖");
        CommunityCateFragment cate = openTab();
        View square = page(cate, 1).getView();
        int row = firstContentRow(data(square));
        String id = contentIds(data(square)).get(0);
        TextView like = row(square, row).findViewById(R.id.like_text);
        // Signed out, a tap opens the login page and records no like for the post.
        like.performClick();
        assertEquals("/userCenter/login", nextFlutterPage());
        assertTrue(state.upDowns.get(id) == null || state.upDowns.get(id).isEmpty());

        TestBackend.signIn("13800000002");
        idle(20); // signing in refreshes the feeds
        // The page is looked up again after the refresh, because signing in may have replaced its
        // fragment.
        waitFor(() -> page(cate, 1).getView() != null && !data(page(cate, 1).getView()).isEmpty());
        View feed = page(cate, 1).getView();
        int at = firstContentRow(data(feed));
        row(feed, at).findViewById(R.id.like_text).performClick();
        // The count shown goes from 0 to 1, the backend stores status "1" under B, and the row's
        // own bean is updated as well.
        waitFor(() -> "1".equals(likeText(feed, at)));
        assertEquals("1", state.upDowns.get(id).get(B));
        assertEquals("1", detail(data(feed).get(at)).upDownInfo.getUpDownStatus());
        // Idle before the second tap so the first change has fully settled.
        idle(10);
        row(feed, at).findViewById(R.id.like_text).performClick();
        waitFor(() -> "0".equals(likeText(feed, at)));
        // An unlike removes B's entry entirely rather than storing "0".
        assertFalse(state.upDowns.get(id).containsKey(B));
    }

    /**
     * Reads the like count shown in the row at index; row lays the list out first so the holder
     * exists.
     */
    private static String likeText(View page, int index) {
        return row(page, index).<TextView>findViewById(R.id.like_text).getText().toString();
    }

    @Test
    public void likeCountsOnePerUserAndFailuresReachListenersAndFollowNeedsSignIn() {
        // Opened signed out only so that home exists for the follow call.
        openTab();
        // A follow while signed out opens the login page and leaves A's following set unchanged.
        FollowManager.getInstance().follow(home, B, true, null);
        assertEquals("/userCenter/login", nextFlutterPage());
        assertFalse(state.setOf(state.following, A).contains(B));

        String id = publish(A, "1", "点赞");
        List<String> heard = new ArrayList<>();
        // Each callback is stored as status:num:success, so a failed change that gives an empty
        // num reads "1::false".
        ILikeListener listener = (contentId, status, num, success) -> heard.add(status + ":" + num + ":" + success);
        LikeManager.INSTANCE.addListener(listener);
        // Signed out, the change fails and the listener hears it once.
        LikeManager.INSTANCE.changeLikeStatus("1", id);
        waitFor(() -> heard.size() == 1);
        assertEquals("1::false", heard.get(0));

        TestBackend.signIn("13800000002");
        LikeManager.INSTANCE.changeLikeStatus("1", id);
        waitFor(() -> heard.size() == 2);
        // A second like by the same user still reports 1: likes count once per user.
        LikeManager.INSTANCE.changeLikeStatus("1", id);
        waitFor(() -> heard.size() == 3);
        LikeManager.INSTANCE.changeLikeStatus("0", id);
        waitFor(() -> heard.size() == 4);
        // Once removed, the listener hears nothing; after 20 idle rounds the list still holds
        // exactly four entries.
        LikeManager.INSTANCE.removeListener(listener);
        LikeManager.INSTANCE.changeLikeStatus("1", id);
        idle(20);
        assertEquals(List.of("1::false", "1:1:true", "1:1:true", "0:0:true"), heard);
    }

    // ---- post menu

    @Test
    public void ownerDeletesPostAndItLeavesSquareAndCategoryFeeds() {
        // A is signed in and owns the post, so its menu offers delete.
        TestBackend.signIn("13800000001");
        String id = publish(A, "3", "要删除的");
        CommunityCateFragment cate = openTab();
        View square = page(cate, 1).getView();
        // Page 4 shows cateId "3", the post's category; it is opened first so its view exists when
        // the deletion arrives.
        View daily = show(cate, 4);
        waitFor(() -> contentIds(data(daily)).contains(id));
        pager(cate).setCurrentItem(1);
        assertEquals(id, contentIds(data(square)).get(0));
        // Delete, then confirm in the second sheet.
        row(square, firstContentRow(data(square))).findViewById(R.id.moreLayout).performClick();
        clickInLatestDialog("删除");
        clickInLatestDialog("确认");
        waitFor(() -> !state.contents.containsKey(id));
        // After the backend drops the post, a few more rounds let both feeds take out its row.
        idle(5);
        assertFalse(contentIds(data(square)).contains(id));
        assertFalse(contentIds(data(daily)).contains(id));
    }

    @Test
    public void othersPostMenuReportsAndShields() {
        // B views A's post, so the menu offers report and shield rather than delete.
        TestBackend.signIn("13800000002");
        String id = publish(A, "1", "别人的");
        CommunityCateFragment cate = openTab();
        View square = page(cate, 1).getView();
        View more = row(square, firstContentRow(data(square))).findViewById(R.id.moreLayout);
        more.performClick();
        clickInLatestDialog("举报");
        // Report opens a Flutter page, which nextFlutterPage takes off the queue before the second
        // menu.
        assertEquals("/userCenter/report", nextFlutterPage());
        idle(10);
        more.performClick();
        clickInLatestDialog("屏蔽");
        // The shield sheet's second level hides this post, recorded under B in blackContents.
        clickInLatestDialog("屏蔽此条帖子");
        waitFor(() -> state.setOf(state.blackContents, B).contains(id));
    }

    // ---- open post and author

    @Test
    public void commentOpensPostDetailAvatarTheAuthorsHomepageAndWardrobeItsGallery() {
        CommunityCateFragment cate = openTab();
        View square = page(cate, 1).getView();
        int row = firstContentRow(data(square));
        row(square, row).findViewById(R.id.comment_text).performClick();
        // A comment tap opens the post detail page with the post's contentId among its params.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("/feed/detail", detail.getStringExtra(DYFlutterActivity.EXTRA_URL));
        assertEquals(contentIds(data(square)).get(0), ((DYFlutterActivity.SerializableMap)
                detail.getSerializableExtra(DYFlutterActivity.EXTRA_PARAMS)).getMap().get("contentId"));
        idle(10);
        // Any started activity is accepted for the avatar tap; only its presence is checked.
        row(square, row).findViewById(R.id.avatar).performClick();
        Intent author = shadowOf(home).getNextStartedActivity();
        assertNotNull(author);
        idle(10);
        // Row 0 is the wardrobe strip; its nested list needs its own measure and layout before it
        // has children to click.
        RecyclerView wardrobes = row(square, 0).findViewById(R.id.wardrobe_recycler_view);
        wardrobes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        wardrobes.layout(0, 0, 1080, 600);
        wardrobes.getChildAt(wardrobes.getChildCount() - 1).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A banner of the square leads through the push routes to a gallery (the demo banner is of another
     * channel and leads nowhere).
     */
    @Test
    public void imagesOpenThePreviewAVideoItsPageAndABannerItsRoute() {
        // the banners the app fetches as it starts are stored first
        waitFor(() -> !DYKV.getDefault().getString("bannerKey").isEmpty());
        // The banner's jump route leads to B's first gallery.
        String gallery = state.users.get(B).getJSONArray("clothPressIdList").getString(0);
        JSONObject banner = BackendState.resource("t7", "0", "活动", "/banner/7.png");
        banner.put("jumpUrl", "ad://app/jump?route=gallery&galleryId=" + gallery);
        // Added to resource list "1", and taken out again in finally so the state is restored even
        // if an assert fails.
        state.resources.get("1").add(banner);
        try {
            // Written only after the wait, so the startup write of bannerKey cannot overwrite
            // these resources afterwards.
            DYKV.getDefault().putString("bannerKey", JSON.toJSONString(state.resources));
            // A video post, contentType "2", is built by hand because publish only makes moods.
            JSONObject video = new JSONObject();
            video.put("contentType", "2");
            video.put("cateId", "1");
            JSONObject videoInfo = new JSONObject();
            videoInfo.put("content", "视频");
            videoInfo.put("cover", "/video/cover.png");
            video.put("videoInfo", videoInfo);
            String videoId = state.addContent(A, video).getString("contentId");
            String moodId = publish(A, "1", "有图");
            // Two images on the mood, so the image grid has a position 1.
            state.contents.get(moodId).getJSONObject("articleInfo").put("imgVos", List.of("/img/1.png", "/img/2.png"));
            CommunityCateFragment cate = openTab();
            View square = page(cate, 1).getView();
            List<ListInfo> items = data(square);

            RecyclerView images = row(square, items.indexOf(info(items, moodId))).findViewById(R.id.community_mood_images);
            images.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            images.layout(0, 0, 1080, 1000);
            // Position 1 is the second image; its click opens the image preview.
            images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view).performClick();
            Intent preview = shadowOf(home).getNextStartedActivity();
            assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
            idle(10);

            row(square, items.indexOf(info(items, videoId))).findViewById(R.id.root_view).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals("/feed/video", page.getStringExtra(DYFlutterActivity.EXTRA_URL));
            assertEquals(videoId, ((DYFlutterActivity.SerializableMap)
                    page.getSerializableExtra(DYFlutterActivity.EXTRA_PARAMS)).getMap().get("contentId"));
            idle(10);

            // at ends as the index of the last banner row, or -1 if the feed shows none.
            int at = -1;
            for (int i = 0; i < items.size(); i++) {
                at = items.get(i) instanceof CommunityBannerInfo ? i : at;
            }
            assertTrue(at >= 0);
            // The banner image is found as a DYImageView that has a click listener.
            View image = clickable(row(square, at), DYImageView.class);
            assertNotNull(image);
            image.performClick();
            assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // The list builds its rows anew, with a new holder for the banner: it shows its pages again.
            list(square).setAdapter(list(square).getAdapter());
            assertNotNull(clickable(row(square, at), DYImageView.class));
        } finally {
            state.resources.get("1").remove(banner);
        }
    }

    /**
     * Returns the row whose post has contentId and fails the test otherwise, so the indexOf calls
     * that use it never see -1.
     */
    private static ListInfo info(List<ListInfo> items, String contentId) {
        for (ListInfo info : items) {
            if (detail(info) != null && contentId.equals(detail(info).contentId)) {
                return info;
            }
        }
        throw new AssertionError("no post " + contentId);
    }

    /**
     * Searches view's tree for a view of type that has a click listener; null when there is none.
     */
    private static View clickable(View view, Class<?> type) {
        return TestBackend.findView(view, each -> type.isInstance(each) && each.hasOnClickListeners());
    }

    // ---- list items for other modules

    @Test
    public void listItemFactoriesShowPostsInOtherModulesLists() {
        // An activity of its own serves as the list's context; openTab is not needed for these
        // factories.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        IModuleCommunityApi api = DYRouter.getInstance().navigation(IModuleCommunityApi.class);
        DetailInfoBean post = JSON.toJavaObject(state.contents.get(publish(A, "1", "我的动态")), DetailInfoBean.class);
        // The list and card forms of the same post, shown with the header, footer and empty items
        // the module also supplies.
        List<ListInfo> infos = new ArrayList<>(List.of(api.createListInfo(post, true), api.createCardListInfo(post, true)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ListAdapter(activity, List.of(api.createHeaderItem(), api.createFooterItem(), api.createEmptyItem()), infos));
        // 6000 pixels high so both rows are laid out and both holders exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < infos.size(); i++) {
            // Each row must show the post's title somewhere in its tree.
            assertNotNull("row " + i, TestBackend.viewWithText(list.findViewHolderForAdapterPosition(i).itemView, "我的动态"));
        }
    }

    // ---- helpers

    /** Home with the tab the Application added through the provider (the other areas' tabs left out). */
    private CommunityCateFragment openTab() {
        return openTab(false);
    }

    /**
     * keepGallery: the gallery tab stays first, so the community tab has its index 1 in the home list; its
     * find-dress hint is marked seen today (the unseen hint loops a fade that idling never leaves).
     */
    private CommunityCateFragment openTab(boolean keepGallery) {
        DYKV.getDefault().putLong("more_dress", System.currentTimeMillis());
        // Keeps the community item, and the gallery item when asked, so the home bar holds only
        // these tabs.
        LaunchConfig.instance.getHomeItemList().removeIf(item -> !(item.getItemFragment() instanceof CommunityCateFragment
                || keepGallery && item.getItemFragment() instanceof GalleryFragment));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(10);
        CommunityCateFragment cate = null;
        for (HomeItem item : LaunchConfig.instance.getHomeItemList()) {
            if (item.getItemFragment() instanceof CommunityCateFragment) {
                cate = (CommunityCateFragment) item.getItemFragment();
                // Clicking the item's view selects the tab as a user tap does.
                item.getItemView().performClick();
            }
        }
        CommunityCateFragment tab = cate;
        // Ready once the pager has more than 2 pages and the square page has rows.
        waitFor(() -> pager(tab).getAdapter() != null && pager(tab).getAdapter().getCount() > 2
                && page(tab, 1).getView() != null && !data(page(tab, 1).getView()).isEmpty());
        // Each call takes one started intent off the queue, so later checks see only what the test
        // itself starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what home started before the tab was opened
        }
        idle(10);
        return tab;
    }

    /** Taps the community tab in the home bar again. */
    private static void tapTab() {
        for (HomeItem item : LaunchConfig.instance.getHomeItemList()) {
            if (item.getItemFragment() instanceof CommunityCateFragment) {
                item.getItemView().performClick();
            }
        }
        // Two rounds let the reselect handling run.
        idle(2);
    }

    /** Shows the page at index, as a tap on its tab does, and returns its view once it has one. */
    private static View show(CommunityCateFragment cate, int index) {
        // Pages can be created lazily, so the view is awaited after switching.
        pager(cate).setCurrentItem(index);
        waitFor(() -> page(cate, index).getView() != null);
        return page(cate, index).getView();
    }

    private static ViewPager pager(CommunityCateFragment cate) {
        return cate.getView().findViewById(R.id.view_pager);
    }

    private static Fragment page(CommunityCateFragment cate, int index) {
        // The adapter's fragment list is read on every call, because a refresh can put a new
        // fragment at an index.
        return ((CommunityCatePagerAdapter) pager(cate).getAdapter()).fragments.get(index);
    }

    private static RecyclerView list(View page) {
        RecyclerView list = page.findViewById(R.id.community_recycler_view);
        // The follow page uses another id for its list.
        return list != null ? list : page.findViewById(R.id.community_follow_recycler_view);
    }

    private static List<ListInfo> data(View page) {
        return ((ListAdapter) list(page).getAdapter()).getData();
    }

    private static SmartRefreshLayout refresh(View page) {
        return page.findViewById(R.id.community_refresh_layout);
    }

    /** The row view of the list entry at index, laid out. */
    private static View row(View page, int index) {
        RecyclerView list = list(page);
        // Scrolling, then measuring and laying out at 1080 by 1920, binds the row, so
        // findViewHolderForAdapterPosition returns its holder.
        list.scrollToPosition(index);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * Only these three row types carry a post; for every other type this returns null, and
     * contentIds and firstContentRow skip such rows.
     */
    private static DetailInfoBean detail(ListInfo info) {
        if (info instanceof CommunityRecommendInfo) {
            return ((CommunityRecommendInfo) info).getDetailInfo();
        } else if (info instanceof CommunityMoodListInfo) {
            return ((CommunityMoodListInfo) info).getDetailInfoBean();
        } else if (info instanceof CommunityVideoListInfo) {
            return ((CommunityVideoListInfo) info).getDetailInfoBean();
        }
        return null;
    }

    private static List<String> contentIds(List<ListInfo> items) {
        List<String> ids = new ArrayList<>();
        for (ListInfo info : items) {
            if (detail(info) != null) {
                ids.add(detail(info).contentId);
            }
        }
        return ids;
    }

    private static int firstContentRow(List<ListInfo> items) {
        for (int i = 0; i < items.size(); i++) {
            if (detail(items.get(i)) != null) {
                return i;
            }
        }
        throw new AssertionError("no post in the list");
    }

    private String title(String contentId) {
        JSONObject content = state.contents.get(contentId);
        JSONObject info = content.getJSONObject("articleInfo");
        // Moods keep their title in articleInfo; other contents read it from mixInfo.
        return info != null ? info.getString("title") : content.getJSONObject("mixInfo").getString("title");
    }

    /** Publishes a mood of uid in a category and returns its id. */
    private String publish(String uid, String cateId, String title) {
        JSONObject article = new JSONObject();
        article.put("title", title);
        article.put("content", title);
        JSONObject content = new JSONObject();
        // contentType "1" marks a mood; the banner test builds a type "2" video by hand.
        content.put("contentType", "1");
        content.put("cateId", cateId);
        content.put("articleInfo", article);
        return state.addContent(uid, content).getString("contentId");
    }

    private String nextFlutterPage() {
        // Fails when nothing was started, and idles 10 rounds so the opened page settles before
        // the next tap.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("no page opened", intent);
        idle(10);
        return intent.getStringExtra(DYFlutterActivity.EXTRA_URL);
    }

    private static void clickInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The text is searched in the dialog's whole decor view; the 2 idle rounds let a following
        // sheet appear.
        View item = TestBackend.viewWithText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the sheet", item);
        item.performClick();
        idle(2);
    }

    private static boolean noMoreData(SmartRefreshLayout layout) {
        try {
            // noMoreData is a private field, so it is read by reflection; a missing field fails
            // the test.
            Field field = SmartRefreshLayout.class.getDeclaredField("noMoreData");
            field.setAccessible(true);
            return field.getBoolean(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            TestBackend.idle();
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 100 rounds, then checks once more and fails with "timed out".
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            TestBackend.idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
