/*
 * Builds dialogs and returns them unshown; callers call show themselves. The loading and upload
 * dialogs start their indicator animation on show and stop it on dismiss. The confirm and
 * single-button dialogs run a CallBack before dismissing. The share sheet slides its child views
 * up in staggered order when shown and back down when its background is tapped, using
 * KickBackAnimator, an evaluator that overshoots the end value before settling. loadingDialog and
 * uploadDialog are static; the rest need a DialogUtil instance, and setBottomLayout can pin a
 * dialog window full width at the bottom of the screen.
 */
package com.pellalio.baselib.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellalio.baselib.R;
import com.pellalio.baselib.view.loading.AVLoadingIndicatorView;

public class DialogUtil
{

    /**
     * 加载框
     */
    public static Dialog loadingDialog(Context context)
    {
        View dialog_view;
        // Below API 26 a plain Dialog with CustomDialog2 is used, which keeps Dialog's default
        // cancelable setting. From API 26 an AlertDialog with the same layout is built and made
        // non-cancelable.
        if (Build.VERSION.SDK_INT < 26)
        {
            Dialog dialog = new Dialog(context, R.style.CustomDialog2);
            dialog.setContentView(R.layout.dialog_loading);
            final AVLoadingIndicatorView avLoadingIndicatorView = dialog.findViewById(R.id.av_loading);
            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    avLoadingIndicatorView.smoothToShow();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    avLoadingIndicatorView.smoothToHide();
                }
            });
            return dialog;
        } else
        {
            // Inflated without a parent, so the builder's setView attaches it; the indicator is
            // then found on this view, not on the dialog.
            dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null, false);
            AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog)
                    .setView(dialog_view)
                    .setCancelable(false).create();
            // The padding and size are applied only when a window and decor view exist; otherwise
            // the default size stays.
            if (dialog.getWindow() != null && dialog.getWindow().getDecorView() != null)
            {
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                // Sizes the window to 120 dp square, converted to pixels by dip2px.
                dialog.getWindow().setLayout(DisplayUtil.getInstance().dip2px(120), DisplayUtil.getInstance().dip2px(120));
            }
            final AVLoadingIndicatorView avLoadingIndicatorView = dialog_view.findViewById(R.id.av_loading);
            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    avLoadingIndicatorView.smoothToShow();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    avLoadingIndicatorView.smoothToHide();
                }
            });
            return dialog;
        }
    }

    /**
     * 上传框
     */
    public static Dialog uploadDialog(Context context)
    {
        // Not cancelable, so the back key does not close it; the caller must dismiss it.
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_uploading);
        final AVLoadingIndicatorView avLoadingIndicatorView = dialog.findViewById(R.id.av_loading);
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                avLoadingIndicatorView.smoothToShow();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                avLoadingIndicatorView.smoothToHide();
            }
        });
        return dialog;
    }

    /**
     * 确认框
     */
    public Dialog getConfirmDialog(Context context, String title, String text, final CallBack callBack)
    {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callBack.onCallBack();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(text);
        return dialog;
    }

    /**
     * Reuses the confirm layout with the cancel button hidden. Since the dialog is not cancelable,
     * the relabelled confirm button is the only way to close it.
     */
    public Dialog getDialog(Context context, String title, String text, String bt_text, final CallBack callBack)
    {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.findViewById(R.id.bt_cancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        Button button = dialog.findViewById(R.id.bt_confirm);
        button.setText(bt_text);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callBack.onCallBack();
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(text);
        return dialog;
    }

    /**
     * 分享框
     */
    public Dialog liveShareDialog(Context context, View.OnClickListener onClickListener)
    {

        final Dialog dialog = new Dialog(context, R.style.ShareDialog);
        dialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_share, null);
        dialog.setContentView(layout);
        final RelativeLayout share_relative = layout.findViewById(R.id.share_relative);

        // Tapping the background slides every child down by the container height, last child
        // first. Child i starts after 400 + 50 × (count − i − 1) ms, so with 3 children the delays
        // are 500, 450 and 400 ms. Each animation hides its child when it ends.
        share_relative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                for (int i = 0; i < share_relative.getChildCount(); i++)
                {
                    final View child = share_relative.getChildAt(i);
                    // Each Handler is bound to the looper of the thread that creates it, here the
                    // UI thread running the click.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            child.setVisibility(View.VISIBLE);
                            ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 0,
                                    share_relative.getHeight());
                            animator.setDuration(400);
                            KickBackAnimator kickBackAnimator = new KickBackAnimator();
                            kickBackAnimator.setDuration(400);
                            animator.setEvaluator(kickBackAnimator);
                            animator.start();
                            animator.addListener(new Animator.AnimatorListener()
                            {
                                @Override
                                public void onAnimationStart(Animator animation)
                                {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    child.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation)
                                {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation)
                                {

                                }
                            });
                        }
                    }, 400 + 50 * (share_relative.getChildCount() - i - 1));
                    // If a child has the share_wechat id, a dismiss is scheduled 500 + 50 × (count
                    // − i) ms after the tap. E.g. with 3 children and that child at index 0,
                    // dismiss comes at 650 ms while its slide starts at 500 ms and runs 400 ms.
                    // With no such child, the tap does not dismiss.
                    if (child.getId() == R.id.share_wechat)
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dialog.dismiss();
                            }
                        }, 500 + 50 * (share_relative.getChildCount() - i));
                    }
                }
            }
        });
        // On show each child is hidden first, then slides up from the container height to 0 in
        // index order, child i after 400 + 50 × i ms. The height is read when each runnable runs,
        // after layout.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                for (int i = 0; i < share_relative.getChildCount(); i++)
                {
                    final View child = share_relative.getChildAt(i);
                    child.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            child.setVisibility(View.VISIBLE);
                            ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY",
                                    share_relative.getHeight(), 0);
                            animator.setDuration(400);
                            KickBackAnimator kickBackAnimator = new KickBackAnimator();
                            kickBackAnimator.setDuration(400);
                            animator.setEvaluator(kickBackAnimator);
                            animator.start();
                        }
                    }, 400 + 50 * i);
                }
            }
        });
        // Both share buttons call the caller's listener; these clicks do not dismiss the dialog by
        // themselves.
        dialog.findViewById(R.id.share_wechat).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.share_weixin_friends).setOnClickListener(onClickListener);
        return dialog;
    }

    /**
     * 确认回调接口
     */
    public interface CallBack
    {
        void onCallBack();
    }

    /**
     * Back ease-out evaluator with overshoot 1.70158, so values run past the end value and then
     * settle on it.
     */
    private class KickBackAnimator implements TypeEvaluator<Float>
    {
        private final float overshoot = 1.70158f;
        float mDuration = 0;

        void setDuration(float duration)
        {
            mDuration = duration;
        }

        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue)
        {
            // fraction is scaled to time and divided back by mDuration in calculate, so only a
            // nonzero duration gives a usable result; with the default 0 the division yields NaN.
            float t = fraction * mDuration;
            return calculate(t, startValue, endValue - startValue, mDuration);
        }

        Float calculate(float t, float b, float c, float d)
        {
            // The assignment inside the expression turns t into t / d − 1, which runs from −1 to
            // 0. Fraction 0 gives b and fraction 1 gives b + c.
            return c * ((t = t / d - 1) * t * ((overshoot + 1) * t + overshoot) + 1) + b;
        }
    }


    /**
     * 设置全面铺开
     */
    public void setBottomLayout(Window window)
    {
        // A null window is ignored. Otherwise the padding is removed, the window is made full
        // width with content height, and it is anchored to the bottom.
        if (window != null)
        {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
    }


}
