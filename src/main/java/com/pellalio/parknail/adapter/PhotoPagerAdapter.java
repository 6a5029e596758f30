/*
 * A ViewPager adapter that shows each URL in a zoomable PhotoView. instantiateItem creates the
 * view, starts a Glide load with submit instead of into, and adds the view to the container at
 * once. When the image arrives, it is set on the main thread and a one-shot layout listener resets
 * the scale type. The page object is the view itself, which isViewFromObject and destroyItem rely
 * on.
 */
package com.pellalio.parknail.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private List<String> list;

    public PhotoPagerAdapter() {
    }

    public PhotoPagerAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the added view as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoView view = new PhotoView(container.getContext());
        // With submit there is no view target, so this listener is the only place the drawable
        // reaches the view.
        Glide.with(container.getContext()).load(list.get(position)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource != null) {
                    // submit calls back on Glide's worker thread; the view is changed on the main thread.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Registered before the drawable is set, so the next layout applies
                            // CENTER_INSIDE through the PhotoView attacher; it then unregisters
                            // itself so it runs only once.
                            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    view.getAttacher().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                }
                            });
                            view.setImageDrawable(resource);
                        }
                    });
                }
                // Returning false in both callbacks lets Glide finish the request normally.
                return false;
            }
        }).submit();
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a list
        // replaced with setList is redrawn.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            // The object is the PhotoView that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
