/*
 * Retrofit body converter that parses the whole response text with Gson into the target type and
 * turns any non-success reply into a RuntimeException. Pay-state replies pass only with status 1.
 * Other BaseBean replies need api_code 200. Codes 598 and 599 also clear the stored token and
 * user, open the login screen, post a home refresh event and throw a login message. Any other code
 * throws the server's api_msg.
 */
package com.pellalio.parknail.http;

import android.content.Intent;

import com.pellalio.baselib.base.BaseApp;
import com.pellalio.baselib.base.BaseBean;
import com.pellalio.baselib.bean.UserBean;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.model.HomeRefreshEvent;
import com.pellalio.parknail.model.PayStateBean;
import com.pellalio.parknail.ui.activity.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Converter;

/**
 * @Desc:解析json类
 */
class DataResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;

    DataResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body is read fully into a string before parsing. The finally block closes it whether
        // parsing succeeds or throws.
        final String json = value.string();
        T result;
        try {
            result = gson.fromJson(json, type);
            if (result == null) {
                throw new RuntimeException("Json解析错误");
            } else if (!(result instanceof BaseBean)) {
                throw new RuntimeException("类型错误,需要继承BaseBean");
            } else if (result instanceof PayStateBean) {
                if (((PayStateBean) result).getStatus() != 1) {
                    throw new RuntimeException(((PayStateBean) result).getMsg());
                }
            } else {
                if (((BaseBean) result).getApi_code() != HttpConstants.REQUEST_SUCCESS) {
                    // Example: api_code 598 logs the user out and throws the login-timeout text.
                    // 599 does the same with the log-in-first text. 500 only throws api_msg.
                    if (((BaseBean) result).getApi_code() == HttpConstants.REQUEST_TOKEN_INVALID
                            || ((BaseBean) result).getApi_code() == HttpConstants.REQUEST_LOGIN_FIRST) {
                        UserConfig.setRequestToken("");
                        UserConfig.updateUserInfo(new UserBean());
                        Intent intent = new Intent(BaseApp.getContext(), LoginActivity.class);
                        // NEW_TASK is required when the context passed to startActivity is not an
                        // Activity. SINGLE_TOP avoids stacking a second login screen when one is
                        // already on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        BaseApp.getContext().startActivity(intent);
                        EventBus.getDefault().post(new HomeRefreshEvent());
                        if (((BaseBean) result).getApi_code() == HttpConstants.REQUEST_TOKEN_INVALID) {
                            throw new RuntimeException("登录超时，请重新登录!");
                        } else {
                            throw new RuntimeException("请先登录!");
                        }
                    } else {
                        throw new RuntimeException(((BaseBean) result).getApi_msg());
                    }
                }
            }
        } finally {
            value.close();
        }
        return result;
    }
}
