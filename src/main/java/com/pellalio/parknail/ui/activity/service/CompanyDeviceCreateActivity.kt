/*
 * Shows the add-device form and handles its buttons: back closes the screen, and create checks the
 * device name and then the device address. An empty or missing field shows a short toast and stops
 * at the first failure, so at most one warning appears per tap.
 */
package com.pellalio.parknail.ui.activity.service

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.pellalio.baselib.base.BaseActivity
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.utils.DialogUtils

class CompanyDeviceCreateActivity : BaseActivity() {

    override fun statusBarTextDark(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_device)
        initView()
        initListener()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "新增设备"
    }

    private fun initListener() {
        //返回
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_create)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.btn_create -> {
                // Treats both missing text and zero length as empty; whitespace-only input such as
                // three spaces passes.
                if (findViewById<EditText>(R.id.edt_device_name)?.text == null ||
                    findViewById<EditText>(R.id.edt_device_name)?.text?.length == 0
                ) {
                    ToastUtil.getInstance().showShortToast("请输入设备名称")
                    return
                }
                if (findViewById<EditText>(R.id.edt_device_place)?.text == null ||
                    findViewById<EditText>(R.id.edt_device_place)?.text?.length == 0
                ) {
                    ToastUtil.getInstance().showShortToast("请输入设备地址")
                    return
                }
            }
            // Opens the DialogUtils birthday date dialog when a view with id tv_birthday routes
            // its click here.
            R.id.tv_birthday -> {
                DialogUtils.getInstance().baseBirthday(this, object : DialogUtils.OnDateCall {
                    override fun onDate(date: String?, year: Int, month: Int) {

                    }

                }).show()
            }
        }
    }


}
