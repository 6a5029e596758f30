/*
 * Lazily created singleton in which every public method funnels into show. show drops missing text
 * or a missing Context, and otherwise builds a short Toast from the application Context of the
 * Context it was given.
 */
package com.pellalio.baselib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pellalio.baselib.base.BaseApp;

/**
 * 提示工具：任何线程都可调用，提示总在主线程显示；空内容不提示
 */
public class ToastUtil {

    private static ToastUtil instance;

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        if (instance == null) {
            synchronized (ToastUtil.class) {
                if (instance == null) {
                    instance = new ToastUtil();
                }
            }
        }
        return instance;
    }

    public void showShortToast(String text) {
        show(BaseApp.getContext(), text);
    }

    /**
     * 警告提示
     */
    public void showWarmToast(Object content) {
        // Any object is shown through its toString. The warning and success variants build
        // identical toasts; only the method name differs.
        show(BaseApp.getContext(), content == null ? null : content.toString());
    }

    public void showWarmToast(Context context, String text) {
        show(context, text);
    }

    /**
     * 成功提示
     */
    public void showSuccessToast(Object content) {
        show(BaseApp.getContext(), content == null ? null : content.toString());
    }

    private void show(final Context context, final String text) {
        if (context == null || text == null || text.isEmpty()) {
            return;
        }
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                // Using the application Context means the Toast holds no reference to a passed
                // Activity.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast appears immediately; from any other thread it is posted to
        // the main Looper and appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
