/*
 * Holds a user's profile as received in a response: identity and account fields, contact and
 * personal details, park, company and dormitory records nested as LocationBean, CompanyInfoBean
 * and DormitorySmallBean, and usage and fee figures kept as strings. Plain getters and setters
 * expose most fields, and getCompany substitutes an empty bean for a missing company. An instance
 * copy and a static copy build a new UserBean whose nested location and dormitory records are
 * copied through their own copy methods, while the company object is shared.
 */
package com.pellalio.baselib.bean;

import com.pellalio.baselib.base.BaseBean;

/**
 * 用户信息
 */

public class UserBean extends BaseBean {


    /**
     * user_id : 57
     * username : 用户名
     * nickname : 昵称
     * status : 0
     * avatar : http://avatar.example/default
     * gender : 0
     * block_until : null
     * referee_id : null
     * birthday : 0
     * native_place :
     * card_num :
     * mobile : 手机号
     * park_id : 0
     * type : 0
     * name :
     * created_at : 1492546665000
     * wx_appid :
     * company : {"company_address":"","company_id":"121","company_main":"","company_mobile":"","company_name":"","company_next":""}
     * park : {"park_id":0,"company_id":"","name":"","initial":""}//园区
     * in_company : {"park_id":0,"company_id":"","name":"","initial":""}//公司
     * dormitory : {"dormitory_id":0,"company_id":"","num":""}//宿舍
     */

    private int user_id;
    private String username;
    private String nickname;
    private int status;
    private String avatar;
    private int gender;
    /**
     * Declared as Object, so callers get no type guarantee and must check the runtime type before
     * casting.
     */
    private Object block_until;
    private Object referee_id;
    private long birthday;
    private String native_place;
    private String card_num;
    private String mobile;
    /**
     * This top-level park_id is separate from the nested park record's own park_id; nothing in
     * this class keeps the two in agreement.
     */
    private int park_id;
    private int type;
    private String name;
    private long created_at;
    private String wx_appid;
    /**
     * Setting company to null is allowed; getCompany hides that null from readers.
     */
    private CompanyInfoBean company;
    private LocationBean park;
    /**
     * park and in_company share the LocationBean type; the sample response shows the same keys for
     * both.
     */
    private LocationBean in_company;
    private DormitorySmallBean dormitory;
    /**
     * Usage, fee and balance values here are strings, unlike the float usage fields of
     * DormitorySmallBean, so any arithmetic needs parsing first.
     */
    private String water_use;
    private String electric_use;
    private String life_fee;
    private String life_consume;
    private String balance;
    private String car_no;
    private String head_license;
    /**
     * ele_user_num and water_use_num have getters but no setters; within this class only the copy
     * methods assign them.
     */
    private String ele_user_num;
    private String water_use_num;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Object getBlock_until() {
        return block_until;
    }

    public void setBlock_until(Object block_until) {
        this.block_until = block_until;
    }

    public Object getReferee_id() {
        return referee_id;
    }

    public void setReferee_id(Object referee_id) {
        this.referee_id = referee_id;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public String getCard_num() {
        return card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPark_id() {
        return park_id;
    }

    public void setPark_id(int park_id) {
        this.park_id = park_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getWx_appid() {
        return wx_appid;
    }

    public void setWx_appid(String wx_appid) {
        this.wx_appid = wx_appid;
    }

    public CompanyInfoBean getCompany() {
        // When company is null, a new empty CompanyInfoBean is returned on each call without being
        // stored, so values set on it are lost and two calls give different objects; call
        // setCompany to keep changes.
        return company == null ? new CompanyInfoBean() : company;
    }

    public void setCompany(CompanyInfoBean company) {
        this.company = company;
    }

    public LocationBean getPark() {
        // Returns the stored park directly, possibly null, unlike getCompany; edits to the
        // returned bean change this user's record.
        return park;
    }

    public void setPark(LocationBean park) {
        this.park = park;
    }

    public LocationBean getIn_company() {
        return in_company;
    }

    public void setIn_company(LocationBean in_company) {
        this.in_company = in_company;
    }

    public DormitorySmallBean getDormitory() {
        return dormitory;
    }

    public void setDormitory(DormitorySmallBean dormitory) {
        this.dormitory = dormitory;
    }


    public String getWater_use() {
        return water_use;
    }

    public void setWater_use(String water_use) {
        this.water_use = water_use;
    }

    public String getElectric_use() {
        return electric_use;
    }

    public void setElectric_use(String electric_use) {
        this.electric_use = electric_use;
    }

    public String getLife_fee() {
        return life_fee;
    }

    public void setLife_fee(String life_fee) {
        this.life_fee = life_fee;
    }

    public String getLife_consume() {
        return life_consume;
    }

    public void setLife_consume(String life_consume) {
        this.life_consume = life_consume;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getEle_user_num() {
        return ele_user_num;
    }

    public String getWater_use_num() {
        return water_use_num;
    }

    public String getHead_license() {
        return head_license;
    }

    public void setHead_license(String head_license) {
        this.head_license = head_license;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    /**
     * Builds a new UserBean from this one: primitives and Strings are assigned directly, while
     * park, in_company and dormitory are duplicated, so edits to the copy's nested records leave
     * the original untouched.
     */
    public UserBean copy() {
        UserBean userBean = new UserBean();
        userBean.user_id = this.user_id;
        userBean.username = this.username;
        userBean.nickname = this.nickname;
        userBean.status = this.status;
        userBean.avatar = this.avatar;
        userBean.gender = this.gender;
        userBean.block_until = this.block_until;
        userBean.referee_id = this.referee_id;
        userBean.birthday = this.birthday;
        userBean.native_place = this.native_place;
        userBean.card_num = this.card_num;
        userBean.mobile = this.mobile;
        userBean.park_id = this.park_id;
        userBean.type = this.type;
        userBean.name = this.name;
        userBean.created_at = this.created_at;
        // company is assigned by reference, so the copy and the original share one CompanyInfoBean
        // and a change made through either is seen by both.
        userBean.company = this.company;
        // The null checks avoid calling copy on a missing record; a null source stays null in the
        // copy.
        if (park != null) {
            userBean.park = this.park.copy();
        } else {
            userBean.park = null;
        }
        if (in_company != null) {
            userBean.in_company = this.in_company.copy();
        } else {
            userBean.in_company = null;
        }
        if(dormitory != null) {
            // DormitorySmallBean.copy duplicates all six of its fields, so the copied dormitory is
            // fully independent.
            userBean.dormitory = this.dormitory.copy();
        } else {
            userBean.dormitory = null;
        }
        // Strings are immutable, so assigning them by reference still gives an independent copy.
        userBean.water_use = this.water_use;
        userBean.electric_use = this.electric_use;
        userBean.life_fee = this.life_fee;
        userBean.life_consume = this.life_consume;
        userBean.balance = this.balance;
        userBean.ele_user_num = this.ele_user_num;
        userBean.water_use_num = this.water_use_num;
        userBean.head_license = this.head_license;
        userBean.car_no = this.car_no;
        return userBean;
    }

    /**
     * Performs the same field-by-field copy as the instance method, taking the source as an
     * argument; a null user throws NullPointerException on the first field read.
     */
    public static UserBean copy(UserBean user) {
        UserBean userBean = new UserBean();
        userBean.user_id = user.user_id;
        userBean.username = user.username;
        userBean.nickname = user.nickname;
        userBean.status = user.status;
        userBean.avatar = user.avatar;
        userBean.gender = user.gender;
        userBean.block_until = user.block_until;
        userBean.referee_id = user.referee_id;
        userBean.birthday = user.birthday;
        userBean.native_place = user.native_place;
        userBean.card_num = user.card_num;
        userBean.mobile = user.mobile;
        userBean.park_id = user.park_id;
        userBean.type = user.type;
        userBean.name = user.name;
        userBean.created_at = user.created_at;
        // Shares the source's CompanyInfoBean just as the instance copy does.
        userBean.company = user.company;
        // No else branch is needed here because a new UserBean already holds null in park and
        // in_company.
        if (user.park != null) {
            userBean.park = user.park.copy();
        }
        if (user.in_company != null) {
            userBean.in_company = user.in_company.copy();
        }
        if(user.dormitory != null) {
            userBean.dormitory = user.dormitory.copy();
        } else {
            userBean.dormitory = null;
        }

        userBean.water_use = user.water_use;
        userBean.electric_use = user.electric_use;
        userBean.life_fee = user.life_fee;
        userBean.life_consume = user.life_consume;
        userBean.balance = user.balance;
        userBean.ele_user_num = user.ele_user_num;
        userBean.water_use_num = user.water_use_num;
        userBean.head_license = user.head_license;
        userBean.car_no = user.car_no;
        return userBean;
    }
}
