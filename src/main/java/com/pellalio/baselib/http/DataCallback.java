/*
 * Base RxJava observer for requests: it keeps the subscription, can show a cancellable loading
 * dialog, passes each parsed bean to onSuccess, and tears down in onComplete. Cancelling the
 * dialog disposes the stored subscription, so onSubscribe must have run first for a cancel to stop
 * the request. onError calls onErrors, shows a toast chosen by network state, then calls
 * onComplete, so onAfter runs after both success and failure.
 */
package com.pellalio.baselib.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pellalio.baselib.base.BaseBean;
import com.pellalio.baselib.util.DialogUtil;
import com.pellalio.baselib.util.NetUtils;
import com.pellalio.baselib.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 网络数据回调
 * T extends BaseBean 表示泛型限定，只允许T为BaseBean或其子类
 */
public abstract class DataCallback<T extends BaseBean> implements Observer<T> {

    private Dialog loadingDialog;
    private Context context;
    private Disposable disposable;

    public DataCallback() {
    }

    /**
     * The dialog is built here but not shown; onBefore shows it.
     */
    public DataCallback(Context context) {
        this.context = context;
        //提示正在加载数据dialog
        loadingDialog = DialogUtil.loadingDialog(context);
        //dialog取消时取消订阅
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Disposing the subscription stops the request from delivering further results to
                // this observer.
                unsubscribe();
            }
        });
    }

    @Override
    public void onComplete() {
        unsubscribe();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Cleared so the next onBefore builds a fresh dialog from the stored context.
            loadingDialog = null;
        }
        onAfter();
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**请求异常后的回调
     * @param e 异常信息
     */
    @Override
    public void onError(Throwable e) {
        onErrors(e.getMessage());
        if (NetUtils.isNetworkAvailable()) {//网络可用
            ToastUtil.getInstance().showWarmToast(e.getMessage());
        } else {//网络不可用
            ToastUtil.getInstance().showWarmToast("当前网络不可用");
        }
        // Routing errors through onComplete means disposal, dialog dismissal and onAfter happen in
        // one place for both outcomes.
        onComplete();
    }

    /**
     * 请求开始前的回调
     */
    public void onBefore() {
        // A built but hidden dialog is reused; otherwise a new one is built, which is the case
        // after onComplete cleared it. With the no-argument constructor context is null, so no
        // dialog is ever shown.
        if(loadingDialog != null && !loadingDialog.isShowing() ){
            loadingDialog.show();
        }else {
            if(context!=null){
                loadingDialog = DialogUtil.loadingDialog(context);
                //dialog取消时取消订阅
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        unsubscribe();
                    }
                });
                loadingDialog.show();
            }
        }
    }

    /**
     * 取消订阅
     */
    private void unsubscribe() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * 请求结束的回调
     */
    public void onAfter() {
    }

    /**
     * 对返回数据进行处理的方法
     * @param bean 请求所得数据的bean
     */
    public abstract void onSuccess(T bean);
    /**请求异常后的回调
     * @param msg 异常信息
     */
    public void onErrors(String msg){}

}
