/*
 * Splits a list of GiftBean items into pages of pageItemCount items, each page shown as a
 * four-column GridView inside a ViewPager, with a row of dot indicators for the pages. The data
 * constructor runs its steps in a fixed order: initView inflates the pager and the dot container,
 * initDots computes viewPager_size and builds the dots, one adapter per page is stored in list,
 * and setAdapter then builds every page view and replaces that page's adapter. When the user
 * changes page, setCurDot gives the matching dot the selected drawable and refreshes every page's
 * adapter.
 */
package com.pellalio.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.pellalio.baselib.R;
import com.pellalio.baselib.adapter.GiftPagerItemAdapter;
import com.pellalio.baselib.adapter.SlidePagerAdapter;
import com.pellalio.baselib.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class GiftGridViewGallery extends LinearLayout {
    // 分页大小
    private int pageItemCount = 8;
    private Context context;
    // ViewPager
    private ViewPager viewPager;
    // 显示圆点的区域
    private LinearLayout ll_dot;
    // ViewPager集合的个数
    private int viewPager_size;
    // 圆点图片集合
    private ImageView[] dots;
    /**
     * Page views in page order, handed to SlidePagerAdapter by setAdapter.
     */
    private List<View> list_Views;
    // 数据源集合
    private List<GiftBean> giftBeans = null;
    // 用于存放每页的GridView集合的适配器对象
    private List<GiftPagerItemAdapter> list = null;
    // 当前位置点
    private int currentIndex;


    /**
     * Only the layout is inflated on this path: viewPager_size stays 0, and no dots, adapters or
     * pager adapter are set up.
     */
    public GiftGridViewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GiftGridViewGallery(Context context, List<GiftBean> data) {
        super(context);
        this.context = context;
        giftBeans = data;
        initView();
        initDots();
        // Pre-fills one adapter slot per page so that getViewPagerItem can read list.get(page);
        // each placeholder is built for page 0 and is replaced when setAdapter builds that page.
        list = new ArrayList<>();
        for (int i = 0; i < viewPager_size; i++) {
            GiftPagerItemAdapter adapter = new GiftPagerItemAdapter(context, giftBeans, 0, pageItemCount);
            list.add(adapter);
        }

        // Must run after list is filled, because getViewPagerItem reads list.get(page).
        setAdapter();
    }


    private void setAdapter() {
        list_Views = new ArrayList<>();
        for (int i = 0; i < viewPager_size; i++) {
            list_Views.add(getViewPagerItem(i));
        }
        viewPager.setAdapter(new SlidePagerAdapter(list_Views));

    }

    private void initView() {
        // Inflated with no parent, so the root's XML layout params are not applied; addView gives
        // it default LinearLayout params.
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_viewpager_gift, null);
        viewPager = view
                .findViewById(R.id.gift_viewPager);
        ll_dot = view.findViewById(R.id.gift_dots);
        addView(view);
    }


    private void initDots() {
        // Ceiling division: 17 items give 17/8 = 2 plus a correction of 1, so 3 pages; 16 items
        // give exactly 2 pages; 0 items give 0 pages.
        int size1 = giftBeans.size() % pageItemCount == 0 ? 0 : 1;// 页数的修正值
        viewPager_size = (giftBeans.size() / pageItemCount + size1); // ViewPager容器的个数
        if (viewPager_size > 0) {
            ll_dot.removeAllViews();//移除所有的点
            // A single page adds no dots and hides the dot row.
            if (1 == viewPager_size) {
                ll_dot.setVisibility(GONE);
            } else if (1 < viewPager_size) {
                ll_dot.setVisibility(VISIBLE);
                for (int i = 0; i < viewPager_size; i++) {
                    ImageView dot = new ImageView(context);
                    // Dot size and margins are raw pixel values, not dp.
                    LayoutParams layoutParams = new LayoutParams(20, 20);
                    layoutParams.setMargins(10, 0, 10, 0);
                    dot.setBackgroundResource(R.drawable.grey_point);//默认未选中
                    ll_dot.addView(dot, layoutParams);
                }
            }
        }

        // Also runs for 0 pages, where dots is empty and the check below returns before indexing
        // it. With one page no listener is attached, so setCurDot, which reads dots, is never
        // reached.
        if (1 != viewPager_size) {
            // 更新当前页指示标志图
            dots = new ImageView[viewPager_size];
            for (int i = 0; i < viewPager_size; i++) {
                dots[i] = (ImageView) ll_dot.getChildAt(i);
            }

            // 默认选中第一个
            currentIndex = 0;
            // currentIndex was just set to 0, so this only tests for zero pages, where dots has no
            // element 0.
            if (currentIndex == 0 && viewPager_size == 0) {
                return;
            }
            dots[currentIndex].setBackgroundResource(R.drawable.red_point_shape);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    setCurDot(arg0);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
    }

    /**
     * 设置选中的位置点
     */
    private void setCurDot(int positon) {
        // Ignores out-of-range positions and reselection of the current page. With 3 pages,
        // positions 0 to 2 pass unless they equal currentIndex.
        if (positon < 0 || positon > viewPager_size - 1 || currentIndex == positon)
            return;

        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(R.drawable.grey_point);
            // Every page's adapter is refreshed on every page change, which relies on list having
            // at least dots.length entries.
            list.get(i).notifyDataSetChanged();//重新加载每一页的数据等等
        }

        dots[positon].setBackgroundResource(R.drawable.red_point_shape);
        currentIndex = positon;
    }

    /**
     * 每个页面的item数据
     */
    private View getViewPagerItem(int page) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView1 = inflater.inflate(R.layout.layout_gridview_class_sel, null);
        GridView gridView = gridView1.findViewById(R.id.girdView_class_sel_gv);
        gridView.setNumColumns(4);// 列数

        GiftPagerItemAdapter gAdapter = new GiftPagerItemAdapter(context, giftBeans, page, pageItemCount);
        // page is within the pre-filled list here, so the else branch replaces that page's
        // placeholder adapter.
        if (list.get(page) == null) {
            list.add(gAdapter);
        } else {
            list.set(page, gAdapter);
        }
        gridView.setAdapter(list.get(page));
        return gridView;
    }


    /**
     * 获取item的动画控制器
     */
    protected LayoutAnimationController getAnimationController() {
        // Each item fades in from transparent while sliding from one full item width to its right,
        // over 100 ms. A delay of 0.5 starts each child half an animation duration (50 ms) after
        // the previous child, in child order.
        int duration = 100;
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }
}
