/*
 * Shows a charm value string in a dialog with the shared alert_dialog style and a close icon that
 * dismisses it. The text is given at construction and copied into the TextView only when onCreate
 * builds the layout.
 */
package cn.dalroro.usercenter.homepage.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.evmeto.module.LibCommonMaterial.R

class CharmValueDialog(charmText: String, context: Context) : Dialog(context, R.style.alert_dialog) {
    /**
     * The setter only stores the value, so changing it after onCreate has run leaves the shown
     * text as it was.
     */
    var charmText: String = charmText
        set(value) {
            field = value
        }

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var charmValue: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(com.evmeto.tribe.module.usercenter.R.layout.layout_charm_value_dialog)

        charmValue = findViewById(com.evmeto.tribe.module.usercenter.R.id.charm_value)
        findViewById<View>(com.evmeto.tribe.module.usercenter.R.id.icon_close).setOnClickListener {
            dismiss()
        }

        charmValue.text = charmText
    }
}
