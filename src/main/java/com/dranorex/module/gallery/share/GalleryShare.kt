/*
 * Runs the share flow for a gallery item. shareGallery opens a share panel with two custom entries
 * and routes the chosen entry by its flag. The copy-link branch asks ShareUrlUtils for a share URL
 * and puts its short form on the clipboard. The poster branch goes through showShareView, which
 * opens a CommonShareDialog, encodes the short URL as a QR code on an io thread, then fills a card
 * layout on the main thread. That card is attached to the activity window just long enough to
 * capture it as a bitmap for the dialog, and the choices are reported through GalleryDot with
 * codes from shareTypeCode.
 */
package com.dranorex.module.gallery.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dalroro.sdk.bridge.Share
import com.dalroro.tribe.view.RCRelativeLayout
import com.evmeto.bridge.DYBridgeCallback
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.home.R
import com.evmeto.sdk.net.DYHostAPI
import com.evmeto.sdk.share.model.DYShareType
import com.evmeto.sdk.share.model.DYShareTypeBean
import com.evmeto.sdk.share.util.ShareUrlResult
import com.evmeto.sdk.share.util.ShareUrlUtils
import com.evmeto.sdk.share.view.CommonShareDialog
import com.evmeto.sdk.user.callback.Callback
import com.evmeto.tribe.lib.util.ClipboardUtil
import com.evmeto.tribe.lib.util.ScreenShareUtil
import com.evmeto.tribe.lib.util.TribeUtil
import com.dranorex.api.home.ClothPressBean
import com.dranorex.module.gallery.dot.GalleryDot

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import tv.douyu.zxing.utils.QRCodeUtils

object GalleryShare {
    /**
     * onResult compares the result's flag field against these two values to pick a branch, so each
     * must equal the customFlag set on its panel entry.
     */
    const val copyLinkFlag = "copyLink"
    const val cardShareFlag = "cardShare"
    /**
     * Route segment used both in the static panel link and as the route given to buildShareUrl.
     */
    const val landPageRoute = "land-page"

    /**
     * 弹出衣橱分享面板，附带“生成海报”和“复制链接”两个自定义选项
     */
    fun shareGallery(context: Context, clothPressId: String, bean: ClothPressBean?, mRootView: View, activity: Activity?) {
        // Extra custom entries, passed as the last argument of Share.showShareView; the poster
        // entry is added before the copy-link entry.
        val otherMap = java.util.ArrayList<DYShareTypeBean>()

        var shareType = DYShareType.DY_CUSTOM
        var title = "生成海报"

        var dyShareTypeBean = DYShareTypeBean(shareType, title, R.drawable.dress_share_share, 1)
        // The panel result's flag is matched against this value to start the poster branch.
        dyShareTypeBean.customFlag = cardShareFlag
        otherMap.add(dyShareTypeBean)

        shareType = DYShareType.DY_CUSTOM
        title = "复制链接"
        dyShareTypeBean = DYShareTypeBean(shareType, title, R.drawable.dress_share_copy_link, 1)
        dyShareTypeBean.customFlag = copyLinkFlag
        otherMap.add(dyShareTypeBean)
        val shareMap = HashMap<String, String>()
        shareMap["name"] = (bean?.name ?: "")
        shareMap["content"] = ("来自" + bean?.userInfo?.nickname + "的衣橱")
        // Static link for the panel; for example, clothPressId "42" gives mobileBaseUrl +
        // "/land-page?route=gallery&galleryId=42".
        shareMap["link"] = DYHostAPI.mobileBaseUrl + "/" + landPageRoute + "?route=gallery&galleryId=" + clothPressId

        // The context must be an Activity, or this cast throws ClassCastException before any panel
        // is shown.
        Share.showShareView(context as Activity, shareMap, object : DYBridgeCallback() {
            override fun onResult(result: JSONObject?): Boolean {
                // A null result matches neither branch and falls through to return true.
                if (result?.get("flag") == cardShareFlag) {
                    //生成海报
                    val shareId = ShareUrlUtils.generateShareId()
                    // Code "7" marks the poster choice, next to "8" for copy link and the 0 to 6
                    // codes from shareTypeCode.
                    GalleryDot.sendChooseShareDot("7", shareId, bean?.userInfo?.uid, clothPressId)
                    showShareView(context, clothPressId, bean, mRootView, activity, shareId)
                } else if (result?.get("flag") == copyLinkFlag) {
                    //复制链接
                    val params = HashMap<String, String>()
                    params.put("route", "gallery")
                    params.put("galleryId", clothPressId)
                    // Unlike the poster branch, no shareId is passed, so the report uses the id
                    // that comes back in the result.
                    ShareUrlUtils.buildShareUrl(landPageRoute, params, object : Callback<ShareUrlResult> {
                        fun copyShareUrl(result: ShareUrlResult) {
                            // An empty short URL copies nothing, sends no report and shows no
                            // toast.
                            if (!TextUtils.isEmpty(result.shortUrl)) {
                                GalleryDot.sendChooseShareDot("8", result.shareId, bean?.userInfo?.uid, clothPressId)
                                ClipboardUtil.copyText(context, result.shortUrl)
                                ToastUtils.showToast("复制成功")
                            }
                        }

                        override
                        fun onSuccess(data: ShareUrlResult?) {
                            copyShareUrl(data as ShareUrlResult)
                        }

                        override
                        fun onFailure(errorCode: Int, msg: String?) {
                            // Shows the message followed by the code in parentheses, for example
                            // "timeout(500)".
                            ToastUtils.showToast(msg + "(" + errorCode + ")")
                        }

                    })
                }
                // Every flag, matched or not, is reported as handled.
                return true
            }

            override fun onResult(result: JSONObject?, msg: String?): Boolean {
                return true
            }

            // Errors return false, unlike both onResult overloads.
            override fun onError(errorCode: Int, msg: String?): Boolean {
                return false
            }
        }, true, otherMap)
    }

    /**
     * Maps a share channel to the string code reported with share events; for example, DY_QZONE
     * gives "2" and CANCEL gives "0", and any type not listed gives an empty string.
     */
    fun shareTypeCode(shareType: DYShareType): String {
        var shareCode = ""
        when (shareType) {
            DYShareType.DY_WEIXIN -> shareCode = "3"
            DYShareType.DY_WEIXIN_CIRCLE -> shareCode = "4"
            DYShareType.DY_QQ -> shareCode = "1"
            DYShareType.DY_QZONE -> shareCode = "2"
            DYShareType.DY_SINA -> shareCode = "5"
            DYShareType.SAVE_CARD -> shareCode = "6"
            DYShareType.CANCEL -> shareCode = "0"
            else -> shareCode = ""
        }
        return shareCode
    }


    /**
     * 分享生成海报
     */
    fun showShareView(context: Context, clothPressId: String, bean: ClothPressBean?, mRootView: View, activity: Activity?, shareId: String) {
        // Same route and galleryId params as the copy-link branch, but the shareId from
        // shareGallery is passed as the final argument of buildShareUrl.
        val params = HashMap<String, String>()
        params.put("route", "gallery")
        params.put("galleryId", clothPressId)
        ShareUrlUtils.buildShareUrl(landPageRoute, params, object : Callback<ShareUrlResult> {
            fun showQrShareDialog(result: ShareUrlResult) {
                // The dialog opens before the QR code or card exist, and it gets its image later
                // through showBitmap.
                val dialog = CommonShareDialog(context)
                dialog.show()
                Observable.create(object : Observable.OnSubscribe<Any> {

                    override
                    fun call(subscriber: Subscriber<in Any>) {
                        emitQrCode(subscriber)
                    }

                    fun emitQrCode(subscriber: Subscriber<in Any>) {
                        // The app icon is decoded as the logo drawn into the QR code.
                        val qrBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tribe_app_icon)
                        // Encodes the short URL into a square code of 90dp on each side, converted
                        // to pixels for the current density.
                        val bitmap = QRCodeUtils.encodeQRWithLogoDefaultColors(result.shortUrl, qrBitmap, DYDensityUtils.dip2px(90f), DYDensityUtils.dip2px(90f))
                        subscriber.onNext(bitmap)
                        subscriber.onCompleted()
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Action1<Any> {

                            override
                            fun call(bitmap: Any) {
                                // The observable emits a single value, the QR bitmap, so the cast
                                // matches what emitQrCode sends.
                                drawShareCard(bitmap as Bitmap)
                            }

                            fun drawShareCard(qrBitmap: Bitmap?) {
                                // Inflated with no parent, so the card has no size until it is
                                // added to the decor view in the callbacks below.
                                val layoutView = LayoutInflater.from(context).inflate(R.layout.gallery_share_layout, null, false)
                                val backgroundImage = layoutView.findViewById<ImageView>(R.id.share_bitmap)
                                val qrImageView = layoutView.findViewById<ImageView>(R.id.share_qr_code)

                                val charmTextView: TextView = layoutView.findViewById(R.id.share_charm)
                                val charmDesTextView: TextView = layoutView.findViewById(R.id.share_charm_text)

                                // A null, empty or "0" hotCount hides both charm views;
                                // formatLargeNumber is still called first with whatever value is
                                // present.
                                val charmCount = bean?.hotCount
                                charmTextView.setText(TribeUtil.formatLargeNumber(charmCount))
                                if (charmCount == null || charmCount == "" || charmCount == "0") {
                                    charmTextView.visibility = View.GONE
                                    charmDesTextView.visibility = View.GONE
                                } else {
                                    charmTextView.visibility = View.VISIBLE
                                    charmDesTextView.visibility = View.VISIBLE
                                }

                                val avatarImageView = layoutView.findViewById<DYImageView>(R.id.share_avatar)
                                // Rounds the avatar container's corners with a 15dp radius.
                                layoutView.findViewById<RCRelativeLayout>(R.id.share_avatar_layout).setRadius(DYDensityUtils.dip2px(15f))
                                // Nothing is captured until one of these callbacks runs and its 50
                                // ms post fires. By then the nickname and QR image set after this
                                // call are already in the layout.
                                DYImageLoader.getInstance().loadBitmap(context, bean?.userInfo?.avatar, object : DYImageLoader.OnBitmapListener {
                                    override
                                    fun complete() {

                                    }

                                    override
                                    fun onBitmapLoaded(bitmap: Bitmap?) {
                                        // 进行绘图操作
                                        avatarImageView.setImageBitmap(bitmap)
                                        // The background is a snapshot of mRootView taken at the
                                        // moment the callback runs.
                                        backgroundImage.setImageBitmap(ScreenShareUtil.captureView(mRootView))
                                        // With a null activity, the card is never attached or
                                        // captured, and the dialog stays open with no card image.
                                        if (activity != null) {
                                            val parentView = activity.getWindow().getDecorView() as ViewGroup
                                            // Attaching the card to the window at 300 by 500 dp
                                            // lets it be measured and laid out. The 50 ms delayed
                                            // post gives that layout time to happen before
                                            // captureView reads it.
                                            parentView.addView(layoutView, ViewGroup.LayoutParams(DYDensityUtils.dip2px(300f), DYDensityUtils.dip2px(500f)))
                                            mRootView.postDelayed(object : Runnable {
                                                override
                                                fun run() {
                                                    dialog.showBitmap(ScreenShareUtil.captureView(layoutView))
                                                    dialog.setOnShareClickListener(object : CommonShareDialog.OnShareClickListener {
                                                        override
                                                        fun onShareType(shareType: DYShareType) {
                                                            // Each channel picked in the dialog is reported with
                                                            // the shareId returned by buildShareUrl.
                                                            val shareCode = shareTypeCode(shareType)
                                                            GalleryDot.sendChooseShareDot(shareCode, result.shareId, bean?.userInfo?.uid, clothPressId)
                                                        }

                                                    })
                                                    // Removed right after capture, so the card is only
                                                    // part of the window between the add and this
                                                    // delayed run.
                                                    parentView.removeView(layoutView)
                                                }
                                            }, 50)
                                        }

                                    }

                                    override
                                    fun error() {
                                        // Same steps as onBitmapLoaded, except that the avatar
                                        // view keeps whatever the layout gives it.
                                        backgroundImage.setImageBitmap(ScreenShareUtil.captureView(mRootView))
                                        if (activity != null) {
                                            val parentView = activity.getWindow().getDecorView() as ViewGroup
                                            parentView.addView(layoutView, ViewGroup.LayoutParams(DYDensityUtils.dip2px(300f), DYDensityUtils.dip2px(500f)))
                                            mRootView.postDelayed(object : Runnable {
                                                override
                                                fun run() {
                                                    dialog.showBitmap(ScreenShareUtil.captureView(layoutView))
                                                    dialog.setOnShareClickListener(object : CommonShareDialog.OnShareClickListener {
                                                        override
                                                        fun onShareType(shareType: DYShareType) {
                                                            val shareCode = shareTypeCode(shareType)
                                                            GalleryDot.sendChooseShareDot(shareCode, result.shareId, bean?.userInfo?.uid, clothPressId)
                                                        }

                                                    })
                                                    parentView.removeView(layoutView)
                                                }
                                            }, 50)
                                        }
                                    }

                                })


                                // Set synchronously, unlike the avatar, so it is in place before
                                // the delayed capture.
                                val nameTextView = layoutView.findViewById<TextView>(R.id.share_nickname)
                                nameTextView.setText(bean?.userInfo?.nickname)


                                // The QR image emitted by the observable fills the card's code
                                // slot.
                                qrImageView.setImageBitmap(qrBitmap)
                            }
                        }, Action1<Throwable> { })
            }

            override
            fun onSuccess(data: ShareUrlResult?) {
                // The non-null ShareUrlResult is handed on to build the QR dialog.
                showQrShareDialog(data as ShareUrlResult)
            }

            override
            fun onFailure(errorCode: Int, msg: String?) {
                // A failed URL request shows a toast in the same message(code) form, and no dialog
                // is opened.
                ToastUtils.showToast(msg + "(" + errorCode + ")")
            }

        }, shareId)
    }
}
