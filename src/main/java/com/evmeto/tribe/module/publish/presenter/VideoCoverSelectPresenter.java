package com.evmeto.tribe.module.publish.presenter;

import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.tribe.module.publish.contract.VideoCoverSelectContract;

/**
 * Presenter of the cover picker; the frames and the cover are handled by the page itself.
 */
public class VideoCoverSelectPresenter extends MvpBasePresenter<VideoCoverSelectContract.IView>
        implements VideoCoverSelectContract.IPresenter {
}
