/*
 * Defines the MVP pair for the publish screen. The presenter takes content as one of three forms,
 * each with an anonymous flag and a CreateContentBean: a list of images, a list plus one extra
 * image, or a local video. updateContent needs only an id string. The view offers three outputs: a
 * plain tip, a state message with a flag saying whether a retry is allowed, and an error callback
 * carrying a code and message.
 */
package com.evmeto.tribe.module.publish.contract;

import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;
import com.evmeto.tribe.module.publish.model.CreateContentBean;
import com.evmeto.tribe.module.publish.model.PublishImageBean;

import java.util.List;

public interface PublishContract {

    interface IView extends MvpView {
        void showTip(String msg);
        void showPublishState(String msg, boolean canRetry);
        void onPublishError(int errorCode, String msg);
    }

    interface IPresenter  extends MvpPresenter<IView> {
        void publishImages(boolean anonymous, CreateContentBean createContent, List<PublishImageBean> publishImageBeanList);
        void publishWithImage(boolean anonymous, CreateContentBean createContent, List<PublishImageBean> publishImageBeanList, PublishImageBean imageBean);
        void publishVideo(boolean anonymous, CreateContentBean createContent, LocalVideoModel videoModel);
        void updateContent(String ddid);
    }
}
