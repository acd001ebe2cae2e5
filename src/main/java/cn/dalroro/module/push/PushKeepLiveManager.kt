/*
 * Stores one package string in its own DYKV store, named by KV_MAP_NAME, under KV_KEY. savePkg
 * overwrites the previous value, and getPkg reads back whatever is stored there.
 */
package cn.dalroro.module.push

import com.evmeto.lib.utils.DYKV

class PushKeepLiveManager {
    companion object {
        const val KV_MAP_NAME = "kv_map_gt_keeplive"
        const val KV_KEY = "kv_key_gt_keeplive_pkg"

        /**
         * 保存PKG
         */
        fun savePkg(pkg: String) {
            val dyKV = DYKV.getInstance(KV_MAP_NAME)
            dyKV.putString(KV_KEY, pkg)
        }

        /**
         * 获取PKG
         */
        fun getPkg(): String {
            val dyKV = DYKV.getInstance(KV_MAP_NAME)
            return dyKV.getString(KV_KEY)
        }
    }
}
