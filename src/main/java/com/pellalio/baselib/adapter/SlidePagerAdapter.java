/*
 * Serves a fixed list of prebuilt views to a pager and uses each View itself as its page key.
 * instantiateItem attaches pages and destroyItem removes them; both print and swallow any
 * exception.
 */
package com.pellalio.baselib.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class SlidePagerAdapter extends PagerAdapter {
    private List<View> lists;

    public SlidePagerAdapter(List<View> lists) {
        this.lists = lists;
    }

    public int getCount() {
        List<View> list = this.lists;
        // A null list counts as no pages.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    public void destroyItem(View container, int position, Object object) {
        try {
            ((ViewPager) container).removeView(this.lists.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object instantiateItem(View container, int position) {
        try {
            // A view can have only one parent, so any current parent is emptied completely before
            // the view is added to the pager at index 0.
            ViewGroup parent = (ViewGroup) this.lists.get(position).getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            ((ViewPager) container).addView(this.lists.get(position), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.lists.get(position);
    }
}
