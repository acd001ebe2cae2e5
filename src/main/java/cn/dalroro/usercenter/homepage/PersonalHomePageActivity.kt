/*
 * Opens a user's homepage for a given uid and hosts PersonalHomepageFragment inside it. launchPage
 * checks the uid and starts the activity, and onCreate reads the uid back from the UID_KEY extra.
 * It passes the uid to the fragment with IS_MINE_PAGE_KEY set to false and swaps the fragment into
 * mine_fragment_layout. On back press it reports a success result to FlutterPageManager before
 * closing.
 */
package cn.dalroro.usercenter.homepage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.evmeto.lib.utils.DYStatusBarUtil
import com.evmeto.module.base.SoraActivity
import com.evmeto.tribe.lib.util.UIUtils
import com.evmeto.tribe.module.usercenter.R
import com.dranorex.sdk.flutter.FlutterPageManager

import java.util.HashMap

import kotlin.jvm.JvmStatic

/**
 * 用户个人主页
 */
class PersonalHomePageActivity : SoraActivity() {

    companion object {

        const val UID_KEY = "uid"
        const val IS_MINE_PAGE_KEY = "isMinePage"
        const val IS_PRIVATE_KEY = "isPrivate"

        @JvmStatic
        fun launchPage(context: Context, uid: String) {
            // Returns early whenever UIUtils.isDoubleClick() is true, so that call starts nothing.
            if (UIUtils.isDoubleClick()) {
                return
            }
            // An empty uid or the literal "0" opens nothing; for example, launchPage(ctx, "0")
            // returns here.
            if (TextUtils.isEmpty(uid) || TextUtils.equals("0", uid)) {
                return
            }

            val intent = Intent(context, PersonalHomePageActivity::class.java)
            intent.putExtra(UID_KEY, uid)
            if (context !is Activity) {
                //跳转到activity之外，补充flag，否则无法打开
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)

        }
    }

    override fun setupToolBar(toolbarResId: Int) {
        // Intentionally skips the default toolbar setup.
    }

    override fun bindToolbarViews() {
        // Intentionally skips the default toolbar binding.
    }

    override fun onBackPressed() {
        val result = HashMap<String, String>()
        result["data"] = "success"
        // The map {"data": "success"} is handed to FlutterPageManager before super closes the
        // page.
        FlutterPageManager.setFlutterResult(this, result)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_homepage_activity)
        DYStatusBarUtil.setStatusBarStyle(window, true)

        // uid is null when the extra is missing, and it is passed on unchanged.
        val uid = intent?.getStringExtra(UID_KEY)
        val args = Bundle()
        args.putString(UID_KEY, uid)
        args.putBoolean(IS_MINE_PAGE_KEY, false)
        val fragment = PersonalHomepageFragment.newInstance(args)
        supportFragmentManager.beginTransaction()
            .replace(R.id.mine_fragment_layout, fragment)
            .commit()
    }

}
