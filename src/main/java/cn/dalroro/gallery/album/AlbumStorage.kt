/*
 * Persists the whole album list as one fastjson string under albumKey in the DYKV store named
 * storageName. loadAlbums parses that string back and clears missing local pictures. saveAlbums
 * overwrites the stored list. Both methods first offer the call to PatchProxy.proxy and use its
 * result when isSupport is set.
 */
package cn.dalroro.gallery.album

import com.alibaba.fastjson.JSON
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYKV

import java.io.File

object AlbumStorage {
    var patchRedirect: PatchRedirect? = null
    const val storageName = "AlbumStorageKey"
    const val albumKey = "AlbumKey"

    fun loadAlbums(): MutableList<Album> {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 2379, arrayOf(), MutableList::class.java)
        // When parseArray returns null, an empty mutable list is returned instead.
        return if (patchProxyResult.isSupport) patchProxyResult.result as MutableList<Album> else {
            (JSON.parseArray(DYKV.getInstance(storageName).getString(albumKey), Album::class.java)
                    ?: mutableListOf<Album>()).also {
                // Local pictures whose files no longer exist are cleared
                it.forEach {
                    it.assetList?.forEach { asset ->
                        asset.pic?.also {
                            // Values starting with "http" are kept as remote. A local path such as
                            // "/sdcard/a.jpg" whose file is gone becomes null, and this change
                            // stays in memory only until saveAlbums runs.
                            if (it.startsWith("http").not() && File(it).exists().not()) asset.pic = null
                        }
                        asset.photoList?.forEach { photo ->
                            photo.pic?.also {
                                if (it.startsWith("http").not() && File(it).exists().not()) photo.pic = null
                            }
                        }
                    }
                }
            }
        }
    }

    fun saveAlbums(albums: MutableList<Album>) {
        if (PatchProxy.proxy(arrayOf(albums), this, patchRedirect, false, 2378, arrayOf(MutableList::class.java), Void.TYPE).isSupport)
            return
        DYKV.getInstance(storageName).putString(albumKey, JSON.toJSONString(albums))
    }
}
