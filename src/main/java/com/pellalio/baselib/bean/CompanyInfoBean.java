/*
 * Response bean for the user's company, extending the shared code-and-message wrapper with profile
 * data: review status, park, category codes, logo and licence, descriptive texts, contact details
 * and a list of image addresses. Every field is exposed through a getter only, with no setters.
 */
package com.pellalio.baselib.bean;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

/**
 * 用户所属企业（status 1 审核通过，2 未通过）
 */
public class CompanyInfoBean extends BaseBean {

    private int status;
    private int park_id;
    /**
     * Boxed Integer, unlike status and park_id, so a value that was never set reads as null rather
     * than 0; callers must null-check before unboxing, and the same holds for type.
     */
    private Integer company_type;
    private Integer type;
    private String logo;
    private String business_license;
    private String remark;
    private String introduce;
    private String scale;
    private String product;
    private String customer;
    private String staff_num;
    private String username;
    private String mobile;
    private String email;
    private String company_url;
    /**
     * Null when never set, so callers should check before iterating.
     */
    private List<String> images;

    public int getStatus() {
        return status;
    }

    public int getPark_id() {
        return park_id;
    }

    public Integer getCompany_type() {
        return company_type;
    }

    public Integer getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public String getBusiness_license() {
        return business_license;
    }

    public String getRemark() {
        return remark;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getScale() {
        return scale;
    }

    public String getProduct() {
        return product;
    }

    public String getCustomer() {
        return customer;
    }

    public String getStaff_num() {
        return staff_num;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany_url() {
        return company_url;
    }

    public List<String> getImages() {
        return images;
    }
}
