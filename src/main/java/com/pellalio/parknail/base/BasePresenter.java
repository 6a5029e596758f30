/*
 * Holds the view a presenter reports to and offers one shared call: showVersion subscribes to the
 * server's Android version endpoint through RxJavaHelper and passes a successful VersionCodeBean
 * to view.onVersionCall.
 */
package com.pellalio.parknail.base;

import com.pellalio.parknail.http.DataCallback;
import com.pellalio.parknail.http.RetrofitHelper;
import com.pellalio.parknail.http.RxJavaHelper;
import com.pellalio.parknail.model.VersionCodeBean;

public class BasePresenter<V extends BaseView> {
    public V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public void showVersion() {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().showAndroidVersion(),
                new DataCallback<VersionCodeBean>() {
                    @Override
                    public void onSuccess(VersionCodeBean data) {
                        // Only the success path is handled here.
                        view.onVersionCall(data);
                    }
                });
    }
}
