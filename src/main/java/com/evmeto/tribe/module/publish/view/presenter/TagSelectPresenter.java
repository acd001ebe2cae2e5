/*
 * Holds the tag selection state of a post in a TagSelectViewModel and shares it with the view.
 * setViewModel stores the model and passes it to the view. getTags and setTags read and replace
 * the model's tags list, and until setViewModel has been called getTags returns null and setTags
 * does nothing. Activity lookups and results are forwarded to the view.
 */
package com.evmeto.tribe.module.publish.view.presenter;

import android.app.Activity;
import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.tribe.module.publish.bean.PublishTagBean;
import com.evmeto.tribe.module.publish.model.view.TagSelectViewModel;
import com.evmeto.tribe.module.publish.view.mvp.TagSelectContract;

import java.util.List;

public class TagSelectPresenter implements TagSelectContract.IPresenter {
    public static PatchRedirect patchRedirect;

    public TagSelectViewModel viewModel;
    public TagSelectContract.IView view;

    public TagSelectPresenter(TagSelectContract.IView view) {
        view.setPresenter(this);
        this.view = view;
    }

    @Override
    public Activity getActivity() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5239, new Class[0], Activity.class);
        if (patchProxyResult.isSupport) {
            return (Activity) patchProxyResult.result;
        }
        return this.view.getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 5241, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        if (view != null)
            view.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public List<PublishTagBean> getTags() {
        // Returns null when no view model has been set yet, so callers must handle null as well as
        // an empty list.
        if (viewModel != null)
            return viewModel.tags;
        return null;
    }

    @Override
    public void setViewModel(TagSelectViewModel viewModel) {
        if (PatchProxy.proxy(new Object[]{viewModel}, this, patchRedirect, false, 5240, new Class[]{TagSelectViewModel.class}, Void.TYPE).isSupport) {
            return;
        }
        this.viewModel = viewModel;
        if (view != null)
            view.setViewModel(viewModel);
    }

    @Override
    public void setTags(List<PublishTagBean> tags) {
        // Without a view model the new tags are dropped silently. With one, the list is stored by
        // reference and the view is not notified.
        if (viewModel != null)
            viewModel.tags = tags;
    }
}
