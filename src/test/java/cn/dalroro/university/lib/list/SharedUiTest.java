/*
 * Exercises shared UI pieces inside the running BehindGateApplication under Robolectric: the
 * load-more list adapter with its footer row, DYStatusView states, DYRouter provider lookup and
 * registration, named DYKV stores and the EditDialog input rules. Those tests build their objects
 * directly on the application context and check them at once. The last three tests open real
 * user-center pages and call TestBackend.idle repeatedly, through settle or a polling loop, so
 * queued answers and main-looper work are delivered before asserting. The mine-tab tests borrow
 * HomepageTest's helpers so their setup matches that class.
 */
package cn.dalroro.university.lib.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;
import cn.dalroro.gallery.ModuleCommunity;
import cn.dalroro.gallery.api.community.IModuleCommunityApi;
import cn.dalroro.university.lib.list.business.FooterInfo;
import cn.dalroro.university.lib.list.business.FooterItem;
import cn.dalroro.usercenter.homepage.HomepageTest;
import cn.dalroro.usercenter.homepage.pub.PubFragment;

import com.alibaba.fastjson.JSONObject;

import com.dalroro.tribe.dialog.EditDialog;
import com.dranorex.DYStatusView;
import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.module.LibCommonMaterial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shared list framework, status view, router and key-value stores in the started app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class SharedUiTest {
    /**
     * The application Robolectric started for this test, used as the context for every view built
     * directly here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A plain row of type 0. */
    private static final class Row extends ListInfo {
    }

    /**
     * The single row kind for the adapter test: type 0, a bare TextView holder and a bind that
     * does nothing, so binds only exercise the adapter's own paging logic.
     */
    private static final ListItem ROW_ITEM = new ListItem() {
        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public ListViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
            return new ListViewHolder(new TextView(context));
        }

        @Override
        public void bindViewHolder(Context context, ListViewHolder holder, int position, List<ListInfo> data) {
        }
    };

    @Test
    public void loadMoreAdapterAsksForTheNextPageOnceNearTheEndOfTenRowsWithItsFooter() {
        // The footer view is handed to FooterItem up front, so the adapter must hand back this
        // exact instance for the footer type rather than make a new one.
        TextView footer = new TextView(context);
        List<ListInfo> data = new ArrayList<>();
        // Nine rows plus the FooterInfo make a list of ten items, the size at which this test
        // expects a next-page request.
        for (int i = 0; i < 9; i++) {
            data.add(new Row());
        }
        data.add(new FooterInfo());
        // An array cell lets the anonymous subclass count loadMore calls, since a plain local int
        // could not be changed from inside it.
        int[] loads = {0};
        ListLoadMoreAdapter adapter = new ListLoadMoreAdapter(context, Arrays.asList(ROW_ITEM, new FooterItem(footer)), data) {
            @Override
            public void loadMore() {
                loads[0]++;
            }
        };
        FrameLayout parent = new FrameLayout(context);
        // One holder of type 0 is rebound at every row position, because the view type only
        // matters when a holder is created.
        ListViewHolder row = (ListViewHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        // Binding positions 0 through 8 walks every row up to the footer; a count of 1 afterwards
        // shows the request fires once near the end, not on every bind.
        for (int position = 0; position < 9; position++) {
            adapter.onBindViewHolder(row, position);
        }
        assertEquals(1, loads[0]);

        // The footer row is the footer view, taken from a recycled holder's parent.
        assertEquals(FooterItem.ITEM_TYPE, adapter.getItemViewType(9));
        // Attaching the footer to a parent first mimics a holder still attached from earlier use;
        // onCreateViewHolder must detach it, which the null parent check confirms.
        parent.addView(footer);
        assertSame(footer, adapter.onCreateViewHolder(parent, FooterItem.ITEM_TYPE).itemView);
        assertNull(footer.getParent());
        // An unregistered view type, 42 here, has no ListItem to build it, so creation throws
        // instead of returning a holder.
        assertThrows(IllegalStateException.class, () -> adapter.onCreateViewHolder(parent, 42));

        // Under ten rows there is no next page to ask for.
        data.remove(0);
        // After one row is removed the list has 9 items, so this binds position 7, the last row
        // before the footer; the count stays at 1 because a short page asks for nothing.
        adapter.onBindViewHolder(row, data.size() - 2);
        assertEquals(1, loads[0]);
    }

    @Test
    public void statusViewShowsOneStateAtATimeAndResetRestoresItsEmptyView() {
        DYStatusView status = new DYStatusView(context);

        status.showLoadingView();
        assertEquals(View.VISIBLE, status.getVisibility());
        // Showing the error state hides the loading child at index 0, so only one state is visible
        // at a time.
        status.showErrorView();
        assertEquals(View.GONE, status.getChildAt(0).getVisibility());
        // Dismissing the error hides the whole status view, not just its error child.
        status.dismissErrorView();
        assertEquals(View.GONE, status.getVisibility());

        int[] emptyClicks = {0};
        status.setEmptyClickListener(() -> emptyClicks[0]++);
        // The custom message is set before the empty view shows; reset below must put the default
        // text back into the same TextView at index 1.
        status.setEmptyMessageTextView("还没有发布~");
        status.showEmptyView();
        TextView empty = (TextView) status.getChildAt(1);
        assertEquals("还没有发布~", empty.getText().toString());
        status.reset();
        assertEquals(View.GONE, status.getVisibility());
        assertEquals("暂无内容", empty.getText().toString());
        // Clicking the empty view after reset must not reach the listener set earlier, so the
        // counter stays 0.
        empty.performClick();
        assertEquals(0, emptyClicks[0]);
    }

    /**
     * Named has no provider until Hello is registered, and Greeter extends it, so one registration
     * must answer lookups for both interfaces with the same object.
     */
    interface Named extends IDYProvider {
    }

    interface Greeter extends Named {
    }

    @Route
    public static class Hello implements Greeter {
    }

    interface Broken extends IDYProvider {
    }

    /**
     * A provider whose constructor throws: registering it must report the failure to the
     * postException sink and leave its interface unresolved.
     */
    @Route
    public static class BrokenProvider implements Broken {
        public BrokenProvider() {
            throw new IllegalStateException("cannot start");
        }
    }

    @Test
    public void routerGivesOneRegisteredProviderPerInterfaceAndNullOtherwise() {
        DYRouter router = DYRouter.getInstance();
        // Lookups return one instance per interface: a second navigation call gives back the same
        // ModuleCommunity object.
        IModuleCommunityApi community = router.navigation(IModuleCommunityApi.class);
        assertTrue(community instanceof ModuleCommunity);
        assertSame(community, router.navigation(IModuleCommunityApi.class));

        assertNull(router.navigation(Named.class));
        router.register(Hello.class);
        assertSame(router.navigation(Greeter.class), router.navigation(Named.class));
        // Row implements no IDYProvider interface, so register rejects it.
        assertThrows(IllegalArgumentException.class, () -> router.register(Row.class));

        List<Throwable> errors = new ArrayList<>();
        // The error sink is installed before BrokenProvider is registered, so the constructor's
        // failure is collected exactly once.
        router.postException(errors::add);
        router.register(BrokenProvider.class);
        assertNull(router.navigation(Broken.class));
        assertEquals(1, errors.size());
    }

    @Test
    public void keyValueStoresOfOtherNamesAreKeptApart() {
        // getInstance and of with the same name give one shared store, while store b and the
        // default store see none of its keys and return 0 for a missing long.
        DYKV a = DYKV.getInstance("a");
        assertSame(a, DYKV.of("a"));
        a.put("count", 3L);
        a.put("name", "x");
        assertEquals(3L, a.getLong("count"));
        assertEquals(0L, DYKV.getInstance("b").getLong("count"));
        assertEquals(0L, DYKV.getDefault().getLong("count"));

        DYKV.getDefault().putString("name", "kept");
        // Putting null removes the key from store a only; the default store keeps its own name
        // entry.
        a.put("name", null);
        assertFalse(a.containsKey("name"));
        assertEquals("kept", DYKV.getDefault().getString("name"));
    }

    @Test
    public void editDialogKeepsBlankInputOpenAndConfirmsTrimmedTextWithinItsLimit() {
        // A started plain Activity gives the dialog a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditDialog dialog = new EditDialog(activity);
        // The 5-character limit counts spaces too, so the leading space of the later input uses
        // one of the five.
        dialog.setMaxLength(5);
        List<String> confirmed = new ArrayList<>();
        dialog.setEventCallBack(new EditDialog.EventCallBack() {
            @Override
            public void onCancel() {
                confirmed.add("cancel");
            }

            @Override
            public void onConfirm(String value) {
                confirmed.add(value);
            }
        });
        dialog.show();
        EditText edit = dialog.findViewById(R.id.idle_price_edit);
        View confirm = dialog.findViewById(R.id.positive_btn);

        // Whitespace-only input counts as blank: confirm keeps the dialog open and shows a toast
        // instead of calling onConfirm.
        edit.setText("  ");
        confirm.performClick();
        assertTrue(dialog.isShowing());
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // The length limit comes on top of the filter that drops a typed line break.
        edit.getText().append("\n");
        assertEquals("  ", edit.getText().toString());
        // The text " abcdefg" is cut to its first five characters, " abcd"; confirm then passes
        // the trimmed "abcd" and closes, and onCancel never runs, so the list holds only that
        // value.
        edit.setText(" abcdefg");
        assertEquals(" abcd", edit.getText().toString());
        confirm.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("abcd"), confirmed);
    }

    @Test
    public void publishedListShowsTheErrorStateWhenTheBackendFailsAndRetryLoadsIt() {
        // The published list is hosted in a bare FragmentActivity with isMinePage false and uid
        // 10001 as the arguments passed to newInstance.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putBoolean("isMinePage", false);
        args.putString("uid", "10001");
        PubFragment page = PubFragment.Companion.newInstance(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        DYStatusView status = host.findViewById(com.evmeto.tribe.module.usercenter.R.id.publish_status_view);
        RecyclerView list = host.findViewById(com.evmeto.tribe.module.usercenter.R.id.publish_recycler_view);

        // Starting and at once stopping the backend makes the next request fail, so
        // refreshFragment ends with the status view's child 2, the error view, visible.
        TestBackend.start().stop();
        page.refreshFragment(false, 0);
        settle();
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.VISIBLE, status.getChildAt(2).getVisibility());

        // After a restart, clicking the error view retries; the status view hides and the list
        // holds more than one row, ending in a FooterInfo.
        TestBackend.restart();
        status.getChildAt(2).performClick();
        settle();
        assertEquals(View.GONE, status.getVisibility());
        assertTrue(list.getAdapter().getItemCount() > 1);
        assertTrue(((ListAdapter) list.getAdapter()).getData().get(list.getAdapter().getItemCount() - 1) instanceof FooterInfo);
    }

    @Test
    public void mineTabRefreshesItsHeaderWhenPulledDown() {
        HomepageTest.flutterEngineReady();
        TestBackend.signIn("13800000001");
        Activity home = HomepageTest.openMineTab();
        // The nickname changes only after the page has loaded, so only a fresh fetch started by
        // the pull can bring it into the header.
        TestBackend.start().state.users.get("10001").put("nickname", "小雨新");
        HomepageTest.pull(home.findViewById(com.evmeto.tribe.module.usercenter.R.id.refreshLayout), 600);
        TextView name = home.findViewById(com.evmeto.tribe.module.usercenter.R.id.user_name);
        // Polls for up to 400 idle rounds, since the pull's request and answer take an unknown
        // number of looper turns; the assert afterwards fails clearly if the name never arrives.
        for (int i = 0; i < 400 && !"小雨新".equals(name.getText().toString()); i++) {
            TestBackend.idle();
        }
        assertEquals("小雨新", name.getText().toString());
    }

    @Test
    public void pointRaisedOnTheMineTabReachesTheBackend() {
        HomepageTest.flutterEngineReady();
        TestBackend.signIn("13800000001");
        Activity home = HomepageTest.openMineTab();
        home.findViewById(com.evmeto.tribe.module.usercenter.R.id.home_page_history).performClick();
        settle();
        // Keeps the last recorded dot with the history key; if none was recorded it stays null and
        // the test fails at getString.
        JSONObject dot = null;
        for (JSONObject each : TestBackend.start().state.dots) {
            if ("homepage.click.history".equals(each.getString("key"))) {
                dot = each;
            }
        }
        // The dot must carry the signed-in uid 10001 both at its top level and inside ext.
        assertEquals("dot", dot.getString("kind"));
        assertEquals("10001", dot.getJSONObject("ext").getString("uid"));
        assertEquals("10001", dot.getString("uid"));
    }

    /**
     * A fixed twenty idle rounds; the flow that may need more turns polls instead, as the nickname
     * check above does.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            TestBackend.idle();
        }
    }
}
