/*
 * Shows one user's gallery page. launch checks the id and starts this activity. onCreate reads the
 * id back from the "galleryId" intent extra and places a GalleryFragment in the layout's
 * container, passing the id and isHomePage set to false as fragment arguments. The toolbar hooks
 * are left empty. As in the other activity, each method returns early when PatchProxy.proxy
 * reports isSupport.
 */
package com.dranorex.module.gallery.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYStatusBarUtil
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.base.SoraActivity
import com.evmeto.module.home.R
import com.evmeto.tribe.lib.util.UIUtils
import com.dranorex.module.gallery.GalleryFragment

class GalleryActivity : SoraActivity(){

    private var galleryId: String? = null

    override fun setupToolBar(i: Int) {
    }

    fun getGalleryId(): String? {
        return galleryId
    }

    fun setGalleryId(galleryId: String?) {
        this.galleryId = galleryId
    }

    companion object {
        const val EXTRA_GALLERY_ID: String = "galleryId"
        const val EXTRA_IS_HOME_PAGE = "isHomePage"
        @JvmField
        var patchRedirect: PatchRedirect? = null

        /**
         * 打开衣橱页面，galleryId 为空时只提示未开放
         */
        @JvmStatic
        fun launch(context: Context, galleryId: String?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(
                        context,
                        galleryId
                    ), this, patchRedirect, false, 586, arrayOf<Class<*>>(
                        Context::class.java, String::class.java
                    ), Void.TYPE
                ).isSupport
            ) return
            // A quick second tap stops here, so no second page is started.
            if (UIUtils.isDoubleClick()) {
                return
            }
            // A null or empty id never reaches startActivity; a toast is shown instead.
            if (TextUtils.isEmpty(galleryId)) {
                ToastUtils.showToast("该用户衣橱暂未开放~")
                return
            }
            val intent = Intent(context, GalleryActivity::class.java)
            intent.putExtra(EXTRA_GALLERY_ID, galleryId)
            // A context that is not an Activity, such as the application context, has no task to
            // join, so startActivity needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)

        }

        /**
         * The instance methods pass this redirect to PatchProxy, while launch passes
         * patchRedirect.
         */
        @JvmField
        var activityPatchRedirect: PatchRedirect? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, activityPatchRedirect, false, 338, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupport) return

        super.onCreate(savedInstanceState)

        setContentView(R.layout.gallery_page_activity)
        DYStatusBarUtil.setStatusBarMode(window, true)
        // This is null when the activity was started without the extra, and the fragment then
        // receives a null galleryId argument.
        galleryId = intent?.getStringExtra("galleryId")
        val args = Bundle()
        args.putString("galleryId", galleryId)
        args.putBoolean("isHomePage", false)
        // replace removes any fragment already in gallery_fragment_layout before it adds the new
        // one.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.gallery_fragment_layout, GalleryFragment.newInstance(args))
            .commit()

    }

    // Views looked up by id, created on first lookup
    @JvmField
    var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                activityPatchRedirect,
                false,
                340,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) return
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        return PatchProxy.proxy(
            arrayOf<Any?>(id),
            this,
            activityPatchRedirect,
            false,
            339,
            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
            View::class.java
        ).run {
            if (isSupport) return@run result as View?
            if (viewCache == null) {
                viewCache = HashMap()
            }
            // A miss and an id cached as null both run findViewById again, and the result is
            // stored even when it is null.
            var view = viewCache!![id]
            if (null == view) {
                view = findViewById<View>(id)
                viewCache!!.put(id, view)
            }
            return view
        }
    }

    override fun bindToolbarViews() {
    }
}
