/*
 * Base Observer that looks by reflection for a field named status on each emitted bean and sends
 * the bean to onSuccess or onError. Subclasses supply onSuccess. onError shows the exception
 * message as a toast only when a Context was given.
 */
package com.pellalio.parknail.http;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.pellalio.baselib.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;

/**
 * @Desc:网络请求结果解析类
 * 具体解析过程有使用者定
 */
public abstract class AbstractAnalysis<T> implements Observer<T> {

    protected Context context;
    private final String codeName = "status";
    private final String errorName = "msg";

    public AbstractAnalysis() {}

    public AbstractAnalysis(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T bean) {
        // Only fields declared on the bean's own class are searched. A status or msg field
        // inherited from a superclass is not seen, and the bean goes straight to onSuccess.
        Class<?> clazz = bean.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (!codeName.equals(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            try {
                //status的值为0表示请求失败
                if ((Integer) field.get(bean) == 0) {
                    //获取失败的msg
                    Field errorField = clazz.getDeclaredField(errorName);
                    errorField.setAccessible(true);
                    onError(new NetworkErrorException(errorField.get(bean).toString()));
                    return;
                }
            } catch (IllegalAccessException | NoSuchFieldException e) {
                e.printStackTrace();
            }
            break;
        }
        onSuccess(bean);
    }

    @Override
    public void onError(Throwable e) {
        if (context != null) {
            ToastUtil.getInstance().showWarmToast(context, e.getMessage());
        }
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T bean);
}
