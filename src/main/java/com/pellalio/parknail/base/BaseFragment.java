/*
 * Gives fragments the same MVP base as BaseActivity: the presenter is created in onAttach, the
 * layout from layout_id() is inflated, and the view is passed to initFragment once it exists.
 * Because onAttach precedes onCreateView and onViewCreated, the presenter is ready inside
 * initFragment. It also implements BaseView's loading dialog and ignores version results.
 */
package com.pellalio.parknail.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalio.baselib.util.DialogUtil;
import com.pellalio.parknail.R;
import com.pellalio.parknail.model.VersionCodeBean;

public abstract class BaseFragment<P extends BasePresenter> extends com.pellalio.baselib.base.BaseFragment implements BaseView {
    private P presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter is built on every attach, replacing any set through setPresenter.
        presenter = createPresenter();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layout_id(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment(view, savedInstanceState);
    }

    protected abstract void initFragment(View v, Bundle savedInstanceState);

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    protected abstract P createPresenter();

    protected abstract int layout_id();

    @Override
    public Context getViewContext() {
        // getContext returns null while the fragment is not attached.
        return getContext();
    }


    private Dialog loading;

    @Override
    public void uploading() {
        loading = DialogUtil.uploadDialog(getContext());
        ((TextView) loading.findViewById(R.id.uploading_tv)).setText(String.format(getResources().getString(R.string.str_uploading), 1));
        loading.show();
    }

    @Override
    public void updateLoading(int progress) {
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
            loading = null;
        }
    }

    /**
     * Left empty, so version-check results are ignored in fragments.
     */
    @Override
    public void onVersionCall(VersionCodeBean versionCodeBean) {

    }
}
