/*
 * Provides a shared activity base for the app's MVP screens: it locks portrait orientation, builds
 * a presenter through createPresenter, and implements BaseView's loading dialog and version-check
 * callbacks. The update flow runs showAndroidUpdate, then a storage permission check or request,
 * then presenter.showVersion, then onVersionCall, which records the check date and shows the
 * download prompt. WeChat Pay relies on static state: openPayHelper must register the API before
 * payWechat sends a request, and onWeChatResult stores the response, which the next onResume of
 * any subclass turns into onPaySuccess or onPayFailure and then clears. Permission results are
 * routed by request code to the denial toast, the pay helper and the update check.
 */
package com.pellalio.parknail.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pellalio.baselib.base.BaseApp;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.baselib.util.DateUtil;
import com.pellalio.baselib.util.DialogUtil;
import com.pellalio.parknail.R;
import com.pellalio.parknail.model.VersionCodeBean;
import com.pellalio.parknail.update.DownloadHelper;
import com.pellalio.parknail.utils.AilPayHelperUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class BaseActivity<P extends BasePresenter> extends com.pellalio.baselib.base.BaseActivity implements BaseView {
    /**
     * Set by openPayHelper and static, so every activity sees the last registered id.
     */
    public static String WX_APP_ID = "";
    /**
     * Static so payWechat works from any subclass instance once openPayHelper has registered it.
     */
    private static IWXAPI wechat;
    /**
     * Hand-off slot written by onWeChatResult and read and cleared by onResume.
     */
    private static BaseResp wechatResp;
    private Toast styleToast;
    private P presenter;
    private Dialog loading;
    /**
     * Request code for requestPermission, matched in onRequestPermissionsResult to show the denial
     * toast.
     */
    protected int permissionCode = 1546;
    protected AilPayHelperUtils payHelper = null;
    /**
     * Denial message saved by requestPermission for use when its result arrives.
     */
    private String toast;
    /**
     * Request code for the storage permissions asked by showAndroidUpdate, so the result handler
     * can resume the version check.
     */
    private int PERMISSIONS_SD_CODE = 23298;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so getPresenter returns null before this point.
        presenter = createPresenter();
    }

    protected P getPresenter() {
        return presenter;
    }

    protected abstract P createPresenter();

    @Override
    protected boolean statusBarTextDark() {
        return true;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void uploading() {
        // Each call builds a new dialog and replaces the field, so dismissLoading acts on the
        // latest one only.
        loading = DialogUtil.uploadDialog(this);
        ((TextView) loading.findViewById(R.id.uploading_tv)).setText(getResources().getString(R.string.str_loading));
        loading.show();
    }

    @Override
    public void updateLoading(int progress) {
        // Ignored when no dialog is showing; otherwise str_uploading is formatted with progress,
        // e.g. 40.
        if (loading != null && loading.isShowing()) {
            ((TextView) loading.findViewById(R.id.uploading_tv)).setText(String.format(getResources().getString(R.string.str_uploading), progress));
        }
    }

    @Override
    public void updateLoading(String des) {
        if (loading != null && loading.isShowing()) {
            ((TextView) loading.findViewById(R.id.uploading_tv)).setText(des);
        }
    }

    @Override
    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            loading.cancel();
            // Clearing the field makes later updateLoading and dismissLoading calls no-ops until
            // uploading runs again.
            loading = null;
        }
    }

    protected void showAndroidUpdate() {
        String permission[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Stays true only if every permission is granted; the loop stops at the first denial.
        boolean permissionGrand = true;
        for (String per : permission) {
            if (ContextCompat.checkSelfPermission(this,
                    per) != PackageManager.PERMISSION_GRANTED) {
                permissionGrand = false;
                break;
            }

        }
        if (permissionGrand) {
            // The server is queried only when UserConfig.isLostRequest() is true; onVersionCall
            // saves the date that call checks against.
            if (UserConfig.isLostRequest()) {
                presenter.showVersion();
            }
        } else {
            // Both permissions are requested together; the answer returns in
            // onRequestPermissionsResult under PERMISSIONS_SD_CODE.
            ActivityCompat.requestPermissions(BaseActivity.this,
                    permission,
                    PERMISSIONS_SD_CODE
            );
        }
    }

    @Override
    public void onVersionCall(VersionCodeBean versionCodeBean) {
        // Current time in seconds, formatted by DateUtil and saved as the last check date.
        UserConfig.setLostDate(DateUtil.getInstance().autoFormatSimple(System.currentTimeMillis() / 1000));
        DownloadHelper.getInstance().showPromptDialog(this, versionCodeBean.getCode(),
                versionCodeBean.getIntroduce());
    }

    protected void showProjectStyleToast(String warning) {
        // The toast is created once and reused, but its view is inflated anew on each call to
        // carry the new text.
        if (styleToast == null) {
            styleToast = new Toast(BaseApp.getContext());
            styleToast.setDuration(Toast.LENGTH_SHORT);
            styleToast.setGravity(Gravity.CENTER, 0, 0);
        }
        View view = getLayoutInflater().inflate(R.layout.toast_project, null, false);
        TextView tv = view.findViewById(R.id.toast_tv);
        tv.setText(warning);
        styleToast.setView(view);
        styleToast.show();
    }

    protected void requestPermission(String[] permissions, String wrong) {
        // Kept for onRequestPermissionsResult, which shows it if the request ends with a
        // permission denied.
        toast = wrong;
        boolean permissionGrand = true;
        for (String per : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    per) != PackageManager.PERMISSION_GRANTED) {
                permissionGrand = false;
                break;
            }
        }
        // Nothing is requested when all are granted, so no result callback and no toast follow.
        if (!permissionGrand) {
            ActivityCompat.requestPermissions(BaseActivity.this, permissions, permissionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Status is re-read with checkSelfPermission rather than taken from grantResults.
        if (requestCode == permissionCode) {
            boolean permissionGrand = true;
            for (String per : permissions) {
                if (ContextCompat.checkSelfPermission(this,
                        per) != PackageManager.PERMISSION_GRANTED) {
                    permissionGrand = false;
                    break;
                }
            }
            if (!permissionGrand) {
                Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            }
        }
        // The pay helper receives every result, whatever its request code.
        if (payHelper != null) {
            payHelper.onPermissionRequest(requestCode, permissions, grantResults);
        }
        // If the user grants both storage permissions, the update check continues exactly as
        // showAndroidUpdate would have.
        if (requestCode == PERMISSIONS_SD_CODE) {
            boolean sdcard_permissions_granted = true;
            for (String per : permissions) {
                if (ContextCompat.checkSelfPermission(this,
                        per) != PackageManager.PERMISSION_GRANTED) {
                    sdcard_permissions_granted = false;
                    break;
                }
            }
            if (sdcard_permissions_granted) {
                if (UserConfig.isLostRequest()) {
                    // 查询版本更新
                    presenter.showVersion();
                }
            }
        }


    }

    /**
     * 使用支付前的方法
     */
    protected void openPayHelper(String wechatAppId) {
        // Stored before registration so the static id matches what registerApp receives.
        WX_APP_ID = wechatAppId;
        // A RuntimeException from creating or registering the API is printed and swallowed, so the
        // caller is not told of it.
        try {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            wechat = WXAPIFactory.createWXAPI(this, null);
            wechat.registerApp(WX_APP_ID);
            Log.d("BaseActivity",WX_APP_ID);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
    /**
     * 这里为调用微信支付
     */
    public void payWechat(String appId, String partnerId, String prepayId, String nonceStr,
                          String timeStamp, String packageValue, String sign) {
        // Copies the server-signed order fields into a PayReq; openPayHelper must have run earlier
        // so wechat is set.
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.packageValue = packageValue;
        request.sign = sign;
        wechat.sendReq(request);
    }

    /**
     * 微信支付成功的结果
     */
    public void onPaySuccess() {
    }

    /**
     * Default failure handling shows msg as a short toast; subclasses may override it.
     */
    public void onPayFailure(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the pay helper release its resources when the activity ends.
        if (payHelper != null) {
            payHelper.onPayDestroy();
        }
    }


    /**
     * 微信的支付结果统一处理
     */
    public static void onWeChatResult(BaseResp resp) {
        // Static so the WeChat callback can pass the result without a reference to this activity;
        // it is handled on the next onResume.
        wechatResp = resp;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Results are processed on resume, when the user returns from WeChat to the app.
        if (wechatResp != null) {
            switch (wechatResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // ERR_OK counts as a payment success only for a PayResp; other response types
                    // are ignored.
                    if (wechatResp instanceof PayResp) {
                        onPaySuccess();
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    onPayFailure("认证被拒绝");
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    onPayFailure("发送请求失败");
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    onPayFailure("微信版本过低或不支持微信支付");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    onPayFailure("签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、或者出现了其他异常");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    onPayFailure("用户取消");
                    break;
                // Unknown codes get a generic failure plus a toast of errStr followed by errCode.
                default:
                    onPayFailure("未知错误");
                    showWarmToast(wechatResp.errStr + wechatResp.errCode);
                    break;
            }
            // Cleared so the same result is not reported again on a later resume.
            wechatResp = null;
        }
    }
}
