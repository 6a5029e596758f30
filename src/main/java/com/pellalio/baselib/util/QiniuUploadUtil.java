/*
 * Sends a list of files to Qiniu storage one at a time. upload fetches a single token for the
 * whole batch through Retrofit on an IO thread. uploadNext then chains itself from each completion
 * handler, reporting either the full address list or the first failure. One lazily built
 * UploadManager serves every upload.
 */
package com.pellalio.baselib.util;

import com.pellalio.baselib.bean.DefaultStringBean;
import com.pellalio.baselib.http.DataCallback;
import com.pellalio.baselib.http.RetrofitHelper;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 七牛上传：先取上传 token（v1/home/get-token），再按顺序逐个上传文件，回调都在主线程。
 * 返回的地址是相对路径 "/" + key，显示时由 GlideUtil 拼上 Constants.IMAGE_HOST。
 * type 决定 key 的目录：0 注册头像，1 企业头像/证照，2 用户头像，5 一般图片。
 */
public class QiniuUploadUtil {

    private static QiniuUploadUtil instance;
    /**
     * Built on the first upload and reused afterwards, so the server property is read only at that
     * moment; later changes to it have no effect.
     */
    private UploadManager uploadManager;

    private QiniuUploadUtil() {
    }

    public static QiniuUploadUtil getInstance() {
        if (instance == null) {
            synchronized (QiniuUploadUtil.class) {
                if (instance == null) {
                    instance = new QiniuUploadUtil();
                }
            }
        }
        return instance;
    }

    private UploadManager getUploadManager() {
        if (uploadManager == null) {
            Configuration.Builder builder = new Configuration.Builder();
            // 设置了 parknail.server 时，上传主机指向该服务器；否则用 SDK 默认区域
            String server = System.getProperty("parknail.server");
            if (server != null && !server.isEmpty()) {
                URI uri = URI.create(server);
                // An explicit port stays in the host string: a URI with https scheme, host h and
                // port 8443 yields h:8443 with HTTPS on. Without a port, the host alone is used.
                String host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
                builder.zone(new FixedZone(new String[]{host})).useHttps("https".equals(uri.getScheme()));
            }
            uploadManager = new UploadManager(builder.build());
        }
        return uploadManager;
    }

    public void upload(final int type, final List<File> files, final UploadCallBack callBack) {
        RetrofitHelper.getInstance().getApiHelper().getQiniuToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataCallback<DefaultStringBean>() {
                    @Override
                    public void onSuccess(DefaultStringBean bean) {
                        // A fresh empty list starts the chain; its growing size is the position of
                        // the next file.
                        uploadNext(type, bean.getData(), files, new ArrayList<String>(), callBack);
                    }

                    @Override
                    public void onErrors(String msg) {
                        // A token failure ends the upload before any file is sent, reporting
                        // failure with null addresses.
                        callBack.uploadComplete(false, null);
                    }
                });
    }

    private void uploadNext(final int type, final String token, final List<File> files,
                            final List<String> urls, final UploadCallBack callBack) {
        // The count of addresses collected so far is the index of the next file, so each success
        // advances exactly one file. An empty file list completes at once with success and an
        // empty list.
        int position = urls.size();
        if (position >= files.size()) {
            callBack.uploadComplete(true, urls);
            return;
        }
        callBack.uploadPosition(position);
        File file = files.get(position);
        // Example: type 1, file photo.jpg and current time t give the key android/1/t_photo.jpg.
        String key = "android/" + type + "/" + System.currentTimeMillis() + "_" + file.getName();
        getUploadManager().put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The first failed file ends the chain. Later files are not attempted, and
                // addresses already uploaded are not reported.
                if (info.isOK()) {
                    urls.add("/" + key);
                    uploadNext(type, token, files, urls, callBack);
                } else {
                    callBack.uploadComplete(false, null);
                }
            }
        }, new UploadOptions(new HashMap<String, String>(), null, false, null, null)); // 7.5.2: null options/params throw
    }

    public interface UploadCallBack {
        /**
         * @param success 全部上传成功
         * @param urls    按上传顺序的地址，失败时为 null
         */
        void uploadComplete(boolean success, List<String> urls);

        /**
         * @param position 正在上传的文件序号，从 0 开始
         */
        void uploadPosition(int position);
    }
}
