/*
 * Observer for BaseBean responses that ties a request to a loading dialog. RxJavaHelper calls
 * onBefore at subscription to show the dialog. onNext then hides it and passes the bean to
 * onSuccess. onError shows a toast and falls into onComplete, which disposes the subscription,
 * hides the dialog and calls onAfter. Cancelling the dialog disposes the stored Disposable and
 * stops the request.
 */
package com.pellalio.parknail.http;

import android.app.Activity;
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
 * @Desc:RxJava回调
 */
public abstract class DataCallback<T extends BaseBean> implements Observer<T> {

    private Context context;
    private Dialog  loadingDialog;
    /**
     * Set in onSubscribe. unsubscribe disposes it when the dialog is cancelled or the stream
     * finishes.
     */
    private Disposable disposable;

    public DataCallback() {}

    public DataCallback(Context context) {
        if (context != null) {
            this.context = context;
            loadingDialog = DialogUtil.loadingDialog(this.context);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    unsubscribe();
                }
            });
        }
    }


    /**
     * Requires the Context to be an Activity. onBefore uses this check to avoid showing a dialog
     * on a destroyed or finishing Activity.
     */
    private boolean isInvalidContext() {
        return ((Activity) context).isDestroyed() || ((Activity) context).isFinishing();
    }

    @Override
    public void onComplete() {
        unsubscribe();
        onLoadDestroy();
        onAfter();
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        onLoadDestroy();
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onErrors(e.getMessage());
        // The toast shows the exception message while a network is reachable and a fixed
        // no-network text otherwise. onErrors gets the raw message in both cases.
        if (NetUtils.isNetworkAvailable()) {
            ToastUtil.getInstance().showWarmToast(e.getMessage());
        } else {
            ToastUtil.getInstance().showWarmToast("当前网络不可用");
        }
        // Going through onComplete means the dialog cleanup and onAfter run on both the error path
        // and the completion path.
        onComplete();
    }

    public abstract void onSuccess(T t);


    /**
     * After onLoadDestroy the dialog is null, so the else branch builds a fresh one when a Context
     * exists. This lets the same callback show loading again.
     */
    public void onBefore() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            if (!isInvalidContext()) {
                loadingDialog.show();
            }
        } else {
            if (context != null) {
                loadingDialog = DialogUtil.loadingDialog(context);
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

    public void onAfter() {}

    public void onErrors(String msg) {}

    private void unsubscribe() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    protected void onLoadDestroy() {
        if (loadingDialog != null) {
            // Cleared first because cancel() fires the cancel listener, which would otherwise call
            // unsubscribe and dispose the stream from inside onNext before onSuccess runs.
            loadingDialog.setOnCancelListener(null);
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

}
