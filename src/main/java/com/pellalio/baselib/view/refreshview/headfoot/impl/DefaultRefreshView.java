/*
 * Pull-to-refresh header: each constructor inflates the header layout into a horizontally centered
 * row, keeps handles on the status text, spinner and arrow, and starts in the normal state with
 * the spinner stopped and invisible. onStateChange, called by the base class with integer codes,
 * swaps the status string and shows either the spinning frame animation while refreshing or the
 * arrow, which one 150 ms rotation flips up and the other turns back down.
 */
package com.pellalio.baselib.view.refreshview.headfoot.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pellalio.baselib.R;
import com.pellalio.baselib.view.refreshview.headfoot.RefreshView;

public class DefaultRefreshView extends RefreshView {
    private TextView textView;
    private ImageView progressBar;
    private ImageView  pullImg;
    private AnimationDrawable mHeaderChrysanthemumAd;
    private RotateAnimation mUpAnim;
    private RotateAnimation mDownAnim;

    /**
     * Both rotations pivot on the arrow's center; fillAfter holds the final angle, so after
     * mUpAnim the arrow stays pointed up at −180° until it is cleared or rotated back.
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

    public DefaultRefreshView(Context context) {
        super(context);
        init(context);
    }

    public DefaultRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DefaultRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        initAnimation();
        View contentView = View.inflate(context, R.layout.view_refresh_header_normal, null);
        // Full width and content height, so the centered row spans the whole header.
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentView);
        // Called on this view itself, so the base class provides orientation and gravity; the
        // inflated row sits centered in it.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        textView = (TextView) contentView.findViewById(R.id.tv_normal_refresh_header_status);
        progressBar = (ImageView) contentView.findViewById(R.id.iv_normal_refresh_header_chrysanthemum);
        pullImg = (ImageView) contentView.findViewById(R.id.iv_normal_refresh_header_arrow);
        // This cast holds only if the spinner image's drawable is an animation-list; any other
        // drawable throws ClassCastException during construction.
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        textView.setText(R.string.refresh_state_normal);
        mHeaderChrysanthemumAd.stop();
        // INVISIBLE rather than GONE keeps the spinner's space reserved, so the text does not
        // shift sideways when the spinner appears in state 1.
        progressBar.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onStateChange(int state, int preState) {
        // Each case sets the text, spinner and arrow itself with no reset up front; any other code
        // falls to default and leaves the header exactly as it was.
        switch (state) {
            case 1: // 刷新中
                textView.setText(R.string.refresh_state_loading);
                mHeaderChrysanthemumAd.start();
                progressBar.setVisibility(View.VISIBLE);
                // clearAnimation drops the held rotation, so the arrow is back at 0° the next time
                // it is shown.
                pullImg.clearAnimation();
                pullImg.setVisibility(INVISIBLE);
                break;
            case 2: // 释放刷新
                textView.setText(R.string.refresh_state_ready);
                mHeaderChrysanthemumAd.stop();
                progressBar.setVisibility(View.INVISIBLE);
                pullImg.setVisibility(VISIBLE);
                // Clearing first discards any running or held rotation, so the up flip always
                // starts from 0°.
                pullImg.clearAnimation();
                pullImg.startAnimation(mUpAnim);
                break;
            case 0: // 正常
                textView.setText(R.string.refresh_state_normal);
                mHeaderChrysanthemumAd.stop();
                progressBar.setVisibility(View.INVISIBLE);
                pullImg.setVisibility(VISIBLE);
                pullImg.clearAnimation();
                // mDownAnim starts at −180°, so after state 2 it turns the arrow smoothly back
                // down; coming from state 1, where the arrow was cleared to 0°, it first jumps to
                // −180° and then swings back.
                pullImg.startAnimation(mDownAnim);
                break;
            default:
                break;
        }
    }
}
