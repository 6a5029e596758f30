/*
 * Contract that activities and fragments implement so presenters can get a Context, drive a
 * progress dialog and receive version-check results.
 */
package com.pellalio.parknail.base;

import android.content.Context;

import com.pellalio.parknail.model.VersionCodeBean;

public interface BaseView {

    Context getViewContext();

    void uploading();

    void updateLoading(int progress);

    void updateLoading(String des);

    void dismissLoading();

    void onVersionCall(VersionCodeBean versionCodeBean);
}
