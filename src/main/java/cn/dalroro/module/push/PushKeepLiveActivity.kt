/*
 * On creation, saves the "pkg" extra through PushKeepLiveManager, using an empty string when the
 * extra is absent. It then reports the creation to the GTServiceManager instance.
 */
package cn.dalroro.module.push

import android.app.Activity
import android.os.Bundle
import com.igexin.sdk.GTServiceManager

class PushKeepLiveActivity : Activity() {
    companion object {
        const val KEY_PKG = "pkg"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pkg = this.intent?.extras?.getString(KEY_PKG)
        PushKeepLiveManager.savePkg(pkg ?: "")
        GTServiceManager.getInstance().onActivityCreate(this)
    }
}
