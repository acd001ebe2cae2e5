/*
 * Shows a fixed profile hint layout in a dialog with the shared alert_dialog style; tapping the
 * close icon dismisses it.
 */
package cn.dalroro.usercenter.homepage.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.evmeto.module.LibCommonMaterial.R

class ProfileHintDialog(context: Context) : Dialog(context, R.style.alert_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(com.evmeto.tribe.module.usercenter.R.layout.layout_profile_hint_dialog)
        findViewById<View>(com.evmeto.tribe.module.usercenter.R.id.icon_close).setOnClickListener {
            dismiss()
        }
    }
}
