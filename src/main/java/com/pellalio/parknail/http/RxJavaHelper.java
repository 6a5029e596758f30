/*
 * Lazily created singleton that connects a request Observable to an observer with fixed threading.
 * The source runs and is disposed on the io scheduler, while results arrive on the Android main
 * thread. One overload drives a DataCallback and calls onBefore at subscription. The other adapts
 * any Observer, so parsers such as AbstractAnalysis decide for themselves how to read results.
 */
package com.pellalio.parknail.http;

import com.pellalio.baselib.base.BaseBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * @Desc:rxJava帮助类
 */
public class RxJavaHelper {

    private static RxJavaHelper instance = null;

    private RxJavaHelper() {}

    public static RxJavaHelper getInstance() {
        // Double-checked lock: the outer test skips locking once the instance exists, and the
        // inner test stops two threads from both creating one.
        if (instance == null) {
            synchronized (RxJavaHelper.class) {
                if (instance == null) {
                    instance = new RxJavaHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 订阅请求结果
     * @param observable 被观察者
     * @param subscriber 观察者
     * @param <T>        约束T继承自BaseBean的Observer
     */
    public <T extends BaseBean> void toSubscribe(Observable<T> observable, final DataCallback<T> subscriber) {
        // A DataCallback whose type extends BaseBean resolves to this overload and receives
        // onSubscribe directly from subscribe.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        subscriber.onBefore();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 订阅自定义Observer,由具体实现类自己定制化解析过程
     *
     * @param observable
     * @param subscriber
     */
    public <T> void toSubscribe(Observable<T> observable, final Observer<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // The Observer's onSubscribe is reached only through this hook, because
                        // the final subscribe uses separate consumers instead of the Observer
                        // itself.
                        subscriber.onSubscribe(disposable);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        subscriber.onNext(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        subscriber.onComplete();
                    }
                });
    }
}
