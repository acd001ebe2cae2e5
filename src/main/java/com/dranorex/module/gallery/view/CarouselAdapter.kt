/*
 * Shows a list of Records as a RecyclerView of OverlayImageView cells. When editable, the list can
 * end with one extra record flagged isFake that acts as an "add" cell. Callers fill the list
 * through replaceData and appendData, and onBindViewHolder calls the subclass's loadMore when it
 * binds the fifth-from-last position. Tapping the add cell's editStatus view runs addAsset, which
 * picks a photo through the presenter, uploads it, saves it as a cloth, and then has record insert
 * it at the tapped index. Cell size is measured once in onCreateViewHolder and reused on every
 * bind, and setDress supplies decoration data and an owner uid that every bound cell and click dot
 * use.
 */
package com.dranorex.module.gallery.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.album.AlbumManager
import cn.dalroro.gallery.album.IAlbumCallback
import cn.dalroro.gallery.album.IImageCallback
import com.alibaba.fastjson.JSONObject
import com.dalroro.tribe.dialog.EditDialog
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYNumberUtils
import com.evmeto.lib.utils.DYWindowUtils
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.home.R
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem
import com.dranorex.api.home.IModuleHomeApi
import com.dranorex.api.home.Records
import com.dranorex.api.usercenter.IModuleUserCenterProvider
import com.dranorex.module.gallery.GalleryConfig
import com.dranorex.module.gallery.GalleryPresenter
import com.dranorex.module.gallery.ICallBack
import com.dranorex.module.gallery.MyDataCallBack
import com.dranorex.module.gallery.bean.AddClothResult
import com.dranorex.module.gallery.bean.ImageDress
import com.dranorex.module.gallery.dot.GalleryDot
import com.dranorex.sdk.flutter.FlutterPageManager
import kotlin.math.ceil
import kotlin.math.roundToInt

abstract class CarouselAdapter constructor(private val presenter: GalleryPresenter) :
    RecyclerView.Adapter<CarouselAdapter.VH>() {

    /**
     * Backing list for all cells; when editable and below 40 entries it ends with a single isFake
     * placeholder, which appendData, record and getPageCount all check for.
     */
    private val records = mutableListOf<Records>()
    /**
     * Set by the first onCreateViewHolder call, so the cell size comes from the first parent
     * measured and never changes afterwards.
     */
    private var isSized: Boolean = false
    private var itemWidth: Int = 0
    /**
     * Starts as the parent height, but onBindViewHolder overwrites it with four times itemWidth
     * before using it.
     */
    private var itemHeight: Int = 0
    var galleryId: String = ""
    var editable: Boolean = false
    private var dressData: ImageDress? = null
    /**
     * Read by the add-cell click; while false that click shows a toast and asks the presenter to
     * reload instead of adding anything.
     */
    var dataReady = false
    private var ownerUid: String? = null

    /**
     * The dialog cannot be dismissed without a choice, and the entered name is capped at 7
     * characters.
     */
    private fun showNameDialog(context: Context, back: EditDialog.EventCallBack) {
        EditDialog(context).apply {
            setHint("先为裙子命个名吧~")
            setNegativeText("我再想想")
            setPositiveText("就用它了")
            setMaxLength(7)
            setEventCallBack(back)
            setCancelable(false)
            show()
        }
    }

    /**
     * index is the adapter position of the tapped placeholder, so the new record takes that slot
     * and the placeholder moves one place later.
     */
    private fun addAsset(context: Context, index: Int) {
        presenter.selectPhoto(context, object : MyDataCallBack {
            override fun onImagesSelected(
                    images: ArrayList<ImageItem>,
                    dressName: String
            ) {
                // Only the first selected image is uploaded.
                AlbumManager().uploadImage(images[0].path, object : IImageCallback {
                    override fun onComplete(url: String?) {
                        GalleryDot.sendAddSkirtDoneDot((index + 1).toString())
                        // A null upload url is saved as an empty string, while record still
                        // receives the original nullable url as the cover.
                        presenter.saveAddCloth(dressName,
                                url ?: "",
                                galleryId,
                                object : ICallBack<AddClothResult?> {
                                    override fun onSuccess(result: AddClothResult?) {
                                        record(url, dressName, result, index)
                                    }

                                    // A failed save adds nothing and shows no message.
                                    override fun onError(message: String) {
                                    }
                                }
                        )
                    }

                    override fun onError(message: String?) {
                        ToastUtils.showToast(message)
                    }
                })
            }
        })
    }

    private fun record(
            cover: String?,
            clothName: String,
            result: AddClothResult?,
            index: Int
    ) {
        // A null result leaves the list unchanged.
        result?.let {
            val record = Records().apply {
                this.cover = cover
                name = clothName
                id = result.id
                clothPressId = galleryId
                uid = DYNumberUtils.parseLong(UserInfoManager.getInstance().getUid())
            }
            // Duplicate detection depends on how Records defines equality.
            if (!records.contains(record)) {
                records.add(index, record)
            }
            // Once the list is full, the trailing "add" placeholder cell is dropped
            if (records.size > 40) {
                val lastRecord = records.last()
                if (lastRecord.isFake) {
                    records.remove(lastRecord)
                }
            }
            // Refreshes the whole list because the insert, and possibly the placeholder removal,
            // shift positions.
            notifyDataSetChanged()
            // The presenter's tip is requested only when the first slot is filled in editable
            // mode.
            if (editable && index == 0) {
                presenter.showDressTipsOnce()
            }
        }
    }

    /**
     * Uses the router to reach the home module; if the router returns null, the tap does nothing.
     */
    private fun openRecord(records: Records?, context: Context) {
        DYRouter
                .getInstance()
                .navigation(IModuleHomeApi::class.java)
                ?.showCollocation(context, editable, records)
    }

    /**
     * The placeholder is not counted. For example, if PAGE_SIZE were 10, 21 entries ending in a
     * placeholder give ceil(20/10) = 2 pages, and 21 real entries give ceil(2.1) = 3. The method
     * reads records.last(), so the list must not be empty.
     */
    fun getPageCount(): Int {
        val realSize = records.size
        return if (records.last().isFake) {
            ceil((realSize - 1) / GalleryConfig.PAGE_SIZE.toDouble()).toInt()
        } else {
            ceil(realSize / GalleryConfig.PAGE_SIZE.toDouble()).toInt()
        }
    }

    override fun getItemCount(): Int {
        return records.size
    }

    /**
     * Removes the placeholder first so that new entries go before it, then skips records already
     * present, and adds a fresh placeholder only if the list is still below 40 entries and the
     * adapter is editable.
     */
    fun appendData(dataList: List<Records>) {
        if (records.lastOrNull() != null && records.last().isFake) {
            records.removeAt(records.size - 1)
        }
        dataList.forEach {
            if (!records.contains(it)) records.add(it)
        }
        if (records.size < 40 && editable) {
            records.add(Records().apply { isFake = true })
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val data = records[position]
        val din = 24f
        // The cell height is four times the width. For example, a width of 300 px gives a height
        // of 1200 px.
        itemHeight = (itemWidth / 0.25f).roundToInt()
        val width = itemWidth
        val height = itemHeight
        val context = holder.overlayImageView.context
        // The image is 24dp narrower than the cell and four times as tall as it is wide. For
        // example, if 24dp were 72 px, (300 - 72) / 0.25 = 912 px.
        val imageHeight = ((width - DYDensityUtils.dip2px(din)) / 0.25f).roundToInt()
        holder.overlayImageView.layoutParams = RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.MATCH_PARENT)
        holder.overlayImageView.scaleArea.layoutParams.width = width
        holder.overlayImageView.scaleArea.layoutParams.height = height
        holder.overlayImageView.imageView.layoutParams = RelativeLayout.LayoutParams(width - DYDensityUtils.dip2px(din), imageHeight).apply {
            // Places the image so that its bottom edge sits 38dp above the bottom of the scale
            // area.
            topMargin = height - imageHeight - DYDensityUtils.dip2px(38f)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        holder.overlayImageView.iconBow.layoutParams.width = width
        // Keeps the bow at a 132:104 width-to-height ratio using integer division. For example, a
        // width of 300 gives 31200 / 132 = 236.
        holder.overlayImageView.iconBow.layoutParams.height = 104 * width / 132

        // Half of the screen height left over after the cell, so that the lines above and below it
        // can fill the rest of the screen.
        val lineHeight = (DYWindowUtils.getScreenHeight(context) - height) / 2
        holder.overlayImageView.findViewById<View>(R.id.coat_line)
                .layoutParams.height = lineHeight

        holder.overlayImageView.image = data
        holder.overlayImageView.dressData = dressData
        holder.overlayImageView.lastCell = data.isFake
        holder.overlayImageView.scaleArea
                .setOnClickListener {
                    // Taps on the placeholder do nothing here; adding is handled only by the
                    // editStatus click.
                    if (!holder.overlayImageView.isLastCell()) {
                        // The click dot reports the position 1-based.
                        GalleryDot.sendClickSkirtDot(data.id.toString(), ownerUid, data.clothPressId,
                                (position + 1).toString()
                        )
                        val image = holder.overlayImageView.image
                        // An unnamed item has to be named before it can be opened
                        if (TextUtils.isEmpty(image?.name) && editable) {
                            showNameDialog(
                                    context,
                                    object : EditDialog.EventCallBack {
                                        // A null name is sent as an empty string. The local name
                                        // changes only after the server save succeeds, and a
                                        // failed save or a cancel opens nothing.
                                        override fun onConfirm(value: String?) {
                                            presenter.saveClothEdit(
                                                    hashMapOf(
                                                            "id" to image?.id.toString(),
                                                            "clothPressId" to galleryId,
                                                            "name" to (value ?: "")
                                                    ),
                                                    object : IAlbumCallback {
                                                        override fun onSuccess() {
                                                            image?.name = value
                                                            // position is the value captured when this cell was
                                                            // bound.
                                                            notifyItemChanged(position)
                                                            openRecord(image, context)
                                                        }

                                                        override fun onError(message: String) {
                                                        }
                                                    }
                                            )
                                        }

                                        override fun onCancel() {
                                        }
                                    }
                            )
                        } else {
                            openRecord(image, context)
                        }
                    }
                }
        holder.overlayImageView.editStatus
                .setOnClickListener {
                    // Ignores clicks while the status view is not visible.
                    if (it.visibility != View.VISIBLE) return@setOnClickListener
                    // A logged-out user is sent to the user-center page instead.
                    if (!UserInfoManager.getInstance().isLogin()) {
                        DYRouter
                                .getInstance()
                                .navigation(IModuleUserCenterProvider::class.java)
                                ?.openUserInfo(context)
                        return@setOnClickListener
                    }
                    if (!dataReady) {
                        ToastUtils.showToast("请稍后再试")
                        presenter.reload()
                        return@setOnClickListener
                    }
                    // Only the placeholder cell starts the add flow.
                    if (holder.overlayImageView.isLastCell()) {
                        GalleryDot.sendAddSkirtDot()
                        addAsset(context, position)
                    }
                }

        // Long presses are always consumed. In editable mode a logged-out user gets the login
        // page; otherwise the dress-select page opens with galleryId and type "2".
        holder.overlayImageView.scaleArea.setOnLongClickListener {
            if (editable) {
                if (UserInfoManager.getInstance().isLogin().not()) {
                    FlutterPageManager.openPage(context, "/userCenter/login")
                    return@setOnLongClickListener true
                } else {
                    val params = JSONObject()
                    params["galleryId"] = galleryId
                    params["type"] = "2"
                    FlutterPageManager.openPageWithParams(
                            context,
                            "/dress/select",
                            params
                    )
                }
            }
            return@setOnLongClickListener true
        }
        // Request the next page shortly before the end of the list is reached
        if (position == records.size - 5) {
            // Fires only when exactly that index is bound, so with fewer than five records no
            // position matches and loadMore is never called from here.
            loadMore()
        }


    }

    /**
     * The first parent fixes the cell width at 35% of its width. For example, a 1000 px wide
     * parent gives 350 px cells.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (!isSized) {
            itemWidth = (parent.width * 0.35f).roundToInt()
            itemHeight = parent.height
            isSized = true
        }
        // Cells are built in code with the parent's context, with no layout inflation.
        return VH(OverlayImageView(parent.context))
    }

    /**
     * Rebinds every cell so that each one picks up the new decoration data, and later click dots
     * use the new owner uid.
     */
    fun setDress(dress: ImageDress?, ownerUid: String?) {
        this.dressData = dress
        this.ownerUid = ownerUid
        this.notifyDataSetChanged()
    }

    /**
     * Whether to add a placeholder depends on the incoming list's size, checked against the same
     * 40 limit and the editable flag.
     */
    fun replaceData(list: MutableList<Records>) {
        records.clear()
        records.addAll(list)
        if (list.size < 40 && editable)
            records.add(Records().apply { isFake = true })
        notifyDataSetChanged()
    }

    /**
     * Called from onBindViewHolder near the end of the list; the subclass decides how to fetch
     * more.
     */
    abstract fun loadMore()

    /**
     * Holds the OverlayImageView that serves as the cell's root view.
     */
    class VH constructor(val overlayImageView: OverlayImageView)
        : RecyclerView.ViewHolder(overlayImageView)
}
