/*
 * Collects feedback: the user picks one of six type options, writes at least five characters of
 * content, may attach one picture and a contact, then submits. initView wires every listener, and
 * both the type buttons and the content field feed updateSubmitButton, which gates the submit
 * button. On submit, a picked picture is first sent through UploadManager and the returned url
 * goes to submitFeedback; without a picture an empty image string is sent. The picker result comes
 * back through onActivityResult, which stores imagePath and shows the delete icon; deleting clears
 * both.
 */
package cn.dalroro.university.module.usercenter.authority.feedback

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.dalroro.university.module.usercenter.authority.AuthorityApi
import com.dalroro.tribe.view.TitleBar
import com.evmeto.lib.dylog.upload.DYLogUploadManager
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYStatusBarUtil
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.base.SoraActivity
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.tribe.module.usercenter.R
import com.evmeto.tribe.sdk.upload.UploadManager
import com.evmeto.tribe.sdk.upload.bean.ImageUploadBean
import com.evmeto.tribe.sdk.upload.callback.UploadCallback
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker
import com.evmeto.ybimagepicker.image_picker.views.ImagePickerActivity

/**
 * The activity is the checked-change listener for all six type buttons, so a single handler keeps
 * the two radio groups mutually exclusive.
 */
class FeedbackActivity : SoraActivity(), CompoundButton.OnCheckedChangeListener {
    override fun setupToolBar(NavigatorHeight: Int) {

    }

    /**
     * Looked up in initView; onCheckedChanged clears one of these groups when a button in the
     * other is checked.
     */
    private var firstGroup: RadioGroup? = null
    private var secondGroup: RadioGroup? = null
    private var feedbackEdit: EditText? = null

    private var radioButton1: RadioButton? = null
    private var radioButton2: RadioButton? = null
    private var radioButton3: RadioButton? = null
    private var radioButton4: RadioButton? = null
    private var radioButton5: RadioButton? = null
    private var radioButton6: RadioButton? = null

    private var contactEdit: EditText? = null
    private var imageView: DYImageView? = null
    private var deleteImage: ImageView? = null

    /**
     * Local path of the picked picture, or null when none is picked or it was deleted; the submit
     * click uploads it only when it is non-empty.
     */
    private var imagePath: String? = null
    private var submitButton: TextView? = null

    override fun bindToolbarViews() {

    }

    /**
     * Checks the buttons in order 1 to 6 and returns the label text of the first checked one,
     * which is sent as the type field; returns an empty string when none is checked. The !! calls
     * assume initView has already run.
     */
    private fun getSelectedType(): String {
        return if (radioButton1!!.isChecked) {
            radioButton1?.text.toString()
        } else if (radioButton2!!.isChecked) {
            radioButton2?.text.toString()
        } else if (radioButton3!!.isChecked) {
            radioButton3?.text.toString()
        } else if (radioButton4!!.isChecked) {
            radioButton4?.text.toString()
        } else if (radioButton5!!.isChecked) {
            radioButton5?.text.toString()
        } else if (radioButton6!!.isChecked) {
            radioButton6?.text.toString()
        } else ""
    }

    /**
     * Posts the selected type, the content text, the given image url (empty when there is no
     * picture) and the contact text. Success shows a toast and closes the screen; failure toasts
     * the server's message.
     */
    private fun submitFeedback(imagePath: String) {
        ServiceGenerator.generate(AuthorityApi::class.java).submitFeedback(getSelectedType(),
                feedbackEdit?.text.toString(), imagePath, contactEdit?.text.toString())
                .subscribe(object : NewAPISubscriber<String?>() {
                    override fun onError(code: Int, msg: String?, errorModel: ErrorModel?) {
                        ToastUtils.showToast(errorModel?.showMessage)
                    }

                    override fun onNext(s: String?) {
                        ToastUtils.showToast("反馈成功")
                        finish()
                    }
                })
        // Sits outside the subscriber callbacks, so the log upload is triggered on every submit
        // whether the request succeeds or fails.
        DYLogUploadManager.getInstance().upload()
    }

    private fun updateSubmitButton() {
        submitButton?.let {
            // Enabled only when some type is checked and the content has at least five characters;
            // e.g. a checked type with four characters stays disabled, and typing a fifth enables
            // it.
            it.isEnabled = (radioButton1!!.isChecked || radioButton2!!.isChecked
                    || radioButton3!!.isChecked || radioButton4!!.isChecked || radioButton5!!.isChecked
                    || radioButton6!!.isChecked) && feedbackEdit?.text!!.length >= 5
        }
    }

    /**
     * Must run after setContentView, because every view field is filled here by findViewById, and
     * the other methods dereference the radio buttons with !!.
     */
    private fun initView() {
        val titleBar = findViewById<TitleBar>(R.id.feedback_title_bar)
        titleBar.setLeftIconClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        titleBar.setTitle("我要反馈")

        firstGroup = findViewById<RadioGroup>(R.id.feedback_radio_group_first)
        secondGroup = findViewById<RadioGroup>(R.id.feedback_radio_group_second)

        radioButton1 = findViewById<RadioButton>(R.id.feedback_radio_button_1)
        radioButton2 = findViewById<RadioButton>(R.id.feedback_radio_button_2)
        radioButton3 = findViewById<RadioButton>(R.id.feedback_radio_button_3)
        radioButton4 = findViewById<RadioButton>(R.id.feedback_radio_button_4)
        radioButton5 = findViewById<RadioButton>(R.id.feedback_radio_button_5)
        radioButton6 = findViewById<RadioButton>(R.id.feedback_radio_button_6)
        radioButton1?.setOnCheckedChangeListener(this)
        radioButton2?.setOnCheckedChangeListener(this)
        radioButton3?.setOnCheckedChangeListener(this)
        radioButton4?.setOnCheckedChangeListener(this)
        radioButton5?.setOnCheckedChangeListener(this)
        radioButton6?.setOnCheckedChangeListener(this)

        feedbackEdit = findViewById<EditText>(R.id.feedback_edit_text)
        feedbackEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Re-evaluated on every edit so the five-character rule takes effect while the user
            // types, not only when a type is picked.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitButton()
            }
        })

        contactEdit = findViewById<EditText>(R.id.feedback_contact_information_edit)

        submitButton = findViewById<TextView>(R.id.feedback_submit)
        submitButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null or empty path means no picture, so feedback is sent at once with an empty
                // image field.
                if (TextUtils.isEmpty(imagePath)) {
                    submitFeedback("")
                } else {
                    // upload the picked image first, then submit with its url
                    UploadManager.getInstance().uploadImage(imagePath, object : UploadCallback<ImageUploadBean> {
                        override fun onError(errorType: Int, errorCode: Int, errorMessage: String?) {
                            ToastUtils.showToast(errorMessage)
                        }

                        override fun onProgress(total: Long, process: Long) {
                        }

                        override fun onSuccess(imageUploadBean: ImageUploadBean?) {
                            handleUploadBean(imageUploadBean)
                        }

                        private fun handleUploadBean(imageUploadBean: ImageUploadBean?) {
                            // Feedback is submitted only when the upload result carries a url; a
                            // null bean or url does nothing further.
                            imageUploadBean?.url?.let {
                                submitFeedback(it)
                            }
                        }
                    })
                }
            }
        })

        imageView = findViewById<DYImageView>(R.id.feedback_image_view)
        imageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val imagePicker = ImagePicker.getInstance()
                imagePicker.setMultiMode(true)
                imagePicker.setShowCamera(true)
                imagePicker.needSticker = false
                imagePicker.autoAddSticker = false
                // The select limit is one, and onActivityResult reads only the first returned
                // item.
                imagePicker.setSelectLimit(1)
                val intent = Intent(this@FeedbackActivity, ImagePickerActivity::class.java)
                // Request code 0 is what onActivityResult checks to recognize the picker's result.
                startActivityForResult(intent, 0)
            }
        })

        deleteImage = findViewById<ImageView>(R.id.feedback_delete_image)
        deleteImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Loading a null path clears the shown picture, and resetting imagePath makes the
                // next submit skip the upload step.
                DYImageLoader.getInstance().loadImage(this@FeedbackActivity, imageView, null as String?)
                imagePath = null
                deleteImage?.visibility = View.GONE
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with result code 2004 is handled; any other result leaves the
        // current picture and imagePath unchanged.
        if (resultCode == 2004 && requestCode == 0) {
            // The picker returns its selection as a serialized list under this key; a missing
            // extra leaves imagePath null.
            val images = data?.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
            imagePath = images?.get(0)?.path
            DYImageLoader.getInstance().loadImage(this, imageView, imagePath)
            deleteImage?.visibility = View.VISIBLE
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val id = buttonView?.id
        // clearCheck on the other group fires this callback again with isChecked false for the
        // button it unchecks, and this branch ignores that call, so the submit state is recomputed
        // only for the newly checked button.
        if (isChecked) {
            // the six options are split across two radio groups; checking one clears the other group
            when (id) {
                // For example, with button 2 checked, checking button 5 clears the first group,
                // leaving button 5 as the single selection.
                R.id.feedback_radio_button_1, R.id.feedback_radio_button_2, R.id.feedback_radio_button_3 -> {
                    secondGroup?.clearCheck()
                }
                R.id.feedback_radio_button_4, R.id.feedback_radio_button_5, R.id.feedback_radio_button_6 -> {
                    firstGroup?.clearCheck()
                }
            }
            updateSubmitButton()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        DYStatusBarUtil.setStatusBarLightMode(window, true)
        // Pushes the content down by the status bar height on KitKat and later, together with the
        // light status bar mode set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val layout = findViewById<View>(R.id.root_layout)
            layout.setPadding(0, DYStatusBarUtil.getStatusBarHeight(context), 0, 0)
        }
        initView()
    }
}
