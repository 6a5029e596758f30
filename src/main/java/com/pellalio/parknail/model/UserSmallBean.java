package com.pellalio.parknail.model;

import java.io.Serializable;

public class UserSmallBean implements Serializable {
    private int user_id;
    private String nickname;
    private String avatar;
    private String name;
    private String username;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }
}
