/*
 * Gathers app-wide settings: the debug flag, device id, request codes, server hosts, paging size,
 * charset, storage paths and keys. Several values are computed once, when the class is first
 * loaded. So BaseApp must already supply a context, and external storage must be reachable, before
 * anything reads these fields.
 */
package com.pellalio.baselib.common;

import android.os.Environment;

import com.pellalio.baselib.base.BaseApp;
import com.pellalio.baselib.util.MobileUtil;

import java.nio.charset.Charset;

public class Constants {
    // 是否为调试
    public static final boolean IS_DEBUG = true;

    // 设备Id
    public static final String DEVICE_ID = MobileUtil.getInstance().getDEVICE_ID(BaseApp.getContext());

    // 相机授权码
    public static final int CAMERA_REQUEST_CODE = 1;
    // 相册授权码
    public static final int IMAGE_REQUEST_CODE = 0;
    // 结果授权码
    public static final int RESULT_REQUEST_CODE = 2;

    public static final String JOKE = "";
    // 头像文件名称
    public static final String USER_PHOTO_NAME = "/avatarImage.jpg";
    // 接口版本号
    public static final String API_VERSION = "v1";
    // 接口服务器
    public final static String API_HOST = System.getProperty("parknail.server", "http://203.0.113.10:8077/") + API_VERSION;
    // 服务器
    public final static String SERVER_HOST = System.getProperty("parknail.server", "http://203.0.113.10:8077/");
    // 图片服务器
    public static String IMAGE_HOST = System.getProperty("parknail.server", "http://image.photohost.example").replaceFirst("/$", "");
    // Html服务器
    public final static String WEB_HOST = "http://app-dev.webhost.example/";
    // 服务热线
    public static String SERVICE_PHONE = "400-0000-000";
    // 分页大小
    public final static int PAGE_SIZE = 10;
    // 推送消息
    public static final String PUSH_MESSAGE = "PUSH_MESSAGE";
    // 默认分享图片
    public static final String DEFAULT_SHARE_IMG = SERVER_HOST + "/assets/img/icon_share.png";
    // 分享链接前缀
    public static final String SHARE_PREFIX = "";
    // 字符编码
    public static final String CHARSET_STR = "UTF-8";
    // 编码转换
    public static final Charset CHARSET = Charset.forName(CHARSET_STR);
    // 无法连接到服务器
    public final static String MSG_NET_ERROR = "网络请求失败，请重试";

    // 照片缓存路径
    public static final String SAVE_PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mhzx/picture/";
    // 视频缓存路径
    public static final String SAVE_VIDEO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mhzx/video/";
    // MP3缓存路径
    public static final String SAVE_MP3_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mhzx/mp3/";

    // 发布与订阅Key
    public static String PUB_KEY = "pub_YOUR_PUBLISH_KEY";
    public static String SUB_KEY = "sub_YOUR_SUBSCRIBE_KEY";

    // 登录后的动作
    public static String LOGIN_TO_MAIN = "main";
}
