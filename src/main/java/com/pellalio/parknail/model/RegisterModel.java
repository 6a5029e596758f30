package com.pellalio.parknail.model;

/**
 * The registration form; type 0 personal, 1 company. "" = no logo/licence picked (as the screen checks).
 */
public class RegisterModel {
    private int type;
    private String username;
    private String phone;
    private String code;
    private String password;
    private String user_header;
    private String confirmLogo = "";
    private String confirmLicense = "";
    private String confirmName;
    private String company_id;
    private Integer dormitory_id;
    private int park_id;
    private String car_no;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUser_header() {
        return user_header;
    }

    public void setUser_header(String user_header) {
        this.user_header = user_header;
    }

    public String getConfirmLogo() {
        return confirmLogo;
    }

    public void setConfirmLogo(String confirmLogo) {
        this.confirmLogo = confirmLogo;
    }

    public String getConfirmLicense() {
        return confirmLicense;
    }

    public void setConfirmLicense(String confirmLicense) {
        this.confirmLicense = confirmLicense;
    }

    public String getConfirmName() {
        return confirmName;
    }

    public void setConfirmName(String confirmName) {
        this.confirmName = confirmName;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public Integer getDormitory_id() {
        return dormitory_id;
    }

    public void setDormitory_id(Integer dormitory_id) {
        this.dormitory_id = dormitory_id;
    }

    public int getPark_id() {
        return park_id;
    }

    public void setPark_id(int park_id) {
        this.park_id = park_id;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }
}
