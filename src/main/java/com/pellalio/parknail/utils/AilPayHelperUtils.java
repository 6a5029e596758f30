/*
 * Starts an Alipay payment for an activity and turns the SDK's result string into success or
 * failure callbacks on that activity. Creating an instance binds a Handler to the main looper and
 * checks, and if needed requests, phone-state and storage permissions. The activity must pass its
 * permission results to onPermissionRequest. payAlipay runs the SDK call on a new thread and posts
 * the raw result to the handler, where AliPayResult parses it and the status picks onPaySuccess or
 * onPayFailure. onPayDestroy clears the handler, after which late results are dropped.
 */
package com.pellalio.parknail.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.pellalio.parknail.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 支付宝管理类
 */

public class AilPayHelperUtils {

    /**
     * The tag comes from the runtime class, so log lines carry the simple class name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * onPermissionRequest acts only on permission results that carry this code.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 1002; // 权限码
    /**
     * Held weakly so a payment thread or queued message does not keep a finished activity in
     * memory.
     */
    private WeakReference<BaseActivity> activity;
    /**
     * Volatile because onPayDestroy writes it on the main thread while the payment thread reads it
     * after the SDK call returns.
     */
    private volatile MyPayHandler alipayHandler;

    private AilPayHelperUtils(BaseActivity activity) {
        this.activity = new WeakReference<>(activity);
        // Both branches bind the handler to the main looper: off the main thread the activity's
        // main looper is passed explicitly, and on it the no-argument constructor takes the
        // current looper, which is the main one, so handleMessage runs where UI callbacks and
        // toasts are allowed.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.alipayHandler = new MyPayHandler(this, activity.getMainLooper());
        } else {
            this.alipayHandler = new MyPayHandler(this);
        }
        // The permission check runs here, while the argument still holds the activity strongly.
        requestPermission();
    }

    /**
     * Each call builds a fresh helper with its own handler and a new permission check, so every
     * instance should be paired with onPayDestroy.
     */
    public synchronized static AilPayHelperUtils createInstance(BaseActivity activity) {
        // 支付宝不需要进行单例模式
        return new AilPayHelperUtils(activity);
    }

    /**
     * 支付宝
     *
     * @param payInfo 支付订单信息
     */
    public void payAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity.get());
                // pay returns the raw result string only after the payment flow ends, which is why
                // it runs on this thread rather than the caller's.
                String result = alipay.pay(payInfo, true);

                // If onPayDestroy ran while the payment was open, alipayHandler is null and the
                // result is dropped.
                MyPayHandler handler = alipayHandler;
                // The field is read once into a local so the null check and the send use the same
                // handler even if onPayDestroy clears the field in between.
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                // The handler's switch routes this code to result parsing.
                msg.what = MyPayHandler.ALIPAY_SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 销毁方法
     */
    public void onPayDestroy() {
        // 清空 handler
        if (alipayHandler != null) {
            // Passing null removes every pending message, so a result already queued is not
            // delivered after destroy.
            alipayHandler.removeCallbacksAndMessages(null);
            // Clearing the field makes a payment thread still inside pay drop its result.
            alipayHandler = null;
        }
    }

    /**
     * 申请支付宝权限
     */
    private void requestPermission() {
        Activity context = activity.get();
        // All three must be granted to skip the request; if any one is missing, all three are
        // requested together under PERMISSIONS_REQUEST_CODE and the answer arrives later through
        // the activity's permission callback.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已经有支付宝所有的权限
            Log.d(TAG, "已经获取支付宝所有权限");
        } else {
            // 请求权限
            ActivityCompat.requestPermissions(context,
                    new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * 权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  权限集合
     * @param grantResults 是否授权
     */
    public void onPermissionRequest(
            final int requestCode, final String permissions[], final int[] grantResults) {
        // Results for other request codes are ignored, so the activity can forward every
        // permission callback here.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // An empty result array is handled like a refusal: one toast, then return.
            if (grantResults.length == 0) {
                Toast.makeText(
                        activity.get().getApplicationContext(),
                        "取消授权可能导致支付失败!",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // 判断权限的内容
            for (int grantResult : grantResults) {
                // -1 equals PackageManager.PERMISSION_DENIED; the first denied entry shows a
                // single toast and stops, e.g. results {0, -1, -1} give one toast at the second
                // entry.
                if (grantResult == -1) {
                    Toast.makeText(
                            activity.get().getApplicationContext(),
                            "取消授权可能导致支付失败!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Reached only when every entry is granted.
            Log.d(TAG, "已授权");
        }
    }

    /**
     * 内部Handler类
     */
    private class MyPayHandler extends Handler {

        /**
         * payAlipay sends ALIPAY_SDK_PAY_FLAG as msg.what.
         */
        private static final int ALIPAY_SDK_PAY_FLAG = 1;
        private static final int ALIPAY_SDK_CHECK_FLAG = 2;

        /**
         * Weak so a queued message does not keep the helper alive.
         */
        private WeakReference<AilPayHelperUtils> weakReference;

        MyPayHandler(AilPayHelperUtils helperUtil) {
            weakReference = new WeakReference<>(helperUtil);
        }

        MyPayHandler(AilPayHelperUtils helperUtil, Looper looper) {
            super(looper);
            weakReference = new WeakReference<>(helperUtil);
            if (weakReference.get() != null) {
                activity = weakReference.get().activity;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message is dropped when the helper or its activity has been collected, so no
            // callback reaches an activity that is gone.
            if (weakReference.get() == null || weakReference.get().activity.get() == null)
                return;
            BaseActivity context = weakReference.get().activity.get();

            switch (msg.what) {
                case ALIPAY_SDK_PAY_FLAG: {
                    // An empty or null msg.obj leaves resultStatus null, which falls through to
                    // the "支付失败" branch.
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Trace: "resultStatus={9000};..." gives "9000" and onPaySuccess; "8000" gives
                    // onPayFailure with "支付结果确认中"; any other value, null included, gives "支付失败",
                    // since TextUtils.equals accepts null.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        context.onPaySuccess();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            context.onPayFailure("支付结果确认中");
                        } else {
                            context.onPayFailure("支付失败");
                        }
                    }
                }
                break;
                case ALIPAY_SDK_CHECK_FLAG: {
                    // msg.obj is joined into the toast text as is.
                    Toast.makeText(context, "检查结果为" + msg.obj, Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses the SDK result string; fields stay null when their key is absent.
     */
    private class AliPayResult {

        private String resultStatus, result, memo, total;

        AliPayResult(String rawResult) {
            // Null or empty input leaves every field null, and showTotal then returns "".
            if (TextUtils.isEmpty(rawResult)) {
                return;
            }
            // Pieces are separated by ";", each in the form key={value}.
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    // gatValue keeps the text after "key={" up to the last "}", e.g.
                    // "resultStatus={9000}" gives "9000".
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }

            // A second pass looks for total_amount in quoted pairs: the segment
            // total_amount":"0.01 splits on ":" quotes into total_amount and 0.01, the last part
            // becomes total, and the return stops at the first match.
            String[] resultParam = rawResult.split("\",\"");
            for (String str : resultParam) {
                if (str.startsWith("total_amount")) {
                    String[] temp = str.split("\":\"");
                    if (temp.length != 0) {
                        this.total = temp[temp.length - 1];
                        return;
                    }
                }
            }
        }

        // 所有参数用; 进行分隔
        @Override
        public String toString() {
            // Rebuilds the key={value} form, joined by ";".
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * 获取数值
         *
         * @param content 内容
         * @param key     关键字
         * @return 关键字的值
         */
        private String gatValue(String content, String key) {
            // 关键字结尾
            String prefix = key + "={";
            // 关键字右边的字符串
            String value = content.substring(content.indexOf(prefix) +
                    prefix.length());
            // 指定关键字后面的字符串
            return value.substring(0, value.lastIndexOf("}"));
        }

        String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        String getResult() {
            return result;
        }

        String showTotal() {
            // Returns "" rather than null when no total_amount was found.
            return total == null ? "" : total;
        }

    }
}
