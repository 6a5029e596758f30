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

import java.util.ArrayDeque;

public class PopWindowTip implements TipRelativeLayout.AnimationEndCallback {
    // One window per shown tip, oldest first: the tips last equally long, so they end in that order.
    private final ArrayDeque<PopupWindow> reportVideoPopwindows = new ArrayDeque<>();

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
        PopupWindow reportVideoPopwindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, 2 * height);
        reportVideoPopwindows.add(reportVideoPopwindow);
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
     * until then: the oldest tip's window is dismissed and dropped.
     */
    @Override
    public void onAnimationEnd() {
        reportVideoPopwindows.poll().dismiss();
    }

}
