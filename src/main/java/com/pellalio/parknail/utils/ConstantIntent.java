/*
 * Shared constants for passing data between screens: string keys for Intent extras, string and int
 * values placed in those extras, and int codes for states, results and activity requests. Nothing
 * is computed here, and a sender and its receiver match only when both use the same constant.
 */
package com.pellalio.parknail.utils;

/**
 * Receivers compare these values by equality alone, so constants sharing a value cannot be told
 * apart, e.g. TYPE_VALUE_WATER and TYPE_VALUE_MESSAGE are both 1.
 */
public class ConstantIntent {

    /**
     *  Intent 名字
     */
    public final static String INTENT_ID = "id";
    /**
     * The key string for INTENT_MODEL is "model_info", not the constant's name.
     */
    public final static String INTENT_NAME = "name";
    public final static String INTENT_NUMBER = "number";
    public final static String INTENT_MOBILE = "mobile";
    public final static String INTENT_CODE = "code";
    public final static String INTENT_CONTENT = "content";
    public final static String INTENT_SWITCH = "switch";
    public final static String INTENT_STATE = "state";
    public final static String INTENT_TYPE = "type";
    public final static String INTENT_POSITION = "position";
    public final static String INTENT_MODEL = "model_info";
    
    /**
     *  通用Intent 传值
     */
    public final static String STATE_VALUE_SEARCH = "search";
    public final static String STATE_VALUE_SIMPLE = "base";
    public final static String TYPE_VALUE_MAIN = "main";
    public final static String TYPE_VALUE_SERVICE = "service";
    public final static String TYPE_VALUE_DYNAMIC = "dynamic";
    /**
     * TYPE_VALUE_ENTER is an int while the others in this group are strings, so it travels in an
     * int extra.
     */
    public final static int TYPE_VALUE_ENTER = 654321;

    /**
     *  通用Intent 传值
     */
    public final static String TYPE_VALUE_MINE = "main";
    /**
     * TYPE_VALUE_MINE above holds "main", the same string as TYPE_VALUE_MAIN, and
     * TYPE_VALUE_AVATAR and TYPE_VALUE_PARTY below are both 3.
     */
    public final static int TYPE_VALUE_PT = 1;
    public final static int TYPE_VALUE_PHONE = 2;
    public final static int TYPE_VALUE_AVATAR = 3;
    public final static int TYPE_VALUE_PARTY = 3;


    /**
     * 常用状态码
     */
    public final static int STATE_CARD = 3;
    public final static int STATE_UNDER = 404;

    /**
     * 通用返回结果码
     */
    public final static int STATE_SUCCESS = 200;
    public final static int STATE_UPDATE = 201;
    public final static int STATE_FAILURE = 500;
    public final static int STATE_REFRESH = 202;
    public final static int STATE_COMMIT = 654;
    public final static int STATE_INITIAL = 86;
    public final static int STATE_DELETE = 502;

    /**
     *  开放状态码
     */
    public final static int STATE_CLOSE = 233;
    public final static int STATE_OPEN = 234;

    /**
     * 缴费Index 状态
     */
    public final static int STATE_ELECTRICITY = 1;
    public final static int STATE_WATER = 2;

    /**
     * 通知Fragment 接受对应的intent
     */
    public final static int TYPE_VALUE_LIFE = 0;
    public final static int TYPE_VALUE_WATER = 1;
    public final static int TYPE_VALUE_OTHER = 3;
    public final static int TYPE_VALUE_MESSAGE = 1;
    public final static int TYPE_VALUE_RESEARCH = 2;
    public final static int TYPE_VALUE_DINING = 6;
    public final static int TYPE_VALUE_MEETING = 4;
    public final static int TYPE_VALUE_MAINTAIN = 5;
    public final static int TYPE_VALUE_RECHARGE = 3232;

    /**
     * Activity 请求码
     */
    public static final int ACTIVITY_BASE_REQUEST = 23233;
    /**
     * A result is matched to its request by comparing with these codes, so each must differ from
     * any other code used by the same activity.
     */
    public static final int ACTIVITY_LOCATION_REQUEST = 4651;

    /**
     * 默认共享动画值
     */
    public static final String SHARED_ELEMENTS_AVATAR = "avatar";


}
