/*
 * Keeps an in-memory tree of albums, where each album holds assets and each asset holds photos,
 * and writes the whole list back through AlbumStorage after changes. Every lookup, edit and
 * removal finds items by string key, walking albums, then assetList, then photoList, and skipping
 * any null list. The add methods reject a null key, or a key already present anywhere in the tree,
 * and report through an optional IAlbumCallback. The overloads without a callback pass null, so
 * their failures go unreported. Two upload methods hand an image file to UploadManager and report
 * the resulting url.
 */
package cn.dalroro.gallery.album

import android.graphics.Bitmap
import com.evmeto.lib.utils.DYFileUtils
import com.evmeto.tribe.sdk.upload.UploadManager
import com.evmeto.tribe.sdk.upload.bean.ImageUploadBean
import com.evmeto.tribe.sdk.upload.callback.UploadCallback
import java.io.File
import java.net.URI
import java.util.UUID
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * <p>
 * 相册管理器
 * </p>
 *
 */
class AlbumManager : IAlbumManager {
    /**
     * Loaded once at construction. Every find, contains and save method walks this list, and each
     * save writes all of it through AlbumStorage.saveAlbums.
     */
    private var albums = AlbumStorage.loadAlbums()

    // Reloads the albums from storage on every call
    override fun getAlbums(): MutableList<Album> {
        // Objects taken from the previous list and edited directly, with no later save call, are
        // lost here. The caller gets the same list object that the other methods then edit.
        albums = AlbumStorage.loadAlbums()
        return albums
    }

    // region 数据管理
    override fun createAlbum(): Album {
        // The new album is not stored here; it only joins the list once passed to synchronizeAlbum or
        // addAlbumAt.
        val album = Album()
        album.key = generateKey()
        album.assetList = mutableListOf()
        return album
    }

    /**
     * Like createAlbum, the asset only gets a fresh UUID key and an empty photo list. It belongs
     * to no album until it is passed to addAsset or addAssetAt.
     */
    override fun createAsset(): Asset {
        val asset = Asset()
        asset.key = generateKey()
        asset.photoList = mutableListOf()
        return asset
    }

    /**
     * The photo gets only a key, with no other fields set. It joins an asset only through addPhoto
     * or addPhotoAt.
     */
    override fun createPhoto(): Photo {
        val photo = Photo()
        photo.key = generateKey()
        return photo
    }

    /**
     * Swaps the given object into the slot of the stored album with the same key, keeping its
     * position. Example: with albums [A, B, C], saving B2 with B's key gives [A, B2, C].
     */
    override fun saveAlbum(album: Album, callback: IAlbumCallback?) {
        var item: Album? = null
        // forEach does not stop at a match, so if several albums share a key, the last one is
        // picked.
        albums.forEach {
            if (album.key == it.key) {
                item = it
            }
        }
        if (item == null) {
            callback?.onError("can not find album")
            return
        }
        // The index is read before removal, so removing and re-adding at that index keeps the
        // album order.
        val index = albums.indexOf(item)
        albums.remove(item)
        albums.add(index, album)
        AlbumStorage.saveAlbums(albums)
        callback?.onSuccess()
    }

    /**
     * Finds the first photo with the key in album, asset, photo order and swaps the given photo
     * into its slot. Later photos with the same key are left alone. If no asset holds the key,
     * onError is sent and nothing is saved.
     */
    override fun savePhoto(photo: Photo, callback: IAlbumCallback?) {
        albums.forEach {
            if (it.assetList != null) {
                for (d in it.assetList!!) {
                    if (d.photoList != null) {
                        var item: Photo? = null
                        d.photoList!!.forEach {
                            // The item == null test keeps the first match within an asset, whereas
                            // saveAlbum keeps the last match.
                            if (item == null && it.key == photo.key) {
                                item = it
                            }
                        }
                        if (item != null) {
                            val index = d.photoList!!.indexOf(item)
                            d.photoList!!.remove(item)
                            d.photoList!!.add(index, photo)
                            AlbumStorage.saveAlbums(albums)
                            callback?.onSuccess()
                            return
                        }
                    }
                }
            }
        }
        callback?.onError("updatePhoto fail")
    }

    /**
     * Goes through synchronizeAlbum, so the album is appended at the end. A null or duplicate key
     * is rejected without notice, because the callback is null.
     */
    override fun addAlbum(album: Album) {
        synchronizeAlbum(album, null)
    }

    /**
     * Does nothing, without notice, when no stored album has this key.
     */
    override fun updateAlbum(album: Album) {
        saveAlbum(album, null)
    }

    /**
     * The same pattern as savePhoto, one level up. The first asset with the key, across all albums
     * in order, is replaced in place and the list is saved.
     */
    override fun saveAsset(asset: Asset, callback: IAlbumCallback?) {
        albums.forEach {
            if (it.assetList != null) {
                var item: Asset? = null
                it.assetList!!.forEach {
                    if (item == null && it.key == asset.key) {
                        item = it
                    }
                }
                if (item != null) {
                    val index = it.assetList!!.indexOf(item)
                    it.assetList!!.remove(item)
                    it.assetList!!.add(index, asset)
                    AlbumStorage.saveAlbums(albums)
                    callback?.onSuccess()
                    return
                }
            }
        }
        callback?.onError("update asset fail")
    }

    override fun updatePhoto(photo: Photo) {
        savePhoto(photo, null)
    }

    /**
     * This and the next two wrappers pass a null callback, so a missing key leaves no trace.
     */
    override fun removeAlbumByKey(key: String) {
        removeAlbum(key, null)
    }

    override fun removeAssetByKey(key: String) {
        removeAsset(key, null)
    }

    override fun removePhotoByKey(key: String) {
        removePhoto(key, null)
    }

    /**
     * Returns the element held in the list, so edits to it change the held data. Storage is
     * written only on the next save call, and null is returned for an unknown key.
     */
    override fun findAlbum(key: String): Album? {
        albums.forEach {
            if (it.key == key) {
                return it
            }
        }
        return null
    }

    /**
     * Searches depth-first through albums, assets and photos, returning the first match and
     * skipping null lists.
     */
    override fun findPhoto(key: String): Photo? {
        albums.forEach {
            if (it.assetList != null) {
                for (d in it.assetList!!) {
                    if (d.photoList != null) {
                        for (p in d.photoList!!) {
                            if (p.key == key) {
                                return p
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the first asset with the key in album order, or null.
     */
    override fun findAsset(key: String): Asset? {
        albums.forEach {
            if (it.assetList != null) {
                for (a in it.assetList!!) {
                    if (a.key == key) {
                        return a
                    }
                }
            }
        }
        return null
    }

    override fun updateAsset(asset: Asset) {
        saveAsset(asset, null)
    }

    /**
     * Checks in order: the album exists, the key is not null, and the key is unused. Only then
     * does it append the asset, creating an empty asset list first if the album has none.
     */
    override fun addAsset(asset: Asset, albumKey: String, callback: IAlbumCallback?) {
        val album = findAlbum(albumKey)
        if (album == null) {
            callback?.onError("album is not find")
            return
        }
        if (asset.key == null) {
            callback?.onError("asset key is null")
            return
        }
        // Uniqueness is checked across every album, not just the target, so an asset key can
        // appear only once in the tree. This keeps findAsset and saveAsset unambiguous.
        if (containsAssetKey(asset.key!!)) {
            callback?.onError("asset key is exit")
            return
        }
        if (album.assetList == null) {
            album.assetList = mutableListOf()
        }
        album.assetList!!.add(asset)
        AlbumStorage.saveAlbums(albums)
        callback?.onSuccess()
    }

    /**
     * Unlike addAlbumAt and addAssetAt, there is no bounds check. MutableList.add accepts 0 to
     * size and throws IndexOutOfBoundsException otherwise, with no callback. Example: for a list
     * of 2 photos, index 2 appends and index 3 throws.
     */
    override fun addPhotoAt(photo: Photo, assetKey: String, index: Int, callback: IAlbumCallback?) {
        if (photo.key == null) {
            callback?.onError("photo key is null")
            return
        }
        if (containsPhotoKey(photo.key!!)) {
            callback?.onError("photo key is exit")
            return
        }
        val asset = findAsset(assetKey)
        if (asset == null) {
            callback?.onError("asset is not find")
            return
        }
        if (asset.photoList == null) {
            asset.photoList = mutableListOf()
        }
        asset.photoList!!.add(index, photo)
        AlbumStorage.saveAlbums(albums)
        callback?.onSuccess()
    }

    /**
     * Appends the album at the end, after the same null and duplicate key checks that addAlbumAt
     * makes.
     */
    override fun synchronizeAlbum(album: Album, callback: IAlbumCallback?) {
        if (album.key == null) {
            callback?.onError("album not have key")
            return
        }
        if (containsAlbumKey(album.key!!)) {
            callback?.onError("album key is exit")
            return
        }
        val added = albums.add(album)
        // The list is saved before added is checked, so it is written even on the error branch.
        AlbumStorage.saveAlbums(albums)
        if (added) {
            callback?.onSuccess()
        } else {
            callback?.onError("add album fail")
        }
    }

    /**
     * The break stops at the first asset with the key in an album. Only the first album holding it
     * is changed before the method returns.
     */
    override fun removeAsset(key: String, callback: IAlbumCallback?) {
        albums.forEach {
            if (it.assetList != null) {
                var item: Asset? = null
                for (a in it.assetList!!) {
                    if (a.key == key) {
                        item = a
                        break
                    }
                }
                if (item != null) {
                    // res is false only if remove found no equal element. In that case the list is
                    // still saved and onError is sent.
                    val res = it.assetList!!.remove(item)
                    AlbumStorage.saveAlbums(albums)
                    if (res) {
                        callback?.onSuccess()
                    } else {
                        callback?.onError("remove asset fail")
                    }
                    return
                }
            }
        }
        callback?.onError("remove asset fail")
    }

    /**
     * forEach keeps scanning, so with duplicate keys the last matching album is the one removed.
     */
    override fun removeAlbum(key: String, callback: IAlbumCallback?) {
        var item: Album? = null
        albums.forEach {
            if (it.key == key) {
                item = it
            }
        }
        if (item != null) {
            val res = albums.remove(item)
            AlbumStorage.saveAlbums(albums)
            if (res) {
                callback?.onSuccess()
            } else {
                callback?.onError("remove fail")
            }
        } else {
            callback?.onError("can not find key")
        }
    }

    override fun addAlbumAt(album: Album, index: Int) {
        addAlbumAt(album, index, null)
    }

    /**
     * The index must satisfy 0 <= index < size, so inserting at the end (index == size) is
     * rejected, and every index fails on an empty list. Example: with 3 albums, index 3 gives
     * "Array out of bounds" and index 0 makes the album the new first.
     */
    override fun addAlbumAt(album: Album, index: Int, callback: IAlbumCallback?) {
        if (album.key == null) {
            callback?.onError("album not have key")
            return
        }
        if (containsAlbumKey(album.key!!)) {
            callback?.onError("album key is exit")
            return
        }
        if (index >=0 && index < albums.size) {
            albums.add(index, album)
            AlbumStorage.saveAlbums(albums)
            callback?.onSuccess()
        } else {
            callback?.onError("Array out of bounds")
        }
    }

    /**
     * Removes the first photo with the key in album, asset, photo order. onError is sent when no
     * asset holds the key.
     */
    override fun removePhoto(key: String, callback: IAlbumCallback?) {
        albums.forEach {
            if (it.assetList != null) {
                for (a in it.assetList!!) {
                    if (a.photoList != null) {
                        var item: Photo? = null
                        for (p in a.photoList!!) {
                            if (p.key == key) {
                                item = p
                                break
                            }
                        }
                        if (item != null) {
                            val res = a.photoList!!.remove(item)
                            AlbumStorage.saveAlbums(albums)
                            if (res) {
                                callback?.onSuccess()
                            } else {
                                callback?.onError("remove fail")
                            }
                            return
                        }
                    }
                }
            }
        }
        callback?.onError("remove fail")
    }

    override fun addAsset(asset: Asset, albumKey: String) {
        addAsset(asset, albumKey, null)
    }

    override fun addPhoto(photo: Photo, assetKey: String) {
        addPhoto(photo, assetKey, null)
    }

    /**
     * Out-of-bounds indexes and duplicate keys are dropped here without notice, because the
     * callback is null.
     */
    override fun addAssetAt(asset: Asset, index: Int, albumKey: String) {
        addAssetAt(asset, index, albumKey, null)
    }

    override fun addPhotoAt(photo: Photo, assetKey: String, index: Int) {
        addPhotoAt(photo, assetKey, index, null)
    }

    /**
     * Like addPhotoAt, but always appends to the end of the asset's photo list.
     */
    override fun addPhoto(photo: Photo, assetKey: String, callback: IAlbumCallback?) {
        if (photo.key == null) {
            callback?.onError("photo key is null")
            return
        }
        // Photo keys must be unique across every asset of every album, not just the target asset.
        if (containsPhotoKey(photo.key!!)) {
            callback?.onError("photo key is exit")
            return
        }
        val asset = findAsset(assetKey)
        if (asset == null) {
            callback?.onError("can not find asset")
            return
        }
        if (asset.photoList == null) {
            asset.photoList = mutableListOf()
        }
        asset.photoList!!.add(photo)
        AlbumStorage.saveAlbums(albums)
        callback?.onSuccess()
    }


    /**
     * Checks that the album exists before looking at the asset key, so a missing album is reported
     * even when the key is also null.
     */
    override fun addAssetAt(asset: Asset, index: Int, albumKey: String, callback: IAlbumCallback?) {
        val album = findAlbum(albumKey)
        if (album == null) {
            callback?.onError("album is not find")
            return
        }
        if (asset.key == null) {
            callback?.onError("asset key is null")
            return
        }
        if (containsAssetKey(asset.key!!)) {
            callback?.onError("asset key is exit")
            return
        }
        // The empty list is attached before the bounds check, so a rejected call still leaves it
        // on the album, though nothing is saved.
        if (album.assetList == null) {
            album.assetList = mutableListOf()
        }
        // Same bounds rule as addAlbumAt: only existing positions 0 until size are accepted, so an
        // empty or new asset list always fails.
        if (index < album.assetList!!.size && index >= 0) {
            album.assetList!!.add(index, asset)
            AlbumStorage.saveAlbums(albums)
            callback?.onSuccess()
        } else {
            callback?.onError("Array out of bounds")
        }
    }

    override fun uploadBitmap(bitmap: Bitmap, callback: IImageCallback?) {
        // The work runs on RxJava's io scheduler. It saves the bitmap as a PNG named by the
        // current milliseconds, then uploads that file's path.
        Observable.just(true).subscribeOn(Schedulers.io())
                .subscribe(Action1 {
                    val fileName = "${System.currentTimeMillis()}" + ".png"
                    val file = DYFileUtils.saveBitmap(bitmap, fileName, Bitmap.CompressFormat.PNG)
                    val uploadManager = UploadManager.getInstance()
                    uploadManager.uploadImage(file.path, object : UploadCallback<ImageUploadBean> {
                        override fun onSuccess(bean: ImageUploadBean?) {
                            // A null bean gives onComplete(null) rather than an error.
                            callback?.onComplete(bean?.url)
                        }

                        override fun onError(code: Int, subCode: Int, message: String?) {
                            callback?.onError(message)
                        }

                        override fun onProgress(current: Long, total: Long) {}

                    })
                }, Action1 { e -> e.message?.let { callback?.onError(it) } })
    }

    override fun uploadImage(path: String, callback: IImageCallback?) {
        var realPath = path;
        if (realPath.startsWith("file")) {
            // Errors from URI or File construction are thrown to the caller, which also runs this
            // method's whole body on its own thread.
            realPath = File(URI(path)).path
        }
        val uploadManager = UploadManager.getInstance()
        uploadManager.uploadImage(realPath, object : UploadCallback<ImageUploadBean> {
            override fun onSuccess(bean: ImageUploadBean?) {
                callback?.onComplete(bean?.url)
            }

            override fun onError(code: Int, subCode: Int, message: String?) {
                callback?.onError(message)
            }

            override fun onProgress(current: Long, total: Long) {}

        })
    }
    //endregion

    private fun generateKey(): String = UUID.randomUUID().toString()

    private fun containsAlbumKey(key: String): Boolean {
        // Used by both album add paths (synchronizeAlbum and addAlbumAt) to reject duplicate keys.
        return albums.any { it.key == key }
    }

    /**
     * Compares only asset keys, so an asset may share a key with an album or a photo.
     */
    private fun containsAssetKey(key: String): Boolean {
        albums.forEach {
            if (it.assetList != null) {
                for (a in it.assetList!!) {
                    if (a.key == key) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Scans every photo in the tree. Each addPhoto or addPhotoAt call therefore walks the whole
     * tree, then calls findAsset, which walks it again.
     */
    private fun containsPhotoKey(key: String): Boolean {
        albums.forEach {
            if (it.assetList != null) {
                for (a in it.assetList!!) {
                    if (a.photoList != null) {
                        a.photoList!!.forEach {
                            if (it.key == key) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

}
