/*
 * Shows a report form for one item. The author and detail text come from intent extras, six radio
 * buttons split over two groups pick a category, and a text box takes a description. onCreate sets
 * the layout and status bar padding, then initView reads the extras, wires the listeners and
 * stores both groups so onCheckedChanged can clear one group when a button in the other is
 * checked. The report button turns the checked button into a number from 1 to 6 and sends it
 * through AuthorityApi.report. Most methods and listeners first ask PatchProxy and return early
 * when it reports isSupport.
 */
package cn.dalroro.university.module.usercenter.authority.report

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.dalroro.university.module.usercenter.authority.AuthorityApi

import com.dalroro.tribe.view.TitleBar
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.utils.DYStatusBarUtil
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.base.SoraActivity
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.tribe.module.usercenter.R

import java.util.HashMap

/**
 * Listens to all six buttons itself, because each RadioGroup keeps only one choice within the
 * group, not across both groups.
 */
class ReportActivity : SoraActivity(), CompoundButton.OnCheckedChangeListener {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
        // Intent extra keys
        const val keyAuthor = "1"
        const val keyDetail = "2"
        const val keyType = "3"
        const val keyReportId = "4"
    }

    /**
     * Set in initView and read by onCheckedChanged; until initView runs they are null, so the safe
     * calls there skip clearing.
     */
    private var radioGroupFirst: RadioGroup? = null
    private var radioGroupSecond: RadioGroup? = null

    /**
     * Left empty: this screen uses the TitleBar from its own layout, which initView sets up.
     */
    override fun setupToolBar(toolbarType: Int) {}

    override fun bindToolbarViews() {}

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(buttonView, isChecked), this, patchRedirect, false, 4040, arrayOf<Class<*>>(CompoundButton::class.java, Boolean::class.java), Void.TYPE).isSupport) {
            return
        }
        val checkId = buttonView?.id
        // The six buttons sit in two groups; checking one clears the other group
        if (isChecked) {
            // Example: checking button 2 clears group two, so an earlier choice of button 5 turns
            // off; events with isChecked false change nothing.
            if (checkId == R.id.report_radio_button_1 || checkId == R.id.report_radio_button_2 || checkId == R.id.report_radio_button_3) {
                radioGroupSecond?.clearCheck()
            } else if (checkId == R.id.report_radio_button_4 || checkId == R.id.report_radio_button_5 || checkId == R.id.report_radio_button_6) {
                radioGroupFirst?.clearCheck()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, patchRedirect, false, 4038, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupport) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.report_activity)
        DYStatusBarUtil.setStatusBarLightMode(window, true)
        // On API 19 and above the root layout gets top padding equal to the status bar height, so
        // the form starts below the light-mode status bar; older versions get no padding.
        if (Build.VERSION.SDK_INT >= 19) {
            val rootLayout = findViewById<View>(R.id.root_layout)
            rootLayout.setPadding(0, DYStatusBarUtil.getStatusBarHeight(context), 0, 0)
        }
        initView()
    }

    /**
     * Created on first use by findCachedView and keyed by view id; clearViewCache empties it but
     * keeps the map.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks an id up once and then serves it from viewCache; a lookup that finds nothing stores
     * null, so the next call searches again.
     */
    fun findCachedView(viewId: Int): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(viewId), this, patchRedirect, false, 4041, arrayOf<Class<*>>(Int::class.java), View::class.java)
        if (result.isSupport) {
            return result.result as View?
        }
        var view: View?
        if (viewCache == null) {
            viewCache = HashMap()
        }
        view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    fun clearViewCache() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4042, arrayOf<Class<*>>(), Void.TYPE).isSupport) {
            return
        }
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    private fun initView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4039, arrayOf<Class<*>>(), Void.TYPE).isSupport) {
            return
        }
        val titleBar = findViewById<TitleBar>(R.id.report_title_bar)
        titleBar.setLeftIconClick(View.OnClickListener {
            // The left title icon closes the screen without sending anything.
            if (PatchProxy.proxy(arrayOf<Any?>(it), this, ReportActivity.patchRedirect, false, 3994, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupport) {
                return@OnClickListener
            }
            finish()
        })
        titleBar.setTitle("举报")
        // A missing string extra comes back as null; a missing type falls back to 1.
        val author = intent.getStringExtra(keyAuthor)
        val detail = intent.getStringExtra(keyDetail)
        val type = intent.getIntExtra(keyType, 1)
        val reportId = intent.getStringExtra(keyReportId)
        val authorTv = findViewById<TextView>(R.id.report_author)
        val detailTv = findViewById<TextView>(R.id.report_detail_text)
        authorTv.text = author
        detailTv.text = detail
        // The detail line is hidden when the extra is absent or empty, so no blank row shows.
        if (detail == null || TextUtils.isEmpty(detail)) {
            detailTv.visibility = View.GONE
        }
        radioGroupFirst = findViewById<RadioGroup>(R.id.report_radio_group_first)
        radioGroupSecond = findViewById<RadioGroup>(R.id.report_radio_group_second)
        val radioFirst1 = findViewById<RadioButton>(R.id.report_radio_button_1)
        val radioFirst2 = findViewById<RadioButton>(R.id.report_radio_button_2)
        val radioFirst3 = findViewById<RadioButton>(R.id.report_radio_button_3)
        val radioFirst4 = findViewById<RadioButton>(R.id.report_radio_button_4)
        val radioFirst5 = findViewById<RadioButton>(R.id.report_radio_button_5)
        val radioFirst6 = findViewById<RadioButton>(R.id.report_radio_button_6)
        radioFirst1.setOnCheckedChangeListener(this)
        radioFirst2.setOnCheckedChangeListener(this)
        radioFirst3.setOnCheckedChangeListener(this)
        radioFirst4.setOnCheckedChangeListener(this)
        radioFirst5.setOnCheckedChangeListener(this)
        radioFirst6.setOnCheckedChangeListener(this)
        // Counter label that shows the box's current length against 250, refreshed from
        // onTextChanged.
        val detailStatistics = findViewById<TextView>(R.id.report_detail_statistics)
        val detailEdit = findViewById<EditText>(R.id.report_detail_edit)
        detailEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (PatchProxy.proxy(arrayOf<Any?>(s, start, before, count), this, ReportActivity.patchRedirect, false, 4277, arrayOf<Class<*>>(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE).isSupport) {
                    return
                }
                // Reads the length from the EditText rather than from s; after 12 typed characters
                // it shows "12/250".
                detailStatistics.text = "${detailEdit.length()}/250"
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        val reportButton = findViewById<TextView>(R.id.report_report_button)
        reportButton.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(it), this, ReportActivity.patchRedirect, false, 4337, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupport) {
                return@setOnClickListener
            }
            // If no category is picked, a toast asks for one and nothing is sent.
            if (!radioFirst1.isChecked
                    && !radioFirst2.isChecked
                    && !radioFirst3.isChecked
                    && !radioFirst4.isChecked
                    && !radioFirst5.isChecked
                    && !radioFirst6.isChecked) {
                ToastUtils.showToast("请选择举报类别")
                return@setOnClickListener
            }

            // Later checks overwrite earlier ones, so the highest checked number wins; with only
            // button 4 checked, selectedType becomes 4.
            var selectedType = 0
            if (radioFirst1.isChecked)
                selectedType = 1

            if (radioFirst2.isChecked)
                selectedType = 2

            if (radioFirst3.isChecked)
                selectedType = 3

            if (radioFirst4.isChecked)
                selectedType = 4

            if (radioFirst5.isChecked)
                selectedType = 5

            if (radioFirst6.isChecked)
                selectedType = 6

            // Sends the category, the intent's type, the report id and the typed text. reportId
            // must be in the intent, because !! throws when it is null.
            ServiceGenerator.create(AuthorityApi::class.java).report(selectedType, type, reportId!!, detailEdit.text.toString()).subscribe(object : NewAPISubscriber<String>() {
                override fun onNext(t: String?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(t), this, ReportActivity.patchRedirect, false, 3889, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupport) {
                        return
                    }
                    // On success a confirmation toast shows and the activity finishes.
                    ToastUtils.showToast("举报成功")
                    finish()
                }

                override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                    if (PatchProxy.proxy(arrayOf(code, message, model), this, ReportActivity.patchRedirect, false, 3888, arrayOf(Int::class.java, String::class.java, ErrorModel::class.java), Void.TYPE).isSupport) {
                        return
                    }
                    // Shows showMessage from the error model, or nothing if the model is null; the
                    // form stays open with its input intact.
                    ToastUtils.showToast(model?.showMessage)
                }
            })
        }
    }
}
