/*
 * Thin subclass of the platform Switch with no added behaviour; toggling and checked state come
 * entirely from Switch.
 */
package com.pellalio.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮（点击切换，isChecked / setChecked）
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
