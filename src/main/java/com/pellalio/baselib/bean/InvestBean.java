/*
 * Serializable record of a financing-service contact: icon address, name, mobile number and bank
 * name, each exposed through a getter with no setters.
 */
package com.pellalio.baselib.bean;

import java.io.Serializable;

/**
 * 融资服务联系人
 */
public class InvestBean implements Serializable {

    private String icon;
    private String username;
    private String mobile;
    private String bank_name;

    public String getIcon() {
        return icon;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBank_name() {
        return bank_name;
    }
}
