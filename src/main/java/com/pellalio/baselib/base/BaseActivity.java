/*
 * Abstract base activity that sets the status bar icon colour from the subclass's
 * statusBarTextDark before the activity is created. It hides the soft keyboard on every start and
 * finish, and on touches that no view consumed. Starts and finishes play slide transitions, and
 * the loading and upload-progress dialogs are created lazily and then reused. An optional location
 * client is started by initLocation and torn down in onDestroy. The remaining methods are helpers
 * for picking images, copying to the clipboard, dialing, reading the version code and hashing the
 * signing certificate.
 */
package com.pellalio.baselib.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pellalio.baselib.R;
import com.pellalio.baselib.util.DialogUtil;
import com.pellalio.baselib.util.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, AMapLocationListener {
    /**
     * Created on the first showLoading and reused after that.
     */
    protected Dialog loadingDialog;
    private AMapLocationClient locationClient;
    /**
     * Shared by showUploading and updateUploading; dismissLoading closes it as well.
     */
    protected Dialog uploadDialog;
    /**
     * The progress text view inside the upload dialog, looked up once on the first updateUploading
     * call.
     */
    private TextView uploadingTv;

    /**
     * Return true to ask for dark status bar icons; the value is read once, in onCreate.
     */
    protected abstract boolean statusBarTextDark();

    @Override
    public void onClick(View view) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate; the mode number it returns is not kept.
        StatusBarLightMode(this, statusBarTextDark());
        super.onCreate(savedInstanceState);
    }

    public void selectImg() {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Uses request code 0, so the picked image arrives in onActivityResult with requestCode 0.
        // The call goes through the override below, which hides the keyboard and slides.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void onDestroy() {
        super.onDestroy();
        AMapLocationClient aMapLocationClient = this.locationClient;
        // The client is stopped and destroyed only if initLocation created one.
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            this.locationClient.onDestroy();
        }
    }

    public void finish() {
        super.finish();
        hideInputKeyboard();
        // overridePendingTransition must directly follow finish or a start call to replace the
        // default animation. finish slides left, while starts slide right.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
        hideInputKeyboard();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        hideInputKeyboard();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void hideInputKeyboard() {
        // The keyboard is hidden only when some view holds focus, since the window token comes
        // from that view.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        View view = getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            // When a view is focused, the touch is used only to hide the keyboard and the hide
            // result is returned, so super.onTouchEvent is skipped.
            return ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public void showInputKeyboard(View view) {
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(view, 2);
    }

    protected void showWarmToast(Object content) {
        ToastUtil.getInstance().showWarmToast(content);
    }

    protected void showSuccessToast(Object content) {
        ToastUtil.getInstance().showSuccessToast(content);
    }

    public void showDialog(Dialog dialog) {
        // Ignores null dialogs and dialogs that are already showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showLoading() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.show();
            return;
        }
        // The first call creates the dialog; later calls just show the same instance again.
        this.loadingDialog = DialogUtil.loadingDialog(this);
        this.loadingDialog.show();
    }

    public void dismissLoading() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        Dialog dialog2 = this.uploadDialog;
        if (dialog2 != null) {
            dialog2.dismiss();
            // Clears the progress text so a reused upload dialog starts out blank.
            if (this.uploadingTv != null) {
                this.uploadingTv.setText("");
            }
        }
    }

    public void showUploading() {
        Dialog dialog = this.uploadDialog;
        if (dialog != null) {
            dialog.show();
            return;
        }
        this.uploadDialog = DialogUtil.uploadDialog(this);
        this.uploadDialog.show();
    }

    public void updateUploading(int currentImg, int total) {
        Dialog dialog = this.uploadDialog;
        // Creates or reshows the upload dialog, so this method works without calling showUploading
        // first.
        if (dialog == null) {
            this.uploadDialog = DialogUtil.uploadDialog(this);
            this.uploadDialog.show();
        } else if (!dialog.isShowing()) {
            this.uploadDialog.show();
        }
        if (this.uploadingTv == null) {
            this.uploadingTv = (TextView) this.uploadDialog.findViewById(R.id.uploading_tv);
        }
        // Locale.CHINA fixes digit formatting. %01d prints currentImg unpadded and %02d pads total
        // to two digits, then a percent sign is appended; for example, 3 and 5 give 3 and 05%.
        this.uploadingTv.setText(String.format(Locale.CHINA, "正在上传第%01d张已完成%02d", Integer.valueOf(currentImg), Integer.valueOf(total)) + "%");
    }

    // Returns 1 for MIUI, 2 for Flyme, 3 for the system API and 0 if unsupported
    public int StatusBarLightMode(Activity activity, boolean dark) {
        // Example: dark writes 1024 | 8192 = 9216 to the decor view and light writes 1024 | 256 =
        // 1280. The value replaces any visibility flags set earlier rather than adding to them.
        if (Build.VERSION.SDK_INT >= 23) {
            int result = 0 | 1024;
            View decorView = activity.getWindow().getDecorView();
            int i = dark ? 8192 : 256;
            int vis = result | i;
            decorView.setSystemUiVisibility(vis);
            return 3;
        } else if (Build.VERSION.SDK_INT < 19) {
            return 0;
        } else {
            // On API 19 to 22 the two vendor helpers are tried in turn, and the first one that
            // succeeds decides the result.
            if (MIUISetStatusBarLightMode(activity.getWindow(), dark)) {
                return 1;
            }
            if (FlymeSetStatusBarLightMode(activity.getWindow(), dark)) {
                return 2;
            }
            return 0;
        }
    }

    /**
     * type is a value returned by StatusBarLightMode; 0 or any unknown value does nothing.
     */
    public void StatusBarDarkMode(Activity activity, int type) {
        if (type == 1) {
            MIUISetStatusBarLightMode(activity.getWindow(), false);
        } else if (type == 2) {
            FlymeSetStatusBarLightMode(activity.getWindow(), false);
        } else if (type == 3 && Build.VERSION.SDK_INT >= 19) {
            View decorView = activity.getWindow().getDecorView();
            // Zero clears every system UI visibility flag, including the layout flag that
            // StatusBarLightMode set.
            decorView.setSystemUiVisibility(0);
        }
    }

    public boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are read by reflection from the platform LayoutParams class. Where
                // they don't exist, the exception lands in the empty catch and the method returns
                // false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                // With flag bit b, dark ORs b into the current flags and light ANDs them with ~b,
                // leaving every other bit unchanged. The params only take effect once they are set
                // back on the window.
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                // A missing class, field or method throws into the empty catch, so false means
                // this window does not support the call.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                if (dark) {
                    // To turn dark mode on, the flag is passed as both arguments; light passes 0
                    // with the flag as the second argument.
                    extraFlagField.invoke(window, Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag));
                } else {
                    extraFlagField.invoke(window, 0, Integer.valueOf(darkModeFlag));
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    protected void initLocation() {
        // The activity itself is the listener, so location fixes arrive in onLocationChanged.
        this.locationClient = new AMapLocationClient(this);
        this.locationClient.setLocationListener(this);
        AMapLocationClientOption mLocationOption = getLocateOption();
        this.locationClient.setLocationOption(mLocationOption);
        this.locationClient.startLocation();
    }

    public void startLocation() {
        AMapLocationClient aMapLocationClient = this.locationClient;
        if (aMapLocationClient != null) {
            aMapLocationClient.startLocation();
        }
    }

    protected AMapLocationClientOption getLocateOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setWifiActiveScan(true);
        mOption.setMockEnable(false);
        // The interval is in milliseconds, so 600000 is ten minutes.
        mOption.setInterval(600000);
        return mOption;
    }

    protected AMapLocation getLocation() {
        // Requires initLocation to have run, because locationClient is null otherwise. A fix with
        // a nonzero error code is treated as no fix.
        AMapLocation location = this.locationClient.getLastKnownLocation();
        if (location != null && location.getErrorCode() == 0) {
            return location;
        }
        return null;
    }

    public void onLocationChanged(AMapLocation location) {
        // Only failures are logged; a successful fix is ignored here.
        if (location != null && location.getErrorCode() != 0) {
            Log.e("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
        }
    }

    public int getVersionCode() {
        try {
            // Returns 0 when the package info cannot be read.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    protected void copy(String content) {
        ClipboardManager cm = (ClipboardManager) getSystemService("clipboard");
        // The clip has a null label; only the text is used.
        ClipData data = ClipData.newPlainText((CharSequence) null, content);
        cm.setPrimaryClip(data);
        ToastUtil.getInstance().showShortToast("已复制到系统剪切板");
    }

    public String getSHA1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signing certificate is hashed.
            byte[] cert = signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer sb1 = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Each byte is masked to the range 0 to 255, upper-cased and zero-padded, so 0x0A
                // becomes 0A. The pairs are joined by colons and the trailing colon is cut, so a
                // 20-byte SHA-1 gives 59 characters.
                String appendString = Integer.toHexString(publicKey[i] & 255).toUpperCase(Locale.US);
                if (appendString.length() == 1) {
                    sb1.append("0");
                }
                sb1.append(appendString).append(":");
            }
            String result = sb1.toString();
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public void startTel(String tel) {
        // The dial action opens the dialer with the number filled in but does not place the call.
        // Going through the overridden startActivity also hides the keyboard and plays the slide.
        startActivity(new Intent("android.intent.action.DIAL").setData(Uri.parse("tel:" + tel)));
    }
}
