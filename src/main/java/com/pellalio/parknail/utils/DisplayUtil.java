package com.pellalio.parknail.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes and dp conversion; setStandard moves a top bar below the translucent status bar.
 */
public class DisplayUtil {
    private static DisplayUtil instance;

    public static DisplayUtil getInstance() {
        if (instance == null) {
            instance = new DisplayUtil();
        }
        return instance;
    }

    private static Resources resources(Context context) {
        return context == null ? Resources.getSystem() : context.getResources();
    }

    /** dp to px, rounded to the nearest pixel */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * resources(context).getDisplayMetrics().density + 0.5f);
    }

    /** screen height in px */
    public static int getMobileHeight(Context context) {
        return resources(context).getDisplayMetrics().heightPixels;
    }

    /** screen width in px */
    public int getMobileWidth(Context context) {
        return resources(context).getDisplayMetrics().widthPixels;
    }

    /**
     * Adds the status bar height (plus left/top in dp) to the view's margins, for screens drawn
     * under a translucent status bar.
     */
    public void setStandard(View view, int left, int top) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        Resources res = view.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id > 0 ? res.getDimensionPixelSize(id) : 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin += dip2px(view.getContext(), left);
        params.topMargin += statusBar + dip2px(view.getContext(), top);
        view.setLayoutParams(params);
    }
}
