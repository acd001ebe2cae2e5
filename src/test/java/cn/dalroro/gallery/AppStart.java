package cn.dalroro.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dalroro.university.lib.launch.LaunchConfig;
import cn.dalroro.university.lib.launch.guide.GuidePageActivity;
import cn.dalroro.university.lib.launch.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command of the README (not part of the test suite): starts the backend stand-in,
 * launches the manifest's launcher activity through the Application (begun behind the start-up
 * integrity gate, see BehindGateApplication), agrees to the privacy dialog and follows each
 * screen it reaches, printing the activity and the text it shows; on home it taps every tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + TestBackend.start().url());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Five screens caps the walk, so screens that keep starting each other cannot loop
        // forever.
        for (int screen = 0; intent != null && screen < 5; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // 2100 ms of simulated time, in 50 ms steps, lets delayed start-up work run.
            idle(2100);
            print(activity.getClass().getName(), activity.getWindow().getDecorView());
            // The latest dialog may belong to an earlier screen, so it is only used while it is
            // still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                // Clicks btn_ok from the launch SDK's R; a dialog without that id makes
                // findViewById return null, and the walk stops with an exception.
                dialog.findViewById(cn.dalroro.university.sdk.launch.R.id.btn_ok).performClick();
                idle(600);
            }
            if (activity instanceof GuidePageActivity) {
                ViewPager pager = activity.findViewById(R.id.guide_page_view_pager);
                // Moves to the last guide page, then calls onConfirmClick directly with the
                // confirm view instead of sending a click.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                ((GuidePageActivity) activity).onConfirmClick(activity.findViewById(R.id.guide_page_confirm));
            }
            if (activity instanceof HomeActivity) {
                ViewPager pager = activity.findViewById(R.id.home_viewpager);
                // Each tab view is clicked, then after 1 s the fragment for the pager's current
                // item is printed; this assumes the home pager uses a FragmentStatePagerAdapter.
                for (int i = 0; i < LaunchConfig.instance.getHomeItemList().size(); i++) {
                    LaunchConfig.instance.getHomeItemList().get(i).getItemView().performClick();
                    idle(1000);
                    Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
                    print("tab " + i + " " + page.getClass().getName(), page.getView());
                }
            }
            // Returns null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Moves the looper's clock as TestBackend.idle does, so the stand-in's answers arrive on the way. */
    private static void idle(long millis) {
        // Makes one TestBackend.idle call per 50 ms: idle(2100) makes 42 calls, idle(600) makes 12
        // and idle(1000) makes 20.
        for (long passed = 0; passed < millis; passed += 50) {
            TestBackend.idle();
        }
    }

    private static void print(String screen, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + screen + " ==");
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks every ancestor, so a view under a hidden parent is skipped together
        // with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out; buttons count because they are TextViews. Texts are
        // collected depth-first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
