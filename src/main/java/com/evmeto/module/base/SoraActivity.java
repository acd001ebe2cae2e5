/*
 * Base activity that gives every subclass shared screen setup, swipe-back touch handling,
 * lifecycle logging and analytics. onCreate registers the instance with DYActivityManager; when
 * needsLaunchCheck() is true and the static skipLaunch flag is false, it notifies the static
 * launchListener and finishes itself, and finish() and onDestroy() unregister it.
 * setContentView(int) sets the layout, makes the status bar translucent, then, unless
 * usesCustomToolbar() returns true, wraps the layout with a toolbar via ToolBarHelper, binds the
 * toolbar's child views and applies the optional light theme. Touch events go first to a lazily
 * created SwipeBackHelper, which reads supportSlideBack() and canBeSlideBack() through the
 * SlideBackManager interface. onResume and onPause hand page-start and page-end analytics to
 * DYWorkManager.
 */
package com.evmeto.module.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYStatusBarUtil;
import com.evmeto.lib.utils.workmanager.DYWorkManager;
import com.evmeto.lib.utils.workmanager.NamedRunnable;
import com.evmeto.module.base.event.ActivityEvent;
import com.evmeto.module.base.manager.DYActivityManager;
import com.evmeto.module.base.swipe.SwipeBackHelper;
import com.evmeto.module.base.utils.FontScaleUtil;
import com.evmeto.module.base.utils.ToolBarHelper;
import com.evmeto.sdk.activity.R;
import com.orhanobut.logger.MasterLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 界面只需要继承 Activity 调用 setContentView(int) 即可使用
 */

public abstract class SoraActivity extends AppCompatActivity implements SwipeBackHelper.SlideBackManager {
    public static PatchRedirect patchRedirect;
    public static final String PATH_TAG = "path";
    public static final String TAG = "SoraActivity";
    /**
     * Set by setupToolBar; stays null when usesCustomToolbar() returns true, and setTitleText then
     * returns without doing anything.
     */
    public Toolbar toolbar;
    public ToolBarHelper toolBarHelper;
    public boolean initialized = false;
    /**
     * Created on first call to getMainHandler; onDestroy clears its queue only if it was ever
     * created.
     */
    public Handler mainHandler = null;
    public View actionBarView;
    /**
     * These toolbar child views are assigned by bindToolbarViews and stay null until it runs,
     * which is why applyLightTheme checks most of them before use.
     */
    public CheckBox rightCheckBox;
    public ImageView imageLeft;
    public ImageView rightImage;
    public ImageView rightImage2;
    public TextView rightTextView;
    public View rightView;
    public TextView titleView;
    public LinearLayout actionLayout;
    public ImageView backButton;
    /**
     * Created on the first touch event in dispatchTouchEvent and released in onDestroy.
     */
    public SwipeBackHelper swipeBackHelper;
    /**
     * Returned by supportSlideBack; true unless a subclass calls setSlideBackEnabled(false).
     */
    public boolean slideBackEnabled = true;

    /**
     * 是否需要进行启动检查
     *
     * @return 默认返回true
     */
    public boolean needsLaunchCheck() {
        return true;
    }

    // 为 true 时跳过启动检查
    public static boolean skipLaunch;

    /**
     * ToolBarHelper builds a container holding the toolbar and the resId layout, and that
     * container replaces the content view set by super.setContentView(int).
     */
    public void setupToolBar(int resId) {
        toolBarHelper = new ToolBarHelper(this, resId);
        toolbar = toolBarHelper.getToolBar();
        setContentView(toolBarHelper.getContentView());
        setSupportActionBar(toolbar);
        // Only the web layout id gets the web action bar layout; every other id gets the standard
        // one.
        if (resId == R.layout.activity_web) {
            inflateWebActionBar(toolbar);
        } else {
            inflateActionBar(toolbar);
        }
    }

    @Override
    public boolean supportSlideBack() {
        return slideBackEnabled;
    }

    /**
     * 加入左右滑动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Lazy creation means the helper exists before the first event is processed, even for
        // activities that never set content.
        if (null == swipeBackHelper) {
            swipeBackHelper = new SwipeBackHelper(this);
        }
        try {
            // When the helper consumes the event, normal dispatch to the view tree is skipped for
            // that event.
            return swipeBackHelper.processTouchEvent(event) || super.dispatchTouchEvent(event);
        } catch (Exception e) {
            // Any exception from the helper or from normal dispatch is logged and swallowed, and
            // the event is reported as not handled.
            MasterLog.e(TAG, "IllegalArgumentException 错误被活捉了！");
            return false;
        }
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @Override
    public void finish() {
        // onDestroy calls removeActivity again for the same instance, so an activity closed with
        // finish() is removed twice.
        DYActivityManager.getInstance().removeActivity(this);
        super.finish();
    }

    public boolean isFinishedOrDestroyed() {
        // True from the moment finish() is called, before onDestroy has run.
        return isDestroyed() || isFinishing();
    }

    /**
     * 背景是否为白色
     *
     * @return 默认返回false
     */
    public boolean isLightThemeEnabled() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration comes first, so an activity that fails the launch check below is added here
        // and then removed by finish().
        DYActivityManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // The check runs only if the subclass requires it and skipLaunch is still false. The
        // listener is optional, but the activity finishes itself either way. The return skips only
        // this method's step log; a subclass's own onCreate code after super.onCreate still runs.
        if (needsLaunchCheck()) {
            if (!skipLaunch) {
                if (launchListener != null) {
                    launchListener.onJumpToLaunch(this);
                }
                // finish 自己
                try {
                    StepLog.log(TAG, "activity has been finished");
                    this.finish();
                } catch (Exception e) {
                    if (DYEnvConfig.isDebug) {
                        e.printStackTrace();
                    }
                    StepLog.log("launcher", e.getMessage());
                }
                return;
            }
        }
        StepLog.step(PATH_TAG, StepLog.concat("===onCreate", getClass().getName()));
    }

    /**
     * 初始化状态栏
     */
    public void initStatusBar() {
        DYStatusBarUtil.setTranslucent(this);
    }

    public void setSlideBackEnabled(boolean slideBackEnabled) {
        this.slideBackEnabled = slideBackEnabled;
    }

    @Override
    public void onDestroy() {
        // Also unregisters here, which covers destruction without finish(), such as recreation
        // after a configuration change.
        DYActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);   // clear all handle&runnable
        }
        // The helper exists only if a touch event was ever dispatched.
        if (swipeBackHelper != null) {
            swipeBackHelper.release();
        }
        StepLog.step(PATH_TAG,
                StepLog.concat("===onDestroy", getClass().getName()));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home/up item behaves exactly like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end analytics is submitted to DYWorkManager instead of being called inline; it
        // pairs with the start submitted in onResume.
        endTrace();
        StepLog.step(PATH_TAG, StepLog.concat("===onPause", getClass().getName()));
    }

    @Override
    public void onResume() {
        super.onResume();
        startTrace();
        StepLog.step(PATH_TAG, StepLog.concat("===onResume", getClass().getName()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // stopped is false before the first onStop and between onStart and onStop.
        stopped = false;
        StepLog.step(PATH_TAG, StepLog.concat("===onStart", getClass().getName()));

    }

    public boolean stopped;

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        StepLog.step(PATH_TAG, StepLog.concat("===onStop", getClass().getName()));
    }

    /**
     * 需要启动检查时，跳转到启动页的监听
     */
    public static IJumpToLaunchListener launchListener;

    /**
     * Static, so one listener serves every SoraActivity. Setting null stops the jump, but
     * activities that require the check still finish themselves.
     */
    public static void setJumpToLaunchListener(IJumpToLaunchListener l) {
        launchListener = l;
    }

    public interface IJumpToLaunchListener {
        PatchRedirect patchRedirect = null;

        /**
         * 跳转到启动页
         */
        public void onJumpToLaunch(Context context);
    }

    /**
     * activity事件
     */
    public void onActivityEvent(ActivityEvent event) {
    }


    /**
     * 是否应该使用浅色主题
     *
     * @return boolean
     */
    public boolean supportsLightTheme() {
        // Needs both the subclass opt-in and API level 23 (M) or newer; when either is missing,
        // applyLightTheme does nothing.
        return isLightThemeEnabled()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void endTrace() {
        // Reports page end under the concrete subclass name, so each subclass is tracked as its
        // own page, then calls onPause for this activity.
        DYWorkManager.getInstance(DYEnvConfig.appContext).submit(new NamedRunnable("traceEnd") {
            public static PatchRedirect patchRedirect;

            @Override
            public void execute() {
                // When PatchProxy reports isSupport, both analytics calls are skipped.
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7469, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                MobclickAgent.onPageEnd(SoraActivity.this.getClass() == null ? "" : SoraActivity.this.getClass().getName());
                MobclickAgent.onPause(SoraActivity.this);
            }
        });
    }

    public void startTrace() {
        DYWorkManager.getInstance(DYEnvConfig.appContext).submit(new NamedRunnable("traceStart") {
            public static PatchRedirect patchRedirect;

            @Override
            public void execute() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7468, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // Uses the same class name as endTrace, so start and end events match for each
                // subclass.
                MobclickAgent.onPageStart(SoraActivity.this.getClass() == null ? "" : SoraActivity.this.getClass().getName());
                MobclickAgent.onResume(SoraActivity.this);
            }
        });

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Order matters: onContentSet first sees the raw layout, then the status bar is made
        // translucent, then the toolbar container replaces the content. That replacement goes
        // through setContentView(View), so onContentSet runs a second time.
        super.setContentView(layoutResID);
        onContentSet();
        initStatusBar();
        // Subclasses returning true keep their own layout, and toolbar and the bound view fields
        // stay null.
        if (!usesCustomToolbar()) {
            setupToolBar(layoutResID);
            bindToolbarViews();
        }
    }

    public boolean usesCustomToolbar() {
        return false;
    }

    public void onContentSet() {
    }

    public void bindToolbarViews() {
        // Must run after setupToolBar. actionLayout, backButton and titleView are dereferenced
        // without null checks, so the inflated action bar layout must contain those ids.
        actionLayout = (LinearLayout) toolbar.findViewById(R.id.action_layout);
        //19 是4.4以上系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Top padding equal to the status bar height pushes the toolbar content below the
            // translucent status bar set by initStatusBar.
            actionLayout.setPadding(0, DYStatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        }
        backButton = (ImageView) toolbar.findViewById(R.id.btn_back);
        titleView = (TextView) toolbar.findViewById(R.id.txt_title);
        rightTextView = (TextView) toolbar.findViewById(R.id.btn_right);
        rightImage = (ImageView) toolbar.findViewById(R.id.image_right);
        rightImage2 = (ImageView) toolbar.findViewById(R.id.image_right2);
        rightCheckBox = (CheckBox) toolbar.findViewById(R.id.checkBox_right);
        rightView = toolbar.findViewById(R.id.right_view);
        // Tapping the toolbar back button runs the same onBackPressed path as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 7467, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                onBackPressed();
            }
        });
        // Activity.getTitle() returns the activity label unless setTitle was called earlier.
        titleView.setText(getTitle());
        final int h = getToolbarHeight();
        applyLightTheme();
    }

    public void applyLightTheme() {
        // Recolors the toolbar views for a white background; returns immediately unless
        // supportsLightTheme() is true.
        if (!supportsLightTheme()) {
            return;
        }
        if (backButton != null) {
            backButton.setImageResource(R.drawable.cm_back_black_selector);
        }
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(R.color.cm_fc05));
        }
        if (rightTextView != null) {
            rightTextView.setTextColor(getResources().getColor(R.color.cm_fc05));
        }
        if (rightImage != null) {
            rightImage.setImageResource(R.drawable.cm_refresh_black_pressed);
        }
        if (rightImage2 != null) {
            rightImage2.setImageResource(R.drawable.cm_refresh_black_pressed);
        }
        // These views are looked up in the whole window, not only the toolbar, and are changed
        // only when present with the expected type, so layouts without them are left alone.
        final View refresh = findViewById(R.id.image_refresh);
        if (refresh instanceof ImageView) {
            ((ImageView) refresh).setImageResource(R.drawable.cm_refresh_black_selector);
        }
        final View closeButton = findViewById(R.id.btn_close);
        if (closeButton instanceof TextView) {
            ((TextView) closeButton).setTextColor(getResources().getColor(R.color.cm_fc05));
        }
        final View backLabel = findViewById(R.id.back_label);
        if (backLabel instanceof TextView) {
            ((TextView) backLabel).setTextColor(getResources().getColor(R.color.cm_fc05));
        }
        final View moreButton = findViewById(R.id.image_more);
        if (moreButton instanceof ImageView) {
            ((ImageView) moreButton).setImageResource(R.drawable.cm_more_black_selector);
        }
        final View manager = findViewById(R.id.btn_manager_follow);
        if (manager instanceof TextView) {
            ((TextView) manager).setTextColor(getResources().getColor(R.color.cm_fc05));
        }
        // Switches status bar icons to light mode and paints the action layout white; this
        // requires bindToolbarViews to have assigned actionLayout.
        DYStatusBarUtil.setStatusBarLightMode(getWindow(), true);
        actionLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        // btn_close may be a TextView or an ImageView depending on the layout, and each type gets
        // its own black variant.
        if (closeButton instanceof ImageView) {
            ((ImageView) closeButton).setImageResource(R.drawable.cm_close_black_selector);
        }
    }

    /**
     * 获得titlebar 高度
     */
    public int getToolbarHeight() {
        // Below API 19 the fixed 168 is used; otherwise the real status bar height is queried.
        // Example: a 72px status bar and dip2px(45) returning 135 give 207.
        int statusBarHeight = 168;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = DYStatusBarUtil.getStatusBarHeight(getContext());
        }
        return statusBarHeight + DYDensityUtils.dip2px(45.0F);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity, including the colors in applyLightTheme, passes
        // through FontScaleUtil.adjustFontScale.
        return FontScaleUtil.adjustFontScale(this, super.getResources());
    }

    public void inflateActionBar(Toolbar toolbar) {
        toolbar.dismissPopupMenus();
        // Because inflate is given a parent and no attach flag, it attaches the layout to the
        // toolbar and returns the toolbar itself, not the layout's own root.
        actionBarView = getLayoutInflater().inflate(R.layout.view_action_bar, toolbar);
        // Zero content insets let the custom bar use the toolbar's full width.
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    public void inflateWebActionBar(Toolbar toolbar) {
        toolbar.dismissPopupMenus();
        actionBarView = getLayoutInflater().inflate(R.layout.view_action_bar_webview, toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    /**
     * 设置内容
     */
    @Override
    public void setContentView(View view) {
        // The View overloads run only onContentSet; status bar and toolbar setup happen only
        // through setContentView(int).
        super.setContentView(view);
        onContentSet();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onContentSet();
    }

    public void setTitleText(String title) {
        if (toolbar == null) {
            return;
        }
        // Looks up titleView lazily in case bindToolbarViews has not assigned it yet.
        if (titleView == null) {
            titleView = (TextView) toolbar.findViewById(R.id.txt_title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * SlideBackManager callbacks: the swipe helper acts on this activity, and canBeSlideBack is
     * always true, while supportSlideBack follows slideBackEnabled.
     */
    @Override
    public Activity getSlideActivity() {
        return this;
    }

    @Override
    public boolean canBeSlideBack() {
        return true;
    }

    /**
     * Convenience accessors that return this activity as a Context or a FragmentActivity.
     */
    public Context getContext() {
        return this;
    }

    public FragmentActivity getFragmentActivity() {
        return this;
    }
}
