/*
 * Shows a full-screen, swipeable pager of images whose URLs arrive as a String array extra, with a
 * one-based page counter, a save button and a drag-to-dismiss gesture. launch or launchWithSource
 * builds the intent, and onCreate then runs initLocalData, initView and setListener in that order,
 * since initView needs urls and setListener needs the views and pager it binds. Page changes flow
 * from pageChangeListener into updatePageIndicator, which keeps currentIndex in step so saving and
 * closing act on the visible page. The static callBack is shared by all instances: it gets "move"
 * on each page change and "close" from finish, and onDestroy clears it. Every method first calls
 * PatchProxy.proxy with its own id, and when isSupport is true it returns early, handing back the
 * proxied result if it has one.
 */
package com.evmeto.previewimage.module_image_preview.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYStatusBarUtil;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.previewimage.module_image_preview.adapter.MyOpenPagerAdapter;
import com.evmeto.previewimage.module_image_preview.callback.IImageScrollCallBack;
import com.evmeto.previewimage.module_image_preview.network.download.DownloadSaveHelper;
import com.evmeto.sdk.image.preview.R;
import com.evmeto.tribe.lib.mp4.TribeGif;
import com.evmeto.tribe.lib.util.ImageUtils;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

/**
 * 展示图片界面 <br/>
 * 左上角返回，右上角保存图片
 */
public class ImagePreviewActivity extends SoraActivity implements View.OnClickListener {

    /**
     * Static hook passed to each PatchProxy.proxy call in this class; every anonymous class below
     * declares its own field of the same name, which shadows this one inside it.
     */
    public static PatchRedirect patchRedirect;

    public static final String TAG2 = ImagePreviewActivity.class.getSimpleName();

    //region 常量
    /**
     * int类型
     */
    public static final String INDEX_KEY = "image_index";

    /**
     * String类型数组
     */
    public static final String URLS_KEY = "image_urls";

    /**
     * 布尔类型，是否显示mp4类型文件，默认显示
     */
    public static final String SHOW_MP4_KEY = "showMP4";

    /**
     * 页面来源
     */
    public static final String SOURCE_KEY = "source";
    //endregion

    //region 成员变量
    public RelativeLayout blackBg;

    /**
     * 左上角的返回
     */
    public View backView;
    /**
     * Wraps the content and reports drag progress, finish and cancel through the listeners set in
     * initView; a tap on it also closes the screen.
     */
    public ExitGestureView exitGestureView;

    /**
     * 顶部View容器层，包括返回键和标题
     */
    public RelativeLayout headLayout;

    /**
     * 图片计数
     */
    public TextView countView;

    /**
     * Save button; its clicks reach onClick, which checks storage permission before saving.
     */
    public ImageView saveView;

    /**
     * Its page changes reach pageChangeListener, which setListener registers and onDestroy
     * removes.
     */
    public HackyViewPager viewPager;

    /**
     * Built in initView over urls and showMp4; getCount gives the total shown in the counter and
     * passed to callBack, and getCurrentFragment is the page saveImage works on.
     */
    public MyOpenPagerAdapter adapter;

    /**
     * view pager滚动和关闭界面的回调
     */
    public static IImageScrollCallBack callBack;

    /**
     * Unsubscribed in onDestroy when it has been set.
     */
    public Subscription subscription;

    //endregion

    //region data start
    /**
     * view pager当前所处的位置
     */
    public int currentIndex;

    /**
     * 资源url
     */
    public List<String> urls;

    /**
     * 是否显示mp4类型文件，默认是true
     */
    public boolean showMp4 = true;
    //endregion

    public static RelativeLayout getBlackBg(ImagePreviewActivity activity) {
        // Static accessor the anonymous swipe listener uses to reach the background whose alpha
        // follows the drag.
        return activity.blackBg;
    }

    public static RelativeLayout getHeadLayout(ImagePreviewActivity activity) {
        // Lets the swipe listener hide and restore the header.
        return activity.headLayout;
    }

    public static FragmentActivity accessFragmentActivity(ImagePreviewActivity activity) {
        // Returns the proxied FragmentActivity when isSupport is true, otherwise the activity's
        // own getFragmentActivity; pageChangeListener uses it to reach TribeGif.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 3431, new Class[]{ImagePreviewActivity.class}, FragmentActivity.class);
        if (result.isSupport) {
            return (FragmentActivity) result.result;
        }
        return activity.getFragmentActivity();
    }

    public static Context accessContext(ImagePreviewActivity activity) {
        // Same pattern for the Context; onSuccess in saveImage uses it to send the media-scan
        // broadcast.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 3432, new Class[]{ImagePreviewActivity.class}, Context.class);
        if (result.isSupport) {
            return (Context) result.result;
        }
        return activity.getContext();
    }

    /**
     * 打开图片预览
     *
     * @param context 上下文
     * @param index   打开位置
     * @param urls    资源url，通常是从网络获取的数据
     * @param source  页面来源
     */
    public static void launchWithSource(Context context, String urls[], int index, int source) {
        // When the hook handles the call, no activity is started.
        if (PatchProxy.proxy(new Object[]{context, urls, new Integer(index), new Integer(source)}, null, patchRedirect, true, 3429, new Class[]{Context.class, new String[0].getClass(), Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // NEW_TASK lets context be a non-activity context, such as the application, without
        // startActivity failing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // initLocalData reads this array back with getStringArrayExtra; SHOW_MP4_KEY is not set
        // here, so showMp4 falls back to true.
        intent.putExtra(URLS_KEY, urls);
        intent.putExtra(INDEX_KEY, index);
        intent.putExtra(SOURCE_KEY, source);
        context.startActivity(intent);
    }

    private void setListener() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3421, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Only the save button uses this activity as its click listener; the back view and exit
        // gesture get anonymous listeners in initView.
        saveView.setOnClickListener(this);

        // Added after initView has already positioned the pager, so the listener only hears page
        // changes made after opening.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void initLocalData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3419, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // A missing array becomes an empty one, so urls is never null and the adapter gets an
        // empty list.
        String[] tempData = getIntent().getStringArrayExtra(URLS_KEY);
        if (tempData == null) {
            tempData = new String[]{};
        }
        urls = new ArrayList<>();
        for (String url : tempData) {
            // Each URL is passed through ImageUtils.toUriString before use, so urls can differ
            // from the raw extras; order and duplicates are kept.
            url = ImageUtils.Companion.toUriString(url);
            urls.add(url);
        }
        // Defaults to 0 when the extra is absent and is handed to setCurrentItem as given.
        currentIndex = getIntent().getIntExtra(INDEX_KEY, 0);
        showMp4 = getIntent().getBooleanExtra(SHOW_MP4_KEY, true);
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3420, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        blackBg = findViewById(R.id.rl_black_bg);
        backView = findViewById(R.id.iv_back);
        exitGestureView = findViewById(R.id.exit_gesture_view);
        headLayout = findViewById(R.id.rl_image_head_layout);
        // The header starts visible; the swipe listener hides it while a drag is in progress.
        headLayout.setVisibility(View.VISIBLE);

        countView = findViewById(R.id.tv_image_count);
        saveView = findViewById(R.id.tv_image_save);
        viewPager = findViewById(R.id.hack_viewpager_show_big_pic);

        //region 初始化数据
        adapter = new MyOpenPagerAdapter(getSupportFragmentManager(), urls, showMp4);
        // The counter is one-based: currentIndex 2 with 5 URLs reads "3 / 5".
        countView.setText(String.format(Locale.getDefault(), "%d / %d", currentIndex + 1, urls.size()));
        viewPager.setAdapter(adapter);
        // Runs before setListener adds the page listener, so updatePageIndicator does not run for
        // the first page; the counter above was set directly for that reason.
        viewPager.setCurrentItem(currentIndex);
        //endregion

        //region 事件监听
        backView.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3123, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                finish();
                // Slides this screen out with no animation for the screen below; it follows finish
                // so the transition applies to this close.
                overridePendingTransition(0, R.anim.yb_image_out_anim);
            }
        });

        exitGestureView.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3329, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                finish();
                overridePendingTransition(0, R.anim.yb_image_out_anim);
            }
        });

        // canSwipe always returns true, so drag-to-exit is allowed on every page.
        exitGestureView.setOnGestureListener(new ExitGestureView.OnCanSwipeListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public boolean canSwipe() {
                return true;
            }
        });

        exitGestureView.setOnSwipeListener(new ExitGestureView.OnSwipeListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onSwipeProgress(float progress) {
                if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, patchRedirect, false, 3372, new Class[]{float.class}, Void.TYPE).isSupport) {
                    return;
                }
                // The header is hidden on the first drag event; onSwipeCancel restores both the
                // alpha and the header.
                getHeadLayout(ImagePreviewActivity.this).setVisibility(View.GONE);
                // Clamps alpha to 0.3..1.0 so the background never fully fades during a drag:
                // progress 0.1 gives 0.3, 1.4 gives 1.0, and 0.6 stays 0.6.
                if (progress < .3) {
                    progress = .3f;
                } else if (progress > 1.0) {
                    progress = 1.0f;
                }

                getBlackBg(ImagePreviewActivity.this).setAlpha(progress);
            }

            @Override
            public void onSwipeFinish() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3371, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // finish and the exit animation run in both branches, so the screen still closes
                // if hiding the header throws.
                try {
                    getHeadLayout(ImagePreviewActivity.this).setVisibility(View.GONE);
                    finish();
                    overridePendingTransition(0, R.anim.yb_image_out_anim);
                } catch (Exception e) {
                    //当前页面有可能已经被销毁了
                    finish();
                    overridePendingTransition(0, R.anim.yb_image_out_anim);
                }

            }

            @Override
            public void onSwipeCancel() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3373, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // Undoes onSwipeProgress after an aborted drag: full opacity and a visible header
                // again.
                getBlackBg(ImagePreviewActivity.this).setAlpha(1.0f);
                getHeadLayout(ImagePreviewActivity.this).setVisibility(View.VISIBLE);
            }
        });
        //endregion
    }

    /**
     * Called from onPageSelected; stores pos so the save button and finish use the visible page,
     * updates the one-based counter, shows the header again and reports "move" to callBack with
     * the adapter's page count.
     */
    public void updatePageIndicator(int pos) {
        if (PatchProxy.proxy(new Object[]{new Integer(pos)}, this, patchRedirect, false, 3422, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        currentIndex = pos;
        countView.setText(String.format(Locale.getDefault(), "%d / %d", pos + 1, adapter.getCount()));
        headLayout.setVisibility(View.VISIBLE);

        if (callBack != null) {
            callBack.onScroll(pos, adapter.getCount(), "move");
        }
    }

    /**
     * 保存图片的地址
     */
    public void saveImage(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 3425, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Saving is handed to the fragment on screen; the callback is set before
        // fragment.saveImage so the download's result reaches the toasts below.
        PictureFragment fragment = adapter.getCurrentFragment();

        fragment.setDownloadCallback(new DownloadSaveHelper.DownloadCallback() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onProgress(double progressValue) {
            }

            @Override
            public void onFail() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3286, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                Toast.makeText(ImagePreviewActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String filePath) {
                if (PatchProxy.proxy(new Object[]{filePath}, this, patchRedirect, false, 3285, new Class[]{String.class}, Void.TYPE).isSupport) {
                    return;
                }
                Toast.makeText(ImagePreviewActivity.this, "图片保存成功", Toast.LENGTH_LONG).show();
                accessContext(ImagePreviewActivity.this).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
            }

        });

        fragment.saveImage();
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3428, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Every close path in this class goes through finish, so callBack learns of the close
        // together with the last selected index.
        if (callBack != null) {
            //手动关闭
            callBack.onScroll(currentIndex, adapter.getCount(), "close");
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3426, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Calls finish instead of super.onBackPressed, so the back key also sends the close report
        // and plays the exit animation.
        finish();

        overridePendingTransition(0, R.anim.yb_image_out_anim);
    }

    //region view操作
    @Override
    public void initStatusBar() {

    }

    /**
     * This and the neighbouring view overrides do nothing; onCreate colours the status bar itself
     * through DYStatusBarUtil.
     */
    @Override
    public void bindToolbarViews() {

    }

    @Override
    public void setupToolBar(int resId) {

    }

    //响应保存图片
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3424, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        int id = v.getId();
        // Request code 1 ties a permission request to the matching branch in
        // onRequestPermissionsResult, which saves once the permission is granted.
        if (id == R.id.tv_image_save) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //有权限执行保存图片
                saveImage(urls.get(currentIndex));
            } else {
                //没有权限,申请，并返回到request 处理
                ActivityCompat.requestPermissions(ImagePreviewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, patchRedirect, false, 3423, new Class[]{Integer.TYPE, String[].class, (new int[0]).getClass()}, Void.TYPE).isSupport) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {//图片保存请求
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "当前操作需要存储权限", Toast.LENGTH_LONG).show();
            } else {//执行保存图片
                //有权限执行保存图片
                saveImage(urls.get(currentIndex));
            }
        }
    }
    //endregion

    public static void setCallBack(IImageScrollCallBack scrollCallBack) {
        // Static and shared by all instances: a later launch replaces it, and onDestroy clears it.
        callBack = scrollCallBack;
    }

    //region 静态方法

    /**
     * 打开图片预览，source 为 0
     *
     * @param context        上下文
     * @param index          打开位置
     * @param urls           资源url，通常是从网络获取的数据
     * @param scrollCallBack view pager滚动的回掉接口
     */
    public static void launch(Context context, String urls[], int index, IImageScrollCallBack scrollCallBack) {
        if (PatchProxy.proxy(new Object[]{context, urls, new Integer(index), scrollCallBack}, null, patchRedirect, true, 3430, new Class[]{Context.class, new String[0].getClass(), Integer.TYPE, IImageScrollCallBack.class}, Void.TYPE).isSupport) {
            return;
        }
        // Set before the activity starts so the new instance reports to it; launchWithSource alone
        // leaves any earlier callBack in place.
        callBack = scrollCallBack;
        launchWithSource(context, urls, index, 0);
    }

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 3418, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_image_activity_bigimageview);
        // Enter animation for this screen, paired with the exit animation used on every close.
        overridePendingTransition(R.anim.yb_image_into_anim, 0);
        DYStatusBarUtil.setColor(getFragmentActivity(), ContextCompat.getColor(this, R.color.common_black));
        initLocalData();
        initView();
        setListener();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3427, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroy();
        // Null-checked because nothing in onCreate sets it.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        // Cleared after finish has reported the close, so a destroyed screen leaves no static
        // listener behind.
        callBack = null;
    }

    /**
     * A field initialiser runs before onCreate, so the listener already exists when setListener
     * registers it.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public static PatchRedirect patchRedirect;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 3306, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
                return;
            }
            MasterLog.d("ImagePreviewActivity", "onPageSelected 3 : " + position);
            updatePageIndicator(position);
            // Tells TribeGif which page is now selected, for the activity obtained through
            // accessFragmentActivity.
            TribeGif.from(accessFragmentActivity(ImagePreviewActivity.this)).onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
