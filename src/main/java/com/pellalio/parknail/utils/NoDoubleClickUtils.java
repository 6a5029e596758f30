/*
 * Suppresses repeat clicks by comparing each call's time with the previous call's, held in one
 * static field shared by every caller.
 */
package com.pellalio.parknail.utils;

/*
 *    点击工具类
 */

public class NoDoubleClickUtils {

    /**
     * 注: 当我们需要屏蔽，拦截用户多次点击操作重复响应对应的事件。
     * 例如重力感应，单击操作等，重复响应某一个事件，导致其内部的程序运行不正常。
     */

    private static long lastClickTime;

    private static final int SPACE_TIME = 400;

    /**
     * isDoubleClick () 是否是重复点击
     * @return true 短时间内的重复点击 ，false 正常间隔的点击操作
     */
    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick ;
        // 判断两次点击的时间间隔（默认设置为400ms）
        if (currentTime - lastClickTime <= SPACE_TIME) {
            isClick = true;  // 需要拦截
        } else {
            isClick = false; // 允许执行
        }
        // Updated on blocked calls too, so taps 300 ms apart stay blocked after the first.
        lastClickTime = currentTime;
        return isClick;
    }

    /**
     * initLastClickTime () 清除初始化时间
     */
    public static void initLastClickTime(){
        lastClickTime = 0;
    }
}
