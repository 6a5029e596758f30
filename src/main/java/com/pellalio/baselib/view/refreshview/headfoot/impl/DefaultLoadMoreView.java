/*
 * Footer view for loading more items: each constructor inflates the footer layout, finds the
 * status text, the frame-animated spinner and the failure image, and leaves the footer idle with
 * the spinner stopped and hidden. The base class then calls onStateChange with integer state
 * codes, and this view sets the matching status string and toggles the spinner and failure image
 * to fit.
 */
package com.pellalio.baselib.view.refreshview.headfoot.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalio.baselib.R;
import com.pellalio.baselib.view.refreshview.headfoot.LoadMoreView;

public class DefaultLoadMoreView extends LoadMoreView {
    private TextView textView;
    private ImageView progressBar;
    private ImageView failedImg;
    private AnimationDrawable mFooterChrysanthemumAd;
    private RotateAnimation mUpAnim;
    private RotateAnimation mDownAnim;

    /**
     * Builds two 150 ms half-turns about the view's center, 0° to −180° and back; fillAfter keeps
     * each end angle after the animation finishes instead of snapping back.
     */
    private void initAnimation() {
        mUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mUpAnim.setDuration(150);
        mUpAnim.setFillAfter(true);
        mDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mDownAnim.setDuration(150);
        mDownAnim.setFillAfter(true);
    }

    public DefaultLoadMoreView(Context context) {
        super(context);
        init(context);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DefaultLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all four constructors, so every construction path ends in the same idle state.
     */
    private void init(Context context) {
        initAnimation();
        // Inflated without a parent, so the root's XML layout attributes are dropped and addView
        // gives it default layout params.
        View contentView = View.inflate(context, R.layout.view_normal_refresh_footer, null);
        addView(contentView);
        failedImg = (ImageView) contentView.findViewById(R.id.failed_img);
        textView = (TextView) contentView.findViewById(R.id.tv_normal_refresh_footer_status);
        progressBar = (ImageView) contentView.findViewById
                (R.id.iv_normal_refresh_footer_chrysanthemum);
        // This cast holds only if the spinner image's drawable is an animation-list; any other
        // drawable throws ClassCastException here, during construction.
        mFooterChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        textView.setText(R.string.loadmore_state_normal);
        // Stopped and hidden so nothing animates until the loading state starts it.
        mFooterChrysanthemumAd.stop();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStateChange(int state, int preState) {
        // Both images are hidden before the switch, so each case only reveals what it needs; for
        // example, going from 5 to 0 removes the failure image although case 0 never touches it.
        // An unknown code falls to default, keeps the old text and still hides both images.
        failedImg.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        switch (state) {
            case 1: // 加载中
                textView.setText(R.string.loadmore_state_loading);
                mFooterChrysanthemumAd.start();
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 2: // 可加载
                textView.setText(R.string.loadmore_state_ready);
                mFooterChrysanthemumAd.stop();
                break;
            case 3: // 加载失败
                textView.setText(R.string.loadmore_state_fail);
                mFooterChrysanthemumAd.stop();
                break;
            case 4: // 没有更多
                textView.setText(R.string.loadmore_state_no_more);
                mFooterChrysanthemumAd.stop();
                break;
            case 5: // 空数据，重新加载
                textView.setText(R.string.loadmore_state_empty_reload);
                failedImg.setVisibility(View.VISIBLE);
                mFooterChrysanthemumAd.stop();
                break;
            case 0: // 正常
                textView.setText(R.string.loadmore_state_normal);
                mFooterChrysanthemumAd.stop();
                break;
            default:
                break;
        }
    }
}
