/*
 * Drives the gallery cloth screen: each method sends a request through a GalleryApi service built
 * by ServiceGenerator and routes the outcome to the attached IView, a caller callback or a toast.
 * Every method and callback first asks PatchProxy whether to take over, and returns at once when
 * it reports isSupport. Paging state lives in currentPage and maxPage, which loadClothPress,
 * loadClothPressPage and loadMoreClothes reset or advance, so they share one counter. clothName
 * links the naming dialog installed by selectPhoto with the picker's image callback, which passes
 * the last confirmed name onward.
 */
package com.dranorex.module.gallery

import android.content.Context
import android.text.TextUtils
import cn.dalroro.gallery.album.IAlbumCallback
import com.dalroro.tribe.dialog.EditDialog
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYKV
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.ybimagepicker.image_picker.ImagePickerDelegate
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem
import com.dranorex.api.home.ClothListBean
import com.dranorex.api.home.ClothPressBean
import com.dranorex.module.gallery.api.GalleryApi
import com.dranorex.module.gallery.IPresenter.Companion.patchRedirect
import com.dranorex.module.gallery.bean.AddClothResult

/**
 *
 * @description 相册帖子Presenter
 */

class GalleryPresenter : MvpRxPresenter<IView>(), IPresenter {

    companion object {
        /**
         * The presenter's own methods pass this redirect to PatchProxy; the anonymous callbacks
         * inside them pass IPresenter's patchRedirect instead, through the import of
         * IPresenter.Companion.patchRedirect.
         */
        var presenterPatchRedirect: PatchRedirect? = null
    }

    /**
     * Page last requested: loadClothPress sets it to 1, loadClothPressPage sets it to its page
     * argument, and loadMoreClothes advances it before checking GalleryConfig.MAX_PAGE_COUNT.
     */
    var currentPage: Int = 1
    /**
     * loadClothPressPage records this page number when its first response is a full page;
     * loadAllPages stops fetching when it reaches this page.
     */
    var maxPage: Int = 0
    /**
     * Name typed in the naming dialog shown by selectPhoto's picker delegate; it starts empty and
     * is passed along with the selected images.
     */
    var clothName = ""

    override fun reload() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                presenterPatchRedirect,
                false,
                354,
                arrayOf(),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // Only asks the view to show its reload state; no request is repeated here.
        view?.showReloadView()
    }

    override fun loadClothPressPage(
        clothPressId: String,
        filterEmptyCover: String,
        page: Int
    ) {
        if (PatchProxy.proxy(
                arrayOf(clothPressId, filterEmptyCover, page),
                this,
                presenterPatchRedirect,
                false,
                347,
                arrayOf(String::class.java, String::class.java, Int::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // currentPage is set before the request, so it changes even when the request fails.
        currentPage = page
        // Fetches the press with its first batch of records; the page argument is not sent with
        // this request and only feeds currentPage and maxPage.
        ServiceGenerator.create(GalleryApi::class.java)
            .getClothPress(clothPressId, filterEmptyCover)
            .subscribe(object : NewAPISubscriber<ClothPressBean?>() {
                override fun onNext(bean: ClothPressBean?) {
                    if (PatchProxy.proxy(
                            arrayOf(bean),
                            this,
                            patchRedirect,
                            false,
                            266,
                            arrayOf(ClothPressBean::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    // A null bean, a null cloth list or an empty record list leads to no view call
                    // at all.
                    if (bean?.clothList != null && bean.clothList.records.isNotEmpty()) {
                        val count = bean.clothList?.records?.size ?: 0
                        // 如果是最后一页直接显示绑定数据，否则先补全所有数据
                        if (count < GalleryConfig.PAGE_SIZE) {
                            view?.showClothPress(bean)
                        } else {
                            // A first batch of exactly PAGE_SIZE records may have more behind it,
                            // so fetching continues from page 2 and appends to this same bean
                            // before anything is shown.
                            if (count == GalleryConfig.PAGE_SIZE) {
                                maxPage = page
                                loadAllPages(clothPressId, filterEmptyCover, 2, bean)
                            }
                        }
                    }
                }

                override fun onFailure(code: Int, message: String?, model: ErrorModel?) {}
            })
    }


    /**
     * Fetches pages one after another, starting at page, and appends each page's records into
     * clothPress.clothList.records, so the view gets one bean holding everything fetched. Each
     * request starts only after the previous response, so pages are appended in order.
     */
    private fun loadAllPages(
        clothPressId: String,
        filterEmptyCover: String,
        page: Int,
        clothPress: ClothPressBean
    ) {
        if (PatchProxy.proxy(
                arrayOf(clothPressId, filterEmptyCover, page, clothPress),
                this,
                presenterPatchRedirect,
                false,
                348,
                arrayOf(
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    ClothPressBean::class.java
                ),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        ServiceGenerator.create(GalleryApi::class.java)
            .getClothList(clothPressId, filterEmptyCover, page)
            .subscribe(object : NewAPISubscriber<ClothListBean?>() {
                override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                    if (PatchProxy.proxy(
                            arrayOf(code, message, model),
                            this,
                            patchRedirect,
                            false,
                            403,
                            arrayOf(
                                Int::class.java,
                                String::class.java,
                                ErrorModel::class.java
                            ),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    // A failed page still shows the records gathered so far, so a failure midway
                    // gives a partial list rather than none.
                    view?.showClothPress(clothPress)
                }

                override fun onNext(bean: ClothListBean?) {
                    if (PatchProxy.proxy(
                            arrayOf(bean),
                            this,
                            patchRedirect,
                            false,
                            401,
                            arrayOf(ClothListBean::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    // Appending changes the list inside the first response's bean, which is the
                    // same object every recursive call receives.
                    if ((bean?.records?.size ?: 0) > 0) {
                        clothPress.clothList.records.addAll(bean!!.records)
                    }

                    // A page with fewer than PAGE_SIZE records, including a null bean, counts as
                    // the last one.
                    if ((bean?.records?.size ?: 0) < GalleryConfig.PAGE_SIZE) {
                        view?.showClothPress(clothPress)
                    } else {
                        // A full page stops only when page equals maxPage; otherwise the next page
                        // is requested. Example: loadClothPressPage with page 1 sets maxPage to 1
                        // and starts here at 2; page 2 with 20 records leads to page 3, and page 3
                        // with 7 records ends it with 47 records shown.
                        if (page == maxPage) {
                            view?.showClothPress(clothPress)
                        } else {
                            loadAllPages(
                                clothPressId,
                                filterEmptyCover,
                                page + 1,
                                clothPress
                            )
                        }
                    }
                }

            })
    }

    /**
     * Loads the press once without fetching further pages and resets currentPage to 1, so a later
     * loadMoreClothes asks for page 2.
     */
    override fun loadClothPress(clothPressId: String, filterEmptyCover: String) {
        if (PatchProxy.proxy(
                arrayOf(clothPressId, filterEmptyCover),
                this,
                presenterPatchRedirect,
                false,
                345,
                arrayOf(String::class.java, String::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        currentPage = 1
        ServiceGenerator.create(GalleryApi::class.java)
            .getClothPress(clothPressId, filterEmptyCover)
            .subscribe(object : NewAPISubscriber<ClothPressBean?>() {
                override fun onNext(bean: ClothPressBean?) {
                    if (PatchProxy.proxy(
                            arrayOf(bean),
                            this,
                            patchRedirect,
                            false,
                            262,
                            arrayOf(ClothPressBean::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    view?.showClothPress(bean)
                }


                override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                    if (PatchProxy.proxy(
                            arrayOf(code, message, model),
                            this,
                            patchRedirect,
                            false,
                            264,
                            arrayOf(Int::class.java, String::class.java, ErrorModel::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    // Failure passes null to showClothPress, the same call used for success, so
                    // the view tells the two apart by the null.
                    view?.showClothPress(null)
                }
            })
    }


    /**
     * Sends the edited fields; only when the save succeeds and the map holds a non-empty "name" is
     * that name pushed to the view, and other fields cause no view update.
     */
    override fun updateClothName(params: Map<String, String>) {
        if (PatchProxy.proxy(
                arrayOf(params),
                this,
                presenterPatchRedirect,
                false,
                349,
                arrayOf(MutableMap::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        ServiceGenerator.create(GalleryApi::class.java)
            .saveClothPressEdit(params)
            .subscribe(object : NewAPISubscriber<String?>() {
                override fun onNext(t: String?) {
                    if (PatchProxy.proxy(
                            arrayOf(t),
                            this,
                            patchRedirect,
                            false,
                            371,
                            arrayOf(String::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    if (!TextUtils.isEmpty(params["name"])) {
                        view?.showClothName(params["name"])
                    }
                }

                override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                    if (PatchProxy.proxy(
                            arrayOf(code, message, model),
                            this,
                            patchRedirect,
                            false,
                            373,
                            arrayOf(Int::class.java, String::class.java, ErrorModel::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    // Failure toasts the error model's showMessage; code and message are not used.
                    ToastUtils.showToast(model?.showMessage)
                }
            })
    }


    /**
     * Creates a cloth entry from a name, cover and press id; on success the server's
     * AddClothResult, possibly null, goes to back, while on failure a toast is shown and back is
     * not called.
     */
    override fun saveAddCloth(
        name: String,
        cover: String,
        clothPressId: String,
        back: ICallBack<AddClothResult?>?
    ) {
        if (PatchProxy.proxy(
                arrayOf(name, cover, clothPressId, back),
                this,
                presenterPatchRedirect,
                false,
                350,
                arrayOf(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ICallBack::class.java
                ),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        ServiceGenerator.create(GalleryApi::class.java)
            .addCloth(name, cover, clothPressId)
            .subscribe(object : NewAPISubscriber<AddClothResult?>() {
                override fun onNext(t: AddClothResult?) {
                    if (PatchProxy.proxy(
                            arrayOf(t),
                            this,
                            patchRedirect,
                            false,
                            573,
                            arrayOf(AddClothResult::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    handleResult(t)
                }

                // Forwards the result to back; a null back drops it.
                private fun handleResult(result: AddClothResult?) {
                    if (PatchProxy.proxy(
                            arrayOf(result),
                            this,
                            patchRedirect,
                            false,
                            572,
                            arrayOf(AddClothResult::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    back?.onSuccess(result)
                }

                override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                    if (PatchProxy.proxy(
                            arrayOf(code, message, model),
                            this,
                            patchRedirect,
                            false,
                            574,
                            arrayOf(Int::class.java, String::class.java, ErrorModel::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    ToastUtils.showToast(model?.showMessage)
                }

            })
    }

    /**
     * Saves edited cloth fields; callback.onSuccess runs only after the server accepts them, and
     * the response body is ignored. Failure toasts and leaves callback uncalled.
     */
    override fun saveClothEdit(params: Map<String, String>, callback: IAlbumCallback?) {
        if (PatchProxy.proxy(
                arrayOf(params, callback),
                this,
                presenterPatchRedirect,
                false,
                351,
                arrayOf(MutableMap::class.java, IAlbumCallback::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        ServiceGenerator.create(GalleryApi::class.java)
            .saveClothEdit(params)
            .subscribe(object : NewAPISubscriber<String?>() {
                override fun onNext(t: String?) {
                    if (PatchProxy.proxy(
                            arrayOf(t),
                            this,
                            patchRedirect,
                            false,
                            317,
                            arrayOf(String::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    callback?.onSuccess()
                }

                override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                    if (PatchProxy.proxy(
                            arrayOf(code, message, model),
                            this,
                            patchRedirect,
                            false,
                            319,
                            arrayOf(Int::class.java, String::class.java, ErrorModel::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    ToastUtils.showToast(model?.showMessage)
                }
            })
    }

    override fun loadMoreClothes(clothPressId: String, filterEmptyCover: String) {
        if (PatchProxy.proxy(
                arrayOf(clothPressId, filterEmptyCover),
                this,
                presenterPatchRedirect,
                false,
                346,
                arrayOf(String::class.java, String::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // Incremented before the limit check, so repeated calls keep raising it past the limit.
        // Example: after loadClothPress sets 1, the first call fetches page 2, and the second sets
        // 3 and returns without a request.
        currentPage++
        if (currentPage > GalleryConfig.MAX_PAGE_COUNT) {
            return
        }

        ServiceGenerator.create(GalleryApi::class.java)
            .getClothList(clothPressId, filterEmptyCover, currentPage)
            .subscribe(object : NewAPISubscriber<ClothListBean?>() {
                override fun onNext(t: ClothListBean?) {
                    if (PatchProxy.proxy(
                            arrayOf(t),
                            this,
                            patchRedirect,
                            false,
                            560,
                            arrayOf(ClothListBean::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    // Passes only this page's records, not an accumulated list; the failure path
                    // below passes null.
                    view.showClothRecords(t?.records)
                }

                override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                    if (PatchProxy.proxy(
                            arrayOf(code, message, model),
                            this,
                            patchRedirect,
                            false,
                            562,
                            arrayOf(Int::class.java, String::class.java, ErrorModel::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    view.showClothRecords(null)
                }
            })
    }

    /**
     * Shows the dress tip only while the "dressTips" flag in the appTips store reads false, then
     * stores true, so later calls skip it.
     */
    override fun showDressTipsOnce() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                presenterPatchRedirect,
                false,
                353,
                arrayOf(),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        //服装提示是否第一次使用
        val isDressTips = DYKV.of("appTips")
        if (!isDressTips.getBoolean("dressTips")) {
            view?.showDressTips()
            // The flag is stored right after the show call, so the tip counts as seen even when no
            // view is attached and nothing was displayed.
            isDressTips.putBoolean("dressTips", true)
        }
    }

    /**
     * Opens the image picker with sticker support and installs a picker delegate whose setup asks
     * the user to name the cloth. Selected images go to dataCallBack together with clothName, read
     * at the moment the images arrive.
     */
    override fun selectPhoto(context: Context, dataCallBack: MyDataCallBack) {
        if (PatchProxy.proxy(
                arrayOf(context, dataCallBack),
                this,
                presenterPatchRedirect,
                false,
                352,
                arrayOf(Context::class.java, MyDataCallBack::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        ImagePickerUtil.openGalleryWithSticker(context,
            GalleryConfig.MIN_RATIO,
            3.0f,
            0.8f,
            1080,
            true,
            object : ImagePickerUtil.DataCallBack {
                override fun onImagesSelected(images: java.util.ArrayList<ImageItem>) {
                    if (PatchProxy.proxy(
                            arrayOf(images),
                            this,
                            patchRedirect,
                            false,
                            588,
                            arrayOf(java.util.ArrayList::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    // clothName is read here rather than captured earlier, so it holds whatever
                    // the naming dialog last confirmed, or an empty string if nothing was
                    // confirmed yet.
                    dataCallBack.onImagesSelected(images, clothName)
                }
            })
        // Replaces ImagePickerUtil's shared delegate; its setup builds the naming dialog, and the
        // dialog's buttons answer through delegate.callback.
        ImagePickerUtil.delegate = object : ImagePickerDelegate() {
            override fun setup(context: Context) {
                if (PatchProxy.proxy(
                        arrayOf(context),
                        this,
                        patchRedirect,
                        false,
                        327,
                        arrayOf(Context::class.java),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                // The dialog limits the name to 7 characters and is made non-cancelable below, so
                // the user has to press one of its two buttons.
                val dialog = EditDialog(context)
                dialog.setHint("为裙子命个名吧~")
                dialog.setNegativeText("我再想想")
                dialog.setPositiveText("就用它了")
                dialog.setMaxLength(7)
                dialog.setEventCallBack(object : EditDialog.EventCallBack {
                    override fun onConfirm(content: String?) {
                        if (PatchProxy.proxy(
                                arrayOf(content),
                                this,
                                patchRedirect,
                                false,
                                547,
                                arrayOf(String::class.java),
                                Void.TYPE
                            ).isSupport
                        ) {
                            return
                        }
                        // A null entry is stored as an empty string before the picker is told to
                        // continue through onSuccess.
                        clothName = content ?: ""
                        ImagePickerUtil.delegate.callback?.onSuccess()

                    }

                    override fun onCancel() {
                        if (PatchProxy.proxy(
                                arrayOf(),
                                this,
                                patchRedirect,
                                false,
                                548,
                                arrayOf(),
                                Void.TYPE
                            ).isSupport
                        ) {
                            return
                        }
                        // Cancelling reports onFail to the picker and leaves clothName unchanged.
                        ImagePickerUtil.delegate.callback?.onFail()
                    }
                })
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }
}
