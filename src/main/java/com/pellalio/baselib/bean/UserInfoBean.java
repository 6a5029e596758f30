/*
 * Extends the code-and-message wrapper with the session token and a nested user object, both
 * exposed by getters only.
 */
package com.pellalio.baselib.bean;

import com.pellalio.baselib.base.BaseBean;

/**
 * 登录、注册、重置密码返回：token 和用户信息
 */
public class UserInfoBean extends BaseBean {

    private String token;
    private UserBean user;

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }
}
