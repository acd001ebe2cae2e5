package cn.dalroro.gallery.album

import android.graphics.Bitmap

import com.evmeto.lib.huskar.base.PatchRedirect

/**
 * 相册管理接口
 */
interface IAlbumManager {
    companion object{
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * A null callback is allowed in every method that takes one.
     */
    fun removeAlbum(albumKey: String, callback: IAlbumCallback?)

    fun synchronizeAlbum(album: Album, callback: IAlbumCallback?)

    /**
     * 创建相册
     */
    fun createAlbum(): Album

    /**
     * 获取相册
     */
    fun getAlbums(): MutableList<Album>

    /**
     * 添加相册
     */
    fun addAlbum(album: Album)

    /**
     * 更新相册
     */
    fun updateAlbum(album: Album)

    /**
     * 删除相册
     */
    fun removeAlbumByKey(albumKey: String)

    /**
     * 查找相册
     */
    fun findAlbum(albumKey: String): Album?

    fun uploadImage(path: String, callback: IImageCallback?)

    /**
     * saveAlbum, removePhoto and addAlbumAt report through the callback. addAlbumAt without a
     * callback, with the same index parameter, has none.
     */
    fun saveAlbum(album: Album, callback: IAlbumCallback?)

    fun removePhoto(photoKey: String, callback: IAlbumCallback?)

    fun addAlbumAt(album: Album, index: Int, callback: IAlbumCallback?)

    fun addAlbumAt(album: Album, index: Int)

    fun createAsset(): Asset

    fun updateAsset(asset: Asset)

    fun saveAsset(asset: Asset, callback: IAlbumCallback?)

    fun addAsset(asset: Asset, albumKey: String)

    /**
     * addAssetAt without a callback reports nothing. With one, it reports the outcome through the
     * callback.
     */
    fun addAssetAt(asset: Asset, index: Int, albumKey: String)

    fun addAssetAt(asset: Asset, index: Int, albumKey: String, callback: IAlbumCallback?)

    fun addAsset(asset: Asset, albumKey: String, callback: IAlbumCallback?)

    fun findAsset(key: String): Asset?

    fun removeAssetByKey(key: String)

    fun removeAsset(key: String, callback: IAlbumCallback?)

    fun createPhoto(): Photo

    fun findPhoto(key: String): Photo?

    fun removePhotoByKey(key: String)

    /**
     * addPhotoAt without a callback reports nothing. addPhoto and addPhotoAt with one report
     * through the callback.
     */
    fun addPhotoAt(photo: Photo, assetKey: String, index: Int)

    fun addPhoto(photo: Photo, assetKey: String, callback: IAlbumCallback?)

    fun addPhotoAt(photo: Photo, assetKey: String, index: Int, callback: IAlbumCallback?)

    fun addPhoto(photo: Photo, assetKey: String)

    /**
     * 保存图片资源
     */
    fun savePhoto(photo: Photo, callback: IAlbumCallback?)

    /**
     * 更新图片资源
     */
    fun updatePhoto(photo: Photo)

    /**
     * 上传bitmap
     */
    fun uploadBitmap(bitmap: Bitmap, callback: IImageCallback?)
}
