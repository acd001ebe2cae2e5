/*
 * Manages the image list of an image post and converts it to and from a JSON draft. Images picked
 * in another screen come back through onActivityResult as ImageItem lists, which are turned into
 * PublishImageBean entries and handed to the view. The view owns the list, and this presenter
 * reads it back through getImageData. getImagePathsJson wraps the paths in an ImageUrlStoreBean
 * and serializes it with fastjson, and addImage feeds such a string to restoreDraft only while the
 * view is still empty. Each method first checks PatchProxy and returns early when a patch handles
 * the call.
 */
package com.evmeto.tribe.module.publish.view.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.tribe.module.publish.model.ImageUrlStoreBean;
import com.evmeto.tribe.module.publish.model.PublishImageBean;
import com.evmeto.tribe.module.publish.view.mvp.PublishImageContract;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishImagePresenter implements PublishImageContract.IPresenter{
    public static PatchRedirect patchRedirect;

    public static final String TAG = "PublishImagePresenter";

    public PublishImageContract.IView view;

    public PublishImagePresenter(PublishImageContract.IView view) {
        view.setPresenter(this);
        this.view = view;
    }


    @Override
    public int getImagesCount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4811, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupport) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        return view.getImagesCount();
    }

    @Override
    public void addImage(String imagePath) {
        if (PatchProxy.proxy(new Object[]{imagePath}, this, patchRedirect, false, 4810, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // A draft is restored only into an empty view. Once any image is shown, the string passed
        // in is ignored, so it cannot overwrite the images already displayed.
        if(view.getImagesCount()>0){
            return;
        }
        // The argument is parsed as the JSON produced by getImagePathsJson, not used as a single
        // file path.
        restoreDraft(imagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 4809, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        // Both request codes build the same bean list from the extra_result_items extra, and each
        // bean carries only the path of its ImageItem. They differ only when data is null: code
        // 112 then finishes the activity, while code 111 leaves the screen as it is.
        if (requestCode == 112) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                List<PublishImageBean> imageList = new ArrayList<>();
                for(ImageItem item : images){
                    PublishImageBean bean = new PublishImageBean();
                    bean.path = item.path;
                    imageList.add(bean);
                }
                view.setImageData(imageList);
            } else {
                view.getActivity().finish();
            }
        }else if(requestCode == 111){
            if(data!=null){
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                List<PublishImageBean> imageList = new ArrayList<>();
                for(ImageItem item : images){
                    PublishImageBean bean = new PublishImageBean();
                    bean.path = item.path;
                    imageList.add(bean);
                }
                view.setImageData(imageList);
            }
        }

    }

    @Override
    public List<PublishImageBean> getImageData() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4812, new Class[0], List.class);
        if (patchProxyResult.isSupport) {
            return (List) patchProxyResult.result;
        }
        return view.getImageData();
    }

    @Override
    public String getImagePathsJson() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4813, new Class[0], String.class);
        if (patchProxyResult.isSupport) {
            return (String) patchProxyResult.result;
        }
        // The paths keep the order of the view's list, so restoreDraft rebuilds the images in the
        // same order.
        List<String> paths = new ArrayList<>();
        for (PublishImageBean imageBean : view.getImageData()) {
            paths.add(imageBean.path);
        }
        ImageUrlStoreBean urlStoreBean = new ImageUrlStoreBean();
        urlStoreBean.urlList = paths;

        // Returns the JSON on success. If serialization throws, the exception message is logged
        // and null is returned rather than the empty initial value.
        String jsonResult = "";
        try {
            jsonResult = JSON.toJSONString(urlStoreBean);
            return jsonResult;
        } catch (Exception ex) {
            MasterLog.e(TAG, "catch exception : " + ex.getMessage());
        }

        return null;
    }

    /**
     * Reverses getImagePathsJson: parses the JSON string and shows the paths that still exist on
     * disk or start with "http". Empty input does nothing.
     */
    public void restoreDraft(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 4814, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            try {
                List<PublishImageBean> images = new ArrayList<>();

                ImageUrlStoreBean urlStoreBean = JSON.parseObject(url, ImageUrlStoreBean.class);
                // view.clear runs only when the parsed list has entries. Otherwise the view is not
                // cleared, but it still receives an empty list below.
                if (urlStoreBean != null && urlStoreBean.urlList != null && urlStoreBean.urlList.size() > 0) {
                    MasterLog.d(TAG, "url store bean : ");
                    view.clear();
                    for (String imageUrl : urlStoreBean.urlList) {
                        // Example: for a local file that exists, an http URL and a deleted local
                        // file, two beans are kept. Any entry that neither exists on disk nor
                        // starts with http is dropped without logging.
                        if (new File(imageUrl).exists() || imageUrl.startsWith("http")) {
                            PublishImageBean imageBean = new PublishImageBean();
                            imageBean.path = imageUrl;
                            images.add(imageBean);
                        }
                    }

                }
                MasterLog.d(TAG, "draft url list size: " + images.size());
                view.setImageData(images);
            } catch (Exception ex) {
                MasterLog.e("catch exception : " + ex.getMessage());
            }
        }
    }
}
