/*
 * Frame layout that stacks a ViewPager of images over a row of indicator dots built in code.
 * setImgUrlData replaces the list, installs a new adapter, rebuilds one dot per image and starts
 * rolling. The roll Runnable advances one page per delay and reschedules itself. The page-change
 * listener keeps the highlighted dot in step with both automatic and manual paging.
 */
package com.pellalio.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pellalio.baselib.R;
import com.pellalio.baselib.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 加底部圆点，自动翻页，到最后一张后回到第一张
 */
public class CarouselHeaderView extends FrameLayout {

    /**
     * Milliseconds between automatic page turns, and also the wait before the first turn.
     */
    private static final long ROLL_DELAY = 3000;
    private final ViewPager viewPager;
    private final LinearLayout dots;
    /**
     * The adapter and the roll Runnable read this list directly. Change it only through
     * setImgUrlData: editing the list returned by getmUrlList leaves the pager's page count stale.
     */
    private List<String> mUrlList = new ArrayList<>();
    private HeaderViewClickListener headerViewClickListener;
    private boolean start;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (mUrlList.size() > 1) {
                // Wraps with modulo: with 4 images, page 3 advances to (3 + 1) % 4 = 0. With one
                // image or none the page stays put, but the Runnable keeps rescheduling until
                // stopRoll.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % mUrlList.size());
            }
            postDelayed(this, ROLL_DELAY);
        }
    };

    public CarouselHeaderView(Context context) {
        this(context, null);
    }

    public CarouselHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public boolean isStart() {
        return start;
    }

    public void startRoll() {
        // Removing any pending roll first stops repeated calls from stacking several Runnables,
        // which would turn pages faster.
        removeCallbacks(roll);
        start = true;
        postDelayed(roll, ROLL_DELAY);
    }

    public void stopRoll() {
        start = false;
        removeCallbacks(roll);
    }

    public List<String> getmUrlList() {
        return mUrlList;
    }

    public void setImgUrlData(List<String> urls) {
        mUrlList = urls == null ? new ArrayList<String>() : urls;
        // A new adapter on each call makes the pager rebuild its pages from the new list, starting
        // again at page 0.
        viewPager.setAdapter(new BannerAdapter());
        dots.removeAllViews();
        for (int i = 0; i < mUrlList.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(dot, params);
        }
        selectDot(0);
        startRoll();
    }

    public void setOnHeaderViewClickListener(HeaderViewClickListener listener) {
        this.headerViewClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending Runnable so it stops once the view leaves the window. Nothing
        // restarts it on reattach, so startRoll must be called again.
        stopRoll();
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The selected index gets the red point drawable and every other dot the grey one; a
            // position outside the dot range leaves them all grey.
            dots.getChildAt(i).setBackgroundResource(i == position ? R.drawable.red_point_shape : R.drawable.grey_point);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is a plain ImageView returned as its own key object, so identity
            // comparison matches a page to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.showBannerImage(container.getContext(), mUrlList.get(position), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerViewClickListener != null) {
                        // The index passed equals the clicked image's index in mUrlList.
                        headerViewClickListener.HeaderViewClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface HeaderViewClickListener {
        void HeaderViewClick(int position);
    }
}
