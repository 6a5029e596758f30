/*
 * Registration screen that gathers account fields, a profile picture or a company logo and
 * license, and a company and dormitory choice, then sends the verification-code and registration
 * requests through the presenter. A single RegisterModel, registerMode, is created in initView and
 * filled in by onActivityResult, onClick and showCurrent. Every text change, image pick, agreement
 * toggle and type switch recomputes btn_commit.isEnabled from the same pair of rules, chosen by
 * registerMode.type. onCreate must run initView before showCurrent(0), because showCurrent writes
 * the type into registerMode through a safe call. The presenter's replies arrive through
 * startCountdown, which runs the resend timer, and register, which leaves this screen.
 */
package com.pellalio.parknail.ui.activity.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import com.pellalio.baselib.util.GlideUtil
import com.pellalio.baselib.util.MobileUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.DormitoryBean
import com.pellalio.parknail.model.ImagePagerModel
import com.pellalio.parknail.model.LocationBean
import com.pellalio.parknail.model.RegisterModel
import com.pellalio.parknail.presenter.RegisterPresenter
import com.pellalio.parknail.ui.activity.PageActivity
import com.pellalio.parknail.ui.activity.home.MeetingStateActivity
import com.pellalio.parknail.ui.activity.home.SwitchLocationActivity
import com.pellalio.parknail.ui.activity.mine.SearchCompanyActivity
import com.pellalio.parknail.ui.activity.mine.SearchDormitoryActivity
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.GlideEngine
import com.pellalio.parknail.view.RegisterView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_register.*

import java.io.Serializable

/**
 * Acts as the RegisterView for RegisterPresenter and as the one click listener for every tappable
 * view; all clicks are dispatched by view id in onClick.
 */
class RegisterActivity : BaseActivity<RegisterPresenter>(), RegisterView,
    View.OnClickListener {

    //创建获取验证码的定时器
    private var timer: CountDownTimer? = null
    /**
     * Request code for the profile picture. It is passed to chooseCamera or choosePhoto as the
     * result code, and onActivityResult uses it to send the picked path to iv_header and
     * user_header.
     */
    private val header = 0X1011
    /**
     * Request code for the company logo. It is also the only code for which chooseCamera turns
     * cropping on.
     */
    private val logo = 0X1190
    /**
     * Request code for the company license image. onActivityResult routes it to iv_company_license
     * and confirmLicense.
     */
    private val license = 0X09C0
    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter(this)
    }

    /**
     * Null until initView runs. Every writer uses a safe call, so any write made before then is
     * silently dropped. The commit handler dereferences it with !! when it calls presenter.oauth.
     */
    private var registerMode: RegisterModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // initView must run first so that registerMode exists before the listeners or showCurrent
        // touch it.
        initView()
        initListener()
        // Starts in the personal type (0). With all fields empty, the personal rule leaves the
        // commit button disabled.
        showCurrent(0)
    }

    /**
     * Routes every picker result by request code: the three image codes, 0X122B for the location
     * picker and 0X5AC1 for both the company and dormitory searches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored for every request code, so the model and views
        // keep their previous values.
        if (resultCode != RESULT_OK) return
        if (requestCode == header) {
            // PictureSelector returns the chosen media as a list; maxSelectNum(1) in the pickers
            // keeps it to at most one item.
            val selectBean = PictureSelector.obtainMultipleResult(data)
            val leave = java.util.ArrayList<String?>()
            for (m in selectBean) {
                var path: String? = null
                // Picks the most processed file first: compressed, then cropped, then the Android
                // Q sandbox path, then the raw path. For example, an item that is both cropped and
                // compressed yields compressPath.
                when {
                    m.isCompressed -> path = m.compressPath
                    m.isCut -> path = m.cutPath
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> path = m.androidQToPath
                    else ->
                        path = m.path
                }
                leave.add(path)
            }
            // Only the first path is used. An empty result leaves the picture, model and button
            // untouched.
            if (leave.isNotEmpty()) {
                GlideUtil.showImage(this@RegisterActivity, leave[0], findViewById(R.id.iv_header))
                findViewById<ImageView>(R.id.iv_clear_header)?.visibility = View.VISIBLE
                registerMode?.user_header = leave[0]
                // Recomputed here with the personal-type rule, which needs the agreement ticked,
                // all five text fields filled and a non-empty user_header.
                btn_commit.isEnabled =
                    iv_select.isSelected && edt_username.text.isNotEmpty()
                            && edt_phone.text.isNotEmpty()
                            && edt_code.text.isNotEmpty()
                            && edt_password.text.isNotEmpty()
                            && edt_confirm.text.isNotEmpty()
                            && !registerMode?.user_header.isNullOrEmpty()
            }
        } else if (requestCode == logo) {
            // Same path resolution as the header branch, but the result goes to the logo view and
            // confirmLogo.
            val selectBean = PictureSelector.obtainMultipleResult(data)
            val leave = java.util.ArrayList<String>()
            for (m in selectBean) {
                var path: String
                when {
                    m.isCompressed -> path = m.compressPath
                    m.isCut -> path = m.cutPath
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> path = m.androidQToPath
                    else ->
                        path = m.path
                }
                leave.add(path)
            }
            if (leave.isNotEmpty()) {
                GlideUtil.showImage(this@RegisterActivity, leave[0], findViewById(R.id.iv_company_logo))
                findViewById<ImageView>(R.id.iv_clear_logo).visibility = View.VISIBLE
                registerMode?.confirmLogo = leave[0]
                // Company-type rule: the agreement and all six text fields, including edt_company,
                // must be filled, and neither the logo nor the license may equal the empty string.
                btn_commit.isEnabled =
                    iv_select.isSelected && edt_username.text.isNotEmpty()
                            && edt_phone.text.isNotEmpty()
                            && edt_code.text.isNotEmpty()
                            && edt_password.text.isNotEmpty()
                            && edt_confirm.text.isNotEmpty()
                            && edt_company.text.isNotEmpty()
                            && registerMode?.confirmLogo != ""
                            && registerMode?.confirmLicense != ""
            }
        } else if (requestCode == license) {
            // Same path resolution again, feeding the license view and confirmLicense.
            val selectBean = PictureSelector.obtainMultipleResult(data)
            val leave = java.util.ArrayList<String>()
            for (m in selectBean) {
                var path: String
                when {
                    m.isCompressed -> path = m.compressPath
                    m.isCut -> path = m.cutPath
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> path = m.androidQToPath
                    else ->
                        path = m.path
                }
                leave.add(path)
            }
            if (leave.isNotEmpty()) {
                GlideUtil.showImage(this@RegisterActivity, leave[0], findViewById(R.id.iv_company_license))
                findViewById<ImageView>(R.id.iv_clear_license).visibility = View.VISIBLE
                registerMode?.confirmLicense = leave[0]
                btn_commit.isEnabled =
                    iv_select.isSelected && edt_username.text.isNotEmpty()
                            && edt_phone.text.isNotEmpty()
                            && edt_code.text.isNotEmpty()
                            && edt_password.text.isNotEmpty()
                            && edt_confirm.text.isNotEmpty()
                            && edt_company.text.isNotEmpty()
                            && registerMode?.confirmLogo != ""
                            && registerMode?.confirmLicense != ""
            }
        } else if (requestCode == 0X122B) {
            // The location picker reports its choice as an "id" extra, and 0 means nothing was
            // chosen. A non-zero id is stored as park_id, and the commit click is replayed; this
            // time it passes the park check in the commit handler and reaches presenter.oauth.
            if (null != data && data.getIntExtra("id", 0) != 0) {
                registerMode?.park_id = data.getIntExtra("id", 0)
                btn_commit.performClick()
            }
        } else if (requestCode == 0X5AC1) {
            // Both the company search and the dormitory search answer on 0X5AC1, so the type of
            // the returned "model_info" object decides which field is filled.
            val obj = data?.getSerializableExtra("model_info")
            if (null != obj) when (obj) {
                is LocationBean -> {
                    tv_company_in.text = obj.name
                    // The tag keeps the whole LocationBean so the dormitory button can later read
                    // its company_id and confirm a company was picked.
                    tv_company_in.tag = obj
                    registerMode?.company_id = obj.company_id
                }
                is DormitoryBean -> {
                    // A dormitory pick shows its num and stores its dormitory_id; the company
                    // fields are left as they are.
                    tv_room_in.text = obj.num
                    registerMode?.dormitory_id = obj.dormitory_id
                }
            }
        }
    }

    /**
     * Sets the title, ticks the agreement box by default and creates the empty model that the rest
     * of the screen fills in.
     */
    private fun initView() {
        tv_title.text = "注册"
        iv_select.isSelected = true
        registerMode = RegisterModel()
    }

    /**
     * Installs one TextWatcher per input field, each recomputing the commit button with the same
     * type-dependent rule, then sends every clickable view to onClick.
     */
    private fun initListener() {
        //监听用户名 手机号 验证码 密码 确认密码 企业名称输入框的输入状态
        edt_username?.addTextChangedListener(object : TextWatcher {
            // Type 0 requires a profile picture; any other type, or a null model, requires the
            // company name, logo and license instead. For example, with type 1, all text filled
            // and confirmLogo equal to "", the button stays disabled.
            override fun afterTextChanged(s: Editable) {
                val model = registerMode
                btn_commit.isEnabled =
                    if (model != null && model!!.type == 0) {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && !model.user_header.isNullOrEmpty()
                    } else {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && edt_company.text.isNotEmpty()
                                && registerMode?.confirmLogo != ""
                                && registerMode?.confirmLicense != ""
                    }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // Same enable rule as the username watcher, run when the phone number changes.
        edt_phone?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val model = registerMode
                btn_commit.isEnabled =
                    if (model != null && model!!.type == 0) {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && !model.user_header.isNullOrEmpty()
                    } else {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && edt_company.text.isNotEmpty()
                                && registerMode?.confirmLogo != ""
                                && registerMode?.confirmLicense != ""
                    }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // Same enable rule, run when the verification code changes.
        edt_code?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val model = registerMode
                btn_commit.isEnabled =
                    if (model != null && model!!.type == 0) {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && !model.user_header.isNullOrEmpty()
                    } else {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && edt_company.text.isNotEmpty()
                                && registerMode?.confirmLogo != ""
                                && registerMode?.confirmLicense != ""
                    }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // Same enable rule, run when the password changes.
        edt_password?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val model = registerMode
                btn_commit.isEnabled =
                    if (model != null && model!!.type == 0) {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && !model.user_header.isNullOrEmpty()
                    } else {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && edt_company.text.isNotEmpty()
                                && registerMode?.confirmLogo != ""
                                && registerMode?.confirmLicense != ""
                    }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // Same enable rule, run when the confirmation password changes. A mismatch with the
        // password is only caught later, in the commit handler.
        edt_confirm?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val model = registerMode
                btn_commit.isEnabled =
                    if (model != null && model!!.type == 0) {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && !model.user_header.isNullOrEmpty()
                    } else {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && edt_company.text.isNotEmpty()
                                && registerMode?.confirmLogo != ""
                                && registerMode?.confirmLicense != ""
                    }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // Same enable rule, run when the company name changes; that field only counts for
        // non-personal types.
        edt_company?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val model = registerMode
                btn_commit.isEnabled = if (model != null && model!!.type == 0) {
                    iv_select.isSelected && edt_username.text.isNotEmpty()
                            && edt_phone.text.isNotEmpty()
                            && edt_code.text.isNotEmpty()
                            && edt_password.text.isNotEmpty()
                            && edt_confirm.text.isNotEmpty()
                            && !model.user_header.isNullOrEmpty()
                } else {
                    iv_select.isSelected && edt_username.text.isNotEmpty()
                            && edt_phone.text.isNotEmpty()
                            && edt_code.text.isNotEmpty()
                            && edt_password.text.isNotEmpty()
                            && edt_confirm.text.isNotEmpty()
                            && edt_company.text.isNotEmpty()
                            && registerMode?.confirmLogo != ""
                            && registerMode?.confirmLicense != ""
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // Safe calls skip any view the layout does not contain, and every registered view is
        // handled in onClick.
        back_iv?.setOnClickListener(this)
        type_personal?.setOnClickListener(this)
        type_working?.setOnClickListener(this)
        type_working_un?.setOnClickListener(this)
        iv_header?.setOnClickListener(this)
        tv_company_in?.setOnClickListener(this)
        tv_room_in?.setOnClickListener(this)
        iv_clear_header?.setOnClickListener(this)
        iv_clear_logo?.setOnClickListener(this)
        iv_company_logo?.setOnClickListener(this)
        iv_clear_license?.setOnClickListener(this)
        iv_company_license?.setOnClickListener(this)
        tv_code?.setOnClickListener(this)
        btn_commit?.setOnClickListener(this)
        tv_agreement?.setOnClickListener(this)
        iv_select?.setOnClickListener(this)
    }

    /**
     * Cancelling stops pending ticks from writing to tv_code after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timer = null
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.back_iv -> finish()
            // The three type tabs map to the types 0, 1 and 2 stored in registerMode.type by
            // showCurrent.
            R.id.type_personal -> showCurrent(0)
            R.id.type_working -> showCurrent(1)
            R.id.type_working_un -> showCurrent(2)
            R.id.tv_agreement -> startActivity(Intent(this, AgreementActivity::class.java))
            // Flips the agreement tick and recomputes the button, since every enable rule requires
            // the tick.
            R.id.iv_select -> {
                iv_select.isSelected = !iv_select.isSelected
                val model = registerMode
                btn_commit.isEnabled =
                    if (model != null && model!!.type == 0) {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && !model.user_header.isNullOrEmpty()
                    } else {
                        iv_select.isSelected && edt_username.text.isNotEmpty()
                                && edt_phone.text.isNotEmpty()
                                && edt_code.text.isNotEmpty()
                                && edt_password.text.isNotEmpty()
                                && edt_confirm.text.isNotEmpty()
                                && edt_company.text.isNotEmpty()
                                && registerMode?.confirmLogo != ""
                                && registerMode?.confirmLicense != ""
                    }
            }
            // The picture-type dialog reports 0 for the camera and 1 for the gallery; any other
            // position does nothing.
            R.id.iv_header -> {
                DialogUtils.getInstance().pictureType(this, object :
                    DialogUtils.OnStateCall {
                    override fun onClick(position: Int) {
                        when (position) {
                            0 -> chooseCamera(header)
                            1 -> choosePhoto(header)
                        }
                    }
                })
                    .show()
            }
            R.id.iv_company_logo -> {
                // With no logo yet, tapping opens the picker. Once a logo is set, tapping opens a
                // non-switchable preview of that one image in PageActivity.
                if (registerMode?.confirmLogo == "") {
                    DialogUtils.getInstance().pictureType(this, object :
                        DialogUtils.OnStateCall {
                        override fun onClick(position: Int) {
                            when (position) {
                                0 -> chooseCamera(logo)
                                1 -> choosePhoto(logo)
                            }
                        }
                    })
                        .show()
                } else {
                    val model =
                        ImagePagerModel()
                    // A fresh ImagePagerModel is built on each tap, so the preview list holds only
                    // the current logo path.
                    if (null == model.getImageList()) {
                        model.setImageList(java.util.ArrayList<String>())
                        model.getImageList()?.add(registerMode?.confirmLogo)
                    }
                    startActivity(
                        Intent(
                            this,
                            PageActivity::class.java
                        ).putExtra("model_info", model as Parcelable)
                            .putExtra("switch", false)
                    )
                }
            }
            R.id.iv_company_license -> {
                // Same pick-or-preview behaviour as the logo, applied to the license image.
                if (registerMode?.confirmLicense == "") {
                    DialogUtils.getInstance().pictureType(this, object :
                        DialogUtils.OnStateCall {
                        override fun onClick(position: Int) {
                            when (position) {
                                0 -> chooseCamera(license)
                                1 -> choosePhoto(license)
                            }
                        }
                    })
                        .show()
                } else {
                    val model =
                        ImagePagerModel()
                    if (null == model.getImageList()) {
                        model.setImageList(java.util.ArrayList<String>())
                        model.getImageList()?.add(registerMode?.confirmLicense)
                    }
                    startActivity(
                        Intent(
                            this,
                            PageActivity::class.java
                        ).putExtra("model_info", model as Parcelable)
                            .putExtra("switch", false)
                    )
                }
            }
            // Restores the placeholder, hides the clear icon (the tapped view itself) and empties
            // user_header. The button state is not recomputed here.
            R.id.iv_clear_header -> {
                iv_header?.setImageResource(R.mipmap.icon_photo_un)
                v.visibility = View.GONE
                registerMode?.user_header = ""
            }
            // Resets the license to its placeholder and empty path, so the next tap on the license
            // opens the picker again.
            R.id.iv_clear_license -> {
                iv_company_license.setImageResource(R.mipmap.icon_photo_un)
                iv_clear_license.visibility = View.GONE
                registerMode?.confirmLicense = ""
            }
            // Resets the logo the same way, so the next logo tap opens the picker instead of the
            // preview.
            R.id.iv_clear_logo -> {
                iv_company_logo.setImageResource(R.mipmap.icon_photo_un)
                iv_clear_logo.visibility = View.GONE
                registerMode?.confirmLogo = ""
            }
            // The result arrives in onActivityResult as a LocationBean under 0X5AC1.
            R.id.tv_company_in -> {
                startActivityForResult(
                    Intent(this, SearchCompanyActivity::class.java),
                    0X5AC1
                )
            }
            R.id.tv_room_in -> {
                // A dormitory can only be searched after a company was picked; both the shown name
                // and the stored LocationBean tag must be present.
                if ("" == tv_company_in.text.toString() || null == tv_company_in.tag) {
                    ToastUtil.getInstance().showShortToast("请先选择您的所在企业!")
                    return
                }
                // Passes the chosen company's id as an Int and the current dormitory_id as
                // "position", so the search can mark the current choice.
                if (tv_company_in.tag is LocationBean) startActivityForResult(
                    Intent(
                        this,
                        SearchDormitoryActivity::class.java
                    ).putExtra(
                        "id", (tv_company_in.tag as LocationBean).company_id.toInt()
                    )
                        .putExtra("position", registerMode?.dormitory_id as Serializable?), 0X5AC1
                )
            }
            R.id.tv_code -> {
                // The code is requested only for a number that MobileUtil accepts. The resend
                // countdown starts later, when startCountdown is called.
                if (MobileUtil.getInstance().isMobileNO(edt_phone.text.toString())) {
                    presenter.code(edt_phone.text.toString())
                } else {
                    ToastUtil.getInstance().showShortToast("请输入正确的手机号")
                }
            }
            R.id.btn_commit -> {
                //获取注册所需数据
                if (edt_username.text.isEmpty()) {
                    ToastUtil.getInstance().showShortToast("请输入用户名")
                    return
                }
                if (edt_phone.text.isEmpty()) {
                    ToastUtil.getInstance().showShortToast("请输入手机号")
                    return
                }
                if (!MobileUtil.getInstance()
                        .isMobileNO(edt_phone.text.toString())
                ) {
                    ToastUtil.getInstance().showShortToast("请输入正确的手机号")
                    return
                }
                if (edt_code.text.isEmpty()) {
                    ToastUtil.getInstance().showShortToast("请输入验证码")
                    return
                }
                if (edt_password.text.isEmpty()) {
                    ToastUtil.getInstance().showShortToast("请输入密码")
                    return
                }
                // The confirmation must match the password exactly; for example, "abc" and "abc "
                // are rejected as different.
                val confrim = edt_confirm.text.toString()
                if (confrim != edt_password.text.toString()) {
                    ToastUtil.getInstance()
                        .showShortToast("两次输入的密码不一致，请重新输入")
                    return
                }
                // For type 1, a park_id of -1 or 0 counts as no location. The location picker is
                // opened instead, and its 0X122B result replays this click once an id is chosen.
                if (registerMode != null && registerMode!!.type == 1
                    && (registerMode!!.park_id == -1 || registerMode!!.park_id == 0)
                ) {
                    ToastUtil.getInstance().showShortToast("请先选择定位")
                    startActivityForResult(
                        Intent(
                            this,
                            SwitchLocationActivity::class.java
                        ).putExtra("name", javaClass.simpleName), 0X122B
                    )
                    return
                }
                // Copies the inputs into the model only after every check has passed. confirmName
                // is taken from the company field whatever the type.
                registerMode?.username = edt_username.text.toString()
                registerMode?.phone = edt_phone.text.toString()
                registerMode?.code = edt_code.text.toString()
                registerMode?.password = edt_password.text.toString()
                registerMode?.confirmName = edt_company.text.toString()
                // car_no may be null when the layout has no edt_car_no view, because of the safe
                // calls.
                registerMode?.car_no = edt_car_no?.text?.toString()

                presenter.oauth(registerMode!!)
            }
        }
    }

    /**
     * Part of RegisterView; it starts the 60-second resend lock on tv_code.
     */
    override fun startCountdown() {
        downCount()
    }

    /**
     * Part of RegisterView. Type 1 continues to MeetingStateActivity and every other type to
     * SwitchLocationActivity; both receive this class's simple name as "name".
     */
    override fun register(type: Int) {
        if (type != 1) {
            startActivity(
                Intent(
                    this,
                    SwitchLocationActivity::class.java
                ).putExtra("name", javaClass.simpleName)
            )
        } else {
            startActivity(
                Intent(
                    this,
                    MeetingStateActivity::class.java
                ).putExtra("name", javaClass.simpleName)
            )
        }
        // Finishing removes the registration screen, so pressing back from the next screen does
        // not return here.
        finish()
    }

    /**
     * Re-enables all three tabs, then disables the chosen one so it reads as selected. Type 0
     * shows the user section; types 1 and 2 show the company section.
     */
    private fun showCurrent(type: Int) {
        type_personal.isEnabled = true
        type_working.isEnabled = true
        type_working_un.isEnabled = true
        // A type outside 0 to 2 leaves every tab enabled and both sections unchanged, but the type
        // is still stored below.
        when (type) {
            0 -> {
                type_personal.isEnabled = false
                bar_company.visibility = View.GONE
                bar_user_config.visibility = View.VISIBLE
            }
            1 -> {
                type_working.isEnabled = false
                bar_company.visibility = View.VISIBLE
                bar_user_config.visibility = View.GONE
            }
            2 -> {
                type_working_un.isEnabled = false
                bar_company.visibility = View.VISIBLE
                bar_user_config.visibility = View.GONE
            }
            else -> {
            }
        }
        // Storing the type is what makes the text watchers and the agreement toggle choose the
        // matching enable rule.
        registerMode?.type = type
        //根据选中类型修改注册按钮的可用状态
        btn_commit.isEnabled = if (type == 0) {
            iv_select.isSelected && edt_username.text.isNotEmpty()
                    && edt_phone.text.isNotEmpty()
                    && edt_code.text.isNotEmpty()
                    && edt_password.text.isNotEmpty()
                    && edt_confirm.text.isNotEmpty()
                    && !registerMode?.user_header.isNullOrEmpty()
        } else {
            iv_select.isSelected && edt_username.text.isNotEmpty()
                    && edt_phone.text.isNotEmpty()
                    && edt_code.text.isNotEmpty()
                    && edt_password.text.isNotEmpty()
                    && edt_confirm.text.isNotEmpty()
                    && edt_company.text.isNotEmpty()
                    && registerMode?.confirmLogo != ""
                    && registerMode?.confirmLicense != ""
        }
    }

    /**
     * Opens the gallery for exactly one still image, with GIFs excluded, and returns it under the
     * given request code to onActivityResult.
     */
    private fun choosePhoto(result: Int) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.MULTIPLE)
            .isCamera(true)
            .isZoomAnim(true)
            .synOrAsy(true)
            .withAspectRatio(1, 1)
            .isGif(false)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false)
            .showCropFrame(false)
            .showCropGrid(false)
            .minimumCompressSize(50)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(result)
    }

    /**
     * Same settings as choosePhoto but starts from the camera. Cropping is enabled only when the
     * request code is logo, so only a camera logo can come back with a cut path.
     */
    private fun chooseCamera(result: Int) {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.MULTIPLE)
            .isCamera(true)
            .isZoomAnim(true)
            .enableCrop(logo == result)
            .synOrAsy(true)
            .withAspectRatio(1, 1)
            .isGif(false)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false)
            .showCropFrame(false)
            .showCropGrid(false)
            .minimumCompressSize(50) //小于50kb的图片不压缩
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(result)
    }

    /**
     * Locks tv_code for 60 seconds with one-second ticks. Each tick shows the whole seconds left,
     * for example 42500 ms becomes "42s", and onFinish restores the button and its text.
     */
    private fun downCount() {
        timer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_code.text = "${millisUntilFinished / 1000}s"
                tv_code.isClickable = false
                tv_code.isEnabled = false
            }

            override fun onFinish() {
                tv_code.isClickable = true
                tv_code.isEnabled = true
                tv_code.text = "发送验证码"
            }
        }
        // The timer is kept in a field so that onDestroy can cancel it.
        timer?.start()
    }

}
