/*
 * Shows a screen listing interaction message categories. onCreate sets the layout and turns on the
 * immersive status bar. On API 19 and above it also pads the root view by the status bar height.
 * initView then wires the title bar's back icon to finish and fills the RecyclerView with two
 * fixed entries in a vertical list.
 */
package cn.dalroro.university.message.center

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalroro.tribe.view.TitleBar
import com.evmeto.lib.utils.DYStatusBarUtil
import com.evmeto.module.base.SoraActivity
import com.evmeto.tribe.module.usercenter.R

import java.util.ArrayList

class MessageCenterActivity : SoraActivity() {

    fun onPageShow() {
    }

    fun onPageStateChanged(state: Int) {
    }

    private fun initView() {
        findViewById<TitleBar>(R.id.message_center_title_bar).let {
            it.setLeftIconClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
            it.setTitle("互动消息")
        }

        findViewById<RecyclerView>(R.id.message_center_recycler_view).let {
            val list = ArrayList<MessageCenterItemInfo>()
            // The entries are built here rather than loaded, and they appear in the order they are
            // added.
            list.add(MessageCenterItemInfo(R.drawable.message_center_like, "收到的给力", 8, 1))
            list.add(MessageCenterItemInfo(R.drawable.icon_default_avatar, "系统消息", 20, 2))

            it.adapter = MessageCenterAdapter(context, list)
            it.layoutManager = LinearLayoutManager(context)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_center_activity)
        DYStatusBarUtil.setImmersive(window, true)
        // Without this padding, content in immersive mode would be drawn under the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            findViewById<View>(R.id.root_layout).setPadding(0, DYStatusBarUtil.getStatusBarHeight(context), 0, 0)
        }
        // This must run after setContentView, because initView looks up views in that layout.
        initView()
    }
}
