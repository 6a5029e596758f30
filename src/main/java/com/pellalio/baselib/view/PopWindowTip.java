package com.pellalio.baselib.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pellalio.baselib.R;
import com.pellalio.baselib.util.DisplayUtil;

public class PopWindowTip implements TipRelativeLayout.AnimationEndCallback {
    private PopupWindow reportVideoPopwindow;

    public PopWindowTip() {
    }

    public void showTips(Activity context){
        int height = DisplayUtil.getInstance().dip2px(52.0F);
        ViewGroup activityDecorView = (ViewGroup) context.findViewById(android.R.id.content);
        View child = activityDecorView.getChildAt(0);
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_follow_tips, null);
        int statusBarHeight = DisplayUtil.getInstance().getStatusBarHeight();
        // Full-width window, twice 52 dp tall, shown at the top over the first child of the
        // activity's content view.
        reportVideoPopwindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, 2 * height);
        reportVideoPopwindow.showAtLocation(child, Gravity.TOP, 0, 0);
        TipRelativeLayout tipRl = inflate.findViewById(R.id.rl_tips);
        // The status bar height is handed to the tip layout so it can allow for that area inside
        // the window.
        tipRl.setTitleHeight(statusBarHeight);
        tipRl.setAnimationEnd(this);
        tipRl.showTips();
    }

    /**
     * Called by TipRelativeLayout once its showTips animation finishes. The window lives only
     * until then, and the field is cleared afterwards.
     */
    @Override
    public void onAnimationEnd() {
        reportVideoPopwindow.dismiss();
        reportVideoPopwindow = null;
    }

}
