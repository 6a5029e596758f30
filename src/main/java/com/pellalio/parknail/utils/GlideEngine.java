/*
 * Adapts the picture selector's ImageEngine interface to Glide, so the selector's grid, folder,
 * GIF and preview screens all load images by URL or path through one shared engine.
 * createGlideEngine hands out a single lazily made instance. The plain loaders send the image
 * straight into the ImageView. Both preview overloads funnel into loadPreview, which decodes a
 * Bitmap into a custom target and then picks the long-image view or the plain ImageView, wrapping
 * the load in the callback's loading indicator when a callback is given.
 */
package com.pellalio.parknail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's image loading done with Glide.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * constructor is private, so this is the only way to obtain one.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Both preview overloads share loadPreview; this one passes the callback through so the
        // selector can show and hide its loading state.
        loadPreview(context, url, imageView, longImageView, callback);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // No callback here, so loadPreview skips both loading indicator calls.
        loadPreview(context, url, imageView, longImageView, null);
    }

    /** preview: a long image goes into the long image view when the selector shows that one */
    private void loadPreview(Context context, String url, final ImageView imageView,
                             final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        if (callback != null) {
            callback.onShowLoading();
        }
        // Loads as a Bitmap rather than straight into a view because the result may go to the
        // SubsamplingScaleImageView, which takes an ImageSource rather than a drawable.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The long-image view is used only when it was passed in and is currently visible;
                // otherwise, including when longImageView is null, the bitmap goes into the plain
                // ImageView.
                if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
                    longImageView.setImage(ImageSource.bitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On failure nothing is drawn, but the indicator is still hidden so the selector
                // does not stay in its loading state.
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            // Nothing to release here: the bitmap was handed to a view, and this target keeps no
            // reference of its own.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers are decoded as bitmaps and center-cropped to fill the view.
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
