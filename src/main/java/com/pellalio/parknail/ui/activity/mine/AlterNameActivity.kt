/*
 * Edits either the nickname or the plate number in one shared EditText, chosen by the "type"
 * string extra ("name" or "number"). initView prefills the field from UserConfig's stored user
 * info and records the choice in type. initListener then keeps the clear icon's visibility in step
 * with the text and wires the clicks. Pressing save sends the text to the presenter: alterName for
 * type 0, onSettingCarNo for type 1. The two InformationView callbacks at the end do nothing here.
 */
package com.pellalio.parknail.ui.activity.mine

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.InformationPresenter
import com.pellalio.parknail.view.InformationView
import kotlin.ReplaceWith

/**
 * 修改昵称/车牌号
 */
class AlterNameActivity : BaseActivity<InformationPresenter>(), InformationView {

    /**
     * type : 0：修改用户名    1：修改车牌号
     */
    var type = -1

    override fun createPresenter(): InformationPresenter {
        return InformationPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_name_alter)

        initView()

        initListener()
    }

    private fun initView() {
        // Any other extra value, or none, leaves type at -1 and the field empty, so pressing save
        // later does nothing.
        when (intent.getStringExtra("type")) {
            "name" -> {
                findViewById<TextView>(R.id.tv_title).text = "用户名"

                val userInfo = UserConfig.getUserInfo()
                findViewById<EditText>(R.id.edt_name).setText(userInfo.nickname)

                type = 0
            }
            "number" -> {
                findViewById<TextView>(R.id.tv_title).text = "车牌号"

                val userInfo = UserConfig.getUserInfo()
                findViewById<EditText>(R.id.edt_name).setText(userInfo.car_no)

                type = 1
            }
        }

        findViewById<TextView>(R.id.tv_next).text = "保存"

        // Both branches apply the same color: ContextCompat.getColor from API 23, and
        // Resources.getColor on older versions.
        if (Build.VERSION.SDK_INT >= 23) {
            findViewById<TextView>(R.id.tv_next).setTextColor(ContextCompat.getColor(this, R.color.colorPromptBlue))
        } else {
            findViewById<TextView>(R.id.tv_next).setTextColor(resources.getColor(R.color.colorPromptBlue))
        }

        // Needed once here because setText above runs before the watcher is added in initListener,
        // so the watcher never sees the prefilled value.
        if (findViewById<EditText>(R.id.edt_name).text.isEmpty()) {
            findViewById<ImageView>(R.id.iv_clear).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
        }
    }

    private fun initListener() {

        findViewById<EditText>(R.id.edt_name)
                .addTextChangedListener(object : TextWatcher {
                    // Empty text hides the clear icon with INVISIBLE, which keeps its layout
                    // space; any other text shows it again.
                    override fun afterTextChanged(s: Editable) {
                        if (s.isEmpty()) {
                            findViewById<ImageView>(R.id.iv_clear).visibility = View.INVISIBLE
                        } else {
                            findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                })

        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener(this)

    }

    override fun onClick(view: View) {
        super.onClick(view)

        when (view.id) {
            R.id.back_iv -> finish()
            R.id.tv_next -> {
                // With type still -1 from an unknown extra, neither branch matches and the save
                // click is ignored.
                when (type) {
                    0 -> {
                        // 修改用户名
                        val nickname = findViewById<EditText>(R.id.edt_name).text.toString()

                        presenter.alterName(nickname)

                    }
                    1 -> {
                        // 修改车牌号
                        val car_no = findViewById<EditText>(R.id.edt_name)?.text?.toString()

                        presenter.onSettingCarNo(car_no)
                    }
                }

            }
            // Setting empty text fires the watcher, which then hides this same clear icon.
            R.id.iv_clear -> findViewById<EditText>(R.id.edt_name).setText("")
        }
    }

    /**
     * Both overrides are required by InformationView; on this screen they have no body.
     */
    @Deprecated("other view", ReplaceWith("Unit"))
    override fun showCompanyType(type: String) {
    }

    @Deprecated("other view", ReplaceWith("Unit"))
    override fun update() {
    }
}
