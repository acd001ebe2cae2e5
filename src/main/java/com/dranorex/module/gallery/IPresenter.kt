/*
 * Declares the operations GalleryPresenter implements for the gallery cloth screen: loading a
 * press once or with all its pages, fetching the next page, saving name and cloth edits, adding a
 * cloth, picking photos with a name, showing the dress tip once and showing the reload state. Its
 * companion redirect is the one the presenter's anonymous callbacks pass to PatchProxy.
 */
package com.dranorex.module.gallery

import android.content.Context
import cn.dalroro.gallery.album.IAlbumCallback
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpPresenter
import com.dranorex.module.gallery.bean.AddClothResult

/**
 *
 * @description 请求抽象接口
 */
interface IPresenter : MvpPresenter<IView> {
    companion object {
        var patchRedirect:PatchRedirect?=null
    }

    /**
     * 打开相册
     */
    fun selectPhoto(context: Context, dataCallBack: MyDataCallBack)

    /**
     * 衣服是否使用过
     */
    fun showDressTipsOnce()

    /**
     * 获取发帖的信息(单条)
     */
    fun loadClothPress(clothPressId: String, filterEmptyCover: String)
    /**
     * 获取发帖的信息(多条)
     */
    fun loadClothPressPage(clothPressId:String, filterEmptyCover:String, page:Int)

    /***
     * 服装信息修改
     */
    fun updateClothName(params:Map<String, String>)

    /*
  保存服装的新加或者修改
   */
    fun saveAddCloth(
        name: String,
        cover: String,
        clothPressId: String,
        back: ICallBack<AddClothResult?>?
    )

    /*
    保存当前衣服
   */
    fun saveClothEdit(params:Map<String, String>,callback: IAlbumCallback?)
    /*
   拉取新页记录
  */
    fun loadMoreClothes(clothPressId:String,filterEmptyCover:String)


    /*
  加载出错
 */
    fun reload()

}
