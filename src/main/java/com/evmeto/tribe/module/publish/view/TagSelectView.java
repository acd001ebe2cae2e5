/*
 * Shows the chosen topic tags as chips in a RecyclerView and opens PublishTagSelectActivity when
 * the view or its list is tapped. The tags field is shared state: onClick sends it to the picker,
 * and onActivityResult and setViewModel replace it. Each replacement is passed to the adapter, and
 * onActivityResult also passes it to the presenter. The host Activity receives the picker's result
 * and must forward it to onActivityResult. setPresenter has to be called before that for the
 * presenter to learn the new tags.
 */
package com.evmeto.tribe.module.publish.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYActivityUtils;
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.activity.PublishTagSelectActivity;
import com.evmeto.tribe.module.publish.adapter.PublishTagSelectedListAdapter;
import com.evmeto.tribe.module.publish.bean.PublishTagBean;
import com.evmeto.tribe.module.publish.bean.PublishTagListWrapper;
import com.evmeto.tribe.module.publish.model.view.TagSelectViewModel;
import com.evmeto.tribe.module.publish.view.mvp.TagSelectContract;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.lib.ui.utils.DensityUtils;

public class TagSelectView extends ConstraintLayout implements TagSelectContract.IView {

    /**
     * Passed to every PatchProxy.proxy call in this class. When the returned result has isSupport
     * set, the method returns early, with the proxied result where it has one, and skips its own
     * body.
     */
    public static PatchRedirect patchRedirect;

    public TextView titleView;
    public RecyclerView tagListView;
    public PublishTagSelectedListAdapter adapter;
    /**
     * The tag list currently on screen. onActivityResult and setViewModel replace this reference
     * instead of editing the old list, so the adapter, and the presenter where one is set, must be
     * handed the new list each time.
     */
    public List<PublishTagBean> tags;
    /**
     * Stays null until setPresenter is called; onActivityResult checks for null before forwarding
     * tags.
     */
    public TagSelectContract.IPresenter presenter;

    public TagSelectView(Context context) {
        super(context);
        // Created before initView because initView builds the adapter from this list; in the other
        // order the adapter would receive null.
        tags = new ArrayList<>();
        initView(context);
    }

    public TagSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tags = new ArrayList<>();
        initView(context);
    }

    public TagSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tags = new ArrayList<>();
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 5230, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.layout_tag_select, this, true);
        titleView = (TextView) findViewById(R.id.publish_tag_title);
        tagListView = (RecyclerView) findViewById(R.id.publish_selected_tag_list);
        adapter = new PublishTagSelectedListAdapter(tags);
        tagListView.setAdapter(adapter);
        // Chips flow into rows of at most three tags, with scrolling enabled; the manager is
        // attached only after the spacing decoration is added.
        ChipsLayoutManager manager = ChipsLayoutManager.newBuilder(getContext())
                .setChildGravity(50)
                .setMaxViewsInRow(3)
                .setOrientation(1)
                .setScrollingEnabled(true)
                .withLastRow(true)
                .build();
        tagListView.addItemDecoration(new RecyclerView.ItemDecoration() {

            public static PatchRedirect patchRedirect;

            // Each chip gets this gap on both its left and right, so two neighbours in a row end
            // up twice as far apart (8 + 8 dp). The bottom gap separates rows. Both values are
            // converted through DensityUtils once, when the decoration is created.
            public int horizontalSpacing = DensityUtils.dip2px(TagSelectView.this.getContext(), 8.0F);
            public int bottomSpacing = DensityUtils.dip2px(TagSelectView.this.getContext(), 12.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 4625, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupport) {
                    return;
                }
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(horizontalSpacing, 0, horizontalSpacing, bottomSpacing);
            }
        });
        tagListView.setLayoutManager(manager);
        // Taps that land on the chip list would otherwise be consumed by the RecyclerView and
        // never reach this view's click listener.
        tagListView.setOnTouchListener(new OnTouchListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, patchRedirect, false, 4839, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupport) {
                    return (Boolean) proxyResult.result;
                }
                // 手指抬起时触发整个控件的点击
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    TagSelectView.this.performClick();
                }
                // Returning false leaves the event to the RecyclerView, so the list still scrolls.
                // Any gesture that ends in ACTION_UP, a scroll included, also fires the click.
                return false;
            }
        });
        setOnClickListener(new OnClickListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4808, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                // 跳转话题列表，进行话题选择
                Intent i = new Intent(TagSelectView.this.getActivity(), PublishTagSelectActivity.class);
                // The current tags go to the picker wrapped under "publish_tag_list", the same key
                // onActivityResult reads the picked list back from.
                i.putExtra("publish_tag_list", new PublishTagListWrapper(TagSelectView.this.tags));
                // Request code 500 is the only one onActivityResult accepts. The result goes to
                // this Activity, not to the view.
                TagSelectView.this.getActivity().startActivityForResult(i, 500);
            }
        });
    }

    @Override
    public Activity getActivity() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5231, new Class[0], Activity.class);
        if (proxyResult.isSupport) {
            return (Activity) proxyResult.result;
        }
        // onClick uses this Activity both to build the Intent and to start the picker.
        return DYActivityUtils.scanForActivity(getContext());
    }

    @Override
    public void setPresenter(TagSelectContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, patchRedirect, false, 5233, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        // Any other request code, a cancelled picker (resultCode not RESULT_OK) or a null Intent
        // leaves the current tags and adapter untouched.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK && data != null) {
            // The picker's list replaces the field. The adapter is then pointed at it, followed by
            // the presenter if one has been set.
            tags = ((PublishTagListWrapper) data.getSerializableExtra("publish_tag_list")).getList();
            adapter.setTags(tags);
            if (presenter != null) {
                presenter.setTags(tags);
            }
        }
    }

    @Override
    public void setViewModel(TagSelectViewModel viewModel) {
        if (PatchProxy.proxy(new Object[]{viewModel}, this, patchRedirect, false, 5232, new Class[]{TagSelectViewModel.class}, Void.TYPE).isSupport) {
            return;
        }
        // A null view model is ignored. Otherwise its tags become the shown list; unlike
        // onActivityResult, the presenter is not told here.
        if (viewModel != null) {
            tags = viewModel.tags;
            adapter.setTags(tags);
        }
    }
}
