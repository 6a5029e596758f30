/*
 * Gives fragments a one-time lazy load that runs once the fragment is both created and shown,
 * binding of views into fields marked with the id annotation by reflection, and a slide transition
 * on startActivity(Intent). onCreate and setUserVisibleHint both set the shared isPrepared and
 * isVisible flags and call onVisible, which calls setlazyLoad only when both are true. Subclasses
 * override setlazyLoad, onInvisible and onClick, and pass their inflated layout to loadView.
 */
package com.pellalio.baselib.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pellalio.baselib.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * fragment基类
 */

public class BaseFragment extends Fragment implements View.OnClickListener {
    //判断页面是否可见
    protected boolean isVisible;
    //判断布局是否初始化
    protected boolean isPrepared;
    //参数
    protected Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPrepared = true;
        onVisible();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After super has stored the hint, getUserVisibleHint returns the value just passed, so
        // this branch follows isVisibleToUser.
        if (getUserVisibleHint()) {//若当前为可见状态，则为true
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    //不可见
    protected void onInvisible() {

    }

    /**
     * 当界面可见的时候执行的方法
     */
    protected void onVisible() {
        // Both flags must be true: a hint arriving before onCreate finds isPrepared false, so
        // onCreate calls this again once prepared.
        if (isPrepared && isVisible) {
            setlazyLoad();
            // Clearing isPrepared makes setlazyLoad run at most once per onCreate; later hints
            // that show the page again still reach onVisible but skip the load.
            isPrepared = false;
        }
    }

    //可见用于具体加载数据
    protected void setlazyLoad() {
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * fragment中tag为id的注解类
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface id {
        int value();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        //设置切换动画，从右边进入，左边退出
        getActivity().overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    //界面元素绑定
    public <T extends View> T f(int id, View view) {
        return view.findViewById(id);
    }

    /**
     * 模仿findviewbyid实现注解id功能
     */
    public void loadView(View view) {
        // getDeclaredFields returns only fields declared by the runtime subclass itself, so
        // annotated fields in an intermediate superclass are not bound.
        Field[] fields = this.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                if (field.isAnnotationPresent(id.class)) {
                    field.setAccessible(true);
                    // The annotation value is the view id searched for within the passed layout;
                    // an id not found there stores null in the field.
                    field.set(this, view.findViewById(field.getAnnotation(id.class).value()));
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, so fields after the failing one stay unbound, and the
            // error is only logged.
            Log.e(BaseFragment.class.getName(), e.toString());
        }
    }

    //覆写以触发点击事件
    @Override
    public void onClick(View view) {
    }
}
