/*
 * Collects a cardholder name, card number, chosen bank and phone number, checks that each is
 * non-empty, then passes them to the presenter to create a bank card. On a true result it shows a
 * success toast, sets RESULT_OK and closes. The bank is picked in a bottom dialog that loads the
 * bank list 40 at a time until a short page arrives, then fills a wheel with the names. On
 * confirm, the dialog hands the wheel's bank, or null, back through a callback that assigns
 * select, whose setter updates the shown bank name.
 */
package com.pellalio.parknail.ui.activity.mine

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pellalio.baselib.util.ToastUtil
import com.pellalio.baselib.view.WheelRecyclerView
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.Bank
import com.pellalio.parknail.model.BankCard
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.presenter.BankPresenter
import com.pellalio.parknail.view.BankView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BankCartCreateActivity: BaseActivity<BankPresenter>(), BankView {

    override fun createPresenter(): BankPresenter {
        return BankPresenter(this)
    }
    override fun showBankCardArray(response: BaseArrayDataBean<BankCard>?) {
    }
    override fun unBind(position: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_card_create)
        initView()
        initListener()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "添加银行卡"
        // The clear icon starts hidden because the number field starts empty; the watcher below
        // toggles it from then on.
        findViewById<ImageView>(R.id.iv_clear)?.visibility = View.INVISIBLE
    }

    private fun initListener() {
        findViewById<EditText>(R.id.edt_bank_number)
          ?.addTextChangedListener(object : TextWatcher {
              override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
              }
              override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
              }
              override fun afterTextChanged(s: Editable?) {
                  // The icon is visible whenever the field holds at least one character, and
                  // hidden on null or empty text.
                  findViewById<ImageView>(R.id.iv_clear)?.visibility = if((s?.length ?:0) > 0)  View.VISIBLE else View.INVISIBLE
              }
          })
          // All four views send clicks to this activity's onClick, which dispatches by view id.
          findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
          findViewById<ImageView>(R.id.iv_clear)?.setOnClickListener(this)
          findViewById<LinearLayout>(R.id.bar_select)?.setOnClickListener(this)
          findViewById<Button>(R.id.btn_confirm)?.setOnClickListener(this)
    }

    /**
     * The currently chosen bank. The setter writes its name into tv_bank_name so the label always
     * matches; a null bank blanks the label.
     */
    private var select : Bank ?= null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tv_bank_name)?.text = value?.name
        }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            R.id.back_iv -> finish()
            R.id.iv_clear -> findViewById<EditText>(R.id.edt_bank_number)?.setText("")
            R.id.bar_select -> onGetBankSelectDialog().show()
            // The checks run in the order name, card number, bank, phone. The first empty one
            // shows a toast and returns, so one tap shows at most one message. Only emptiness is
            // checked, and the text is passed on as typed.
            R.id.btn_confirm -> {
                if ((findViewById<EditText>(R.id.edt_name)?.text?.length ?: 0) == 0) {
                    ToastUtil.getInstance().showShortToast("请输入 持卡人姓名")
                    return
                }
                if ((findViewById<EditText>(R.id.edt_bank_number)?.text?.length ?: 0) == 0) {
                    ToastUtil.getInstance().showShortToast("请输入 银行卡号")
                    return
                }
                // A bank counts as chosen only if its id is non-empty, so a null pick from the
                // dialog stops here.
                if ((select?.id?.length ?: 0) == 0) {
                    ToastUtil.getInstance().showShortToast("请选择 银行名称")
                    return
                }
                if ((findViewById<EditText>(R.id.edt_input_tel)?.text?.length ?: 0) == 0) {
                    ToastUtil.getInstance().showShortToast("请输入 手机号")
                    return
                }
                presenter?.onCreateBankCard(
                    findViewById<EditText>(R.id.edt_name)?.text?.toString(),
                    findViewById<EditText>(R.id.edt_bank_number)?.text?.toString(),
                    select?.id,
                    findViewById<EditText>(R.id.edt_input_tel)?.text?.toString()
                )
            }
        }
    }

    /**
     * A false result does nothing, which leaves the form open for another try.
     */
    override fun onCreateBankResult(result: Boolean) {
        if (result) {
            ToastUtil.getInstance().showSuccessToast("创建成功")
            setResult(RESULT_OK)
            finish()
        }
    }

    private var dialog : BankDialog? = null
    /**
     * Builds the dialog once; later taps reuse it, so the loaded list and page counter carry over
     * between openings.
     */
    private fun onGetBankSelectDialog(): BankDialog {
        if (dialog == null) {
            dialog = BankDialog(this).setBody {
                select = it
            }
        }
        return dialog!!
    }


    /**
     * 选择 银行 框
     */
    class BankDialog: Dialog {

        /**
         * Set through setBody and called on confirm with the selected bank, or with null.
         */
        private var body:((Bank?) -> Unit)? = null
        fun setBody(itBody:((Bank?) -> Unit))  :BankDialog{
            body = itBody
            return this
        }

        /**
         * page is the next page to request. array gathers every loaded bank in request order, so
         * its indexes match wheel positions.
         */
        var page = 0
        var array = arrayListOf<Bank>()
        constructor(context: Context) : this(context, R.style.PopDialog)
        constructor(context: Context, themeResId: Int) : super(context, themeResId)

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_sex)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window?.setGravity(Gravity.BOTTOM)
            // A fully transparent window background, so only the layout itself is drawn.
            window?.setBackgroundDrawable(ColorDrawable(0x00000000))
            window?.setWindowAnimations(R.style.dialog_fragment_animation)
            initListener()
            // Loading starts from the current page value when the dialog is first created.
            showBankArray(page)
        }

        private fun initListener() {
            //取消
            findViewById<LinearLayout>(R.id.dialog_cancel)?.setOnClickListener {
                dismiss()
            }
            //确定
            findViewById<LinearLayout>(R.id.dialog_confirm)?.setOnClickListener {
                // Falls back to position 0 when the wheel is missing or reports no selection.
                val select = findViewById<WheelRecyclerView>(R.id.simple_wheel)?.selected ?: 0
                body?.let {
                    // An index outside the list yields null instead of throwing; with an empty
                    // list, 0 is not in 0 until 0.
                    if (select in 0 until array.size)
                        it(array[select])
                    else it(null)
                }
                dismiss()
            }
        }

        fun showBankArray(page:Int) {
            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showBankArray(page, 40), object :
                DataCallback<BaseArrayDataBean<Bank>?>(){
                override fun onSuccess(response: BaseArrayDataBean<Bank>?) {
                    // A page-0 response clears earlier entries so a fresh load doesn't append
                    // duplicates.
                    if (page == 0) array.clear()
                    response?.data?.let {
                        array.addAll(it)
                    }
                    // A full page of 40 means more may follow, so the next page is requested. For
                    // example, 95 banks load as 40, 40 and 15, and only the third response fills
                    // the wheel. With exactly 80 banks, a third request returns fewer than 40 and
                    // ends the chain.
                    if  ((response?.data?.size ?: 0) == 40)  { // 继续请求 page++
                        // Updates the dialog's field explicitly, because the parameter named page
                        // hides it here.
                        this@BankDialog.page = this@BankDialog.page + 1
                        showBankArray(this@BankDialog.page)
                    } else GlobalScope.launch(Dispatchers.IO) {
                        val data = array.map { it.name }
                        withContext(Dispatchers.Main) {
                            findViewById<WheelRecyclerView>(R.id.simple_wheel)?.setData(data)
                        }
                    }
                }
            })
        }
    }

}
