/*
 * Loads images into ImageViews through Glide, with one static helper per display style and a
 * preset RequestOptions for each. Every helper sorts the url string the same way. Local paths,
 * content URIs and absolute web URLs load as given. A null, empty or "/img/avatar.png" url shows a
 * bundled default image. Any other string is treated as a server-relative path and prefixed with
 * IMAGE_HOST. The helpers differ in the options applied, in whether the result is decoded as a
 * Bitmap, and in the cross-fade used by showFadeImage.
 */
package com.pellalio.baselib.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.pellalio.baselib.R;
import com.pellalio.baselib.common.Constants;

public class GlideUtil {
    /**
     * Built once when the class loads and reused by every call of the matching helper.
     */
    private static RequestOptions myOptions = new RequestOptions().centerCrop();
    private static RequestOptions myFitOptions = new RequestOptions().fitCenter();
    /**
     * Avatar requests show icon_avatar while loading and on failure, instead of the generic
     * default image.
     */
    private static RequestOptions myAvatarOptions = new RequestOptions().error(R.mipmap.icon_avatar).placeholder(R.mipmap.icon_avatar).centerCrop();
    private static RequestOptions bannerOption = new RequestOptions().centerCrop();
    /**
     * override(120, 120) has Glide size the image for 120 by 120 pixels before the center crop,
     * which keeps thumbnails small in memory.
     */
    private static RequestOptions thumbOptions = new RequestOptions().error(R.drawable.default_img).placeholder(R.drawable.default_img).override(120, 120).centerCrop();
    /**
     * A transparent colour serves as placeholder and error image, so nothing visible shows until
     * the image arrives; skipMemoryCache(true) makes each load bypass Glide's memory cache.
     */
    private static RequestOptions myTransOptions = new RequestOptions().error(R.color.transparent).placeholder(R.color.transparent).centerCrop().skipMemoryCache(true);
    /**
     * Priority.HIGH asks Glide to start these requests ahead of lower-priority ones.
     */
    private static RequestOptions myHighOptions = new RequestOptions().error(R.drawable.default_img).placeholder(R.drawable.default_img).priority(Priority.HIGH).centerCrop();

    /**
     * asBitmap decodes the result as a single Bitmap, so an animated image shows as a still frame.
     */
    public static void showImage(Context context, String url, ImageView imageView) {
        if (url != null) {
            if (url.toLowerCase().startsWith("/storage") || url.toLowerCase().startsWith("content://")) {
                Glide.with(context).asBitmap().load(url).apply(myOptions).into(imageView);
            } else if (url.toLowerCase().contains("http:")) {
                Glide.with(context).asBitmap().load(url).apply(myOptions).into(imageView);
            } else if (url.isEmpty()) {
                Glide.with(context).asBitmap().load(R.drawable.default_img).apply(myOptions).into(imageView);
            } else if (url.equals("/img/avatar.png")) {
                Glide.with(context).asBitmap().load(R.drawable.default_img).apply(myOptions).into(imageView);
            } else if (url.toLowerCase().contains("https:")) {
                Glide.with(context).asBitmap().load(url).apply(myOptions).into(imageView);
            } else {
                Glide.with(context).asBitmap().load(Constants.IMAGE_HOST + url).apply(myOptions).into(imageView);
            }
        } else {
            // A null url shows the default image without asBitmap, cropped to fill the view.
            Glide.with(context).load(R.drawable.default_img).apply(myOptions).into(imageView);
        }
    }

    /**
     * Follows the same url rules as showImage, but fitCenter scales the whole image into the view
     * without cropping.
     */
    public static void showFitImage(Context context, String url, ImageView imageView) {
        if (url != null) {
            if (url.toLowerCase().startsWith("/storage") || url.toLowerCase().startsWith("content://")) {
                Glide.with(context).asBitmap().load(url).apply(myFitOptions).into(imageView);
            } else if (url.toLowerCase().contains("http:")) {
                Glide.with(context).asBitmap().load(url).apply(myFitOptions).into(imageView);
            } else if (url.isEmpty()) {
                Glide.with(context).asBitmap().load(R.drawable.default_img).apply(myFitOptions).into(imageView);
            } else if (url.equals("/img/avatar.png")) {
                Glide.with(context).asBitmap().load(R.drawable.default_img).apply(myFitOptions).into(imageView);
            } else if (url.toLowerCase().contains("https:")) {
                Glide.with(context).asBitmap().load(url).apply(myFitOptions).into(imageView);
            } else {
                Glide.with(context).asBitmap().load(Constants.IMAGE_HOST + url).apply(myFitOptions).into(imageView);
            }
        } else {
            // The null branch applies myOptions, so the default image here is center-cropped
            // rather than fitted.
            Glide.with(context).load(R.drawable.default_img).apply(myOptions).into(imageView);
        }
    }

    /**
     * Unlike the other helpers, this one matches web urls only at the start with startsWith, and
     * checks the empty and "/img/avatar.png" cases first, so both show icon_avatar.
     */
    public static void showAvatar(Context context, String url, ImageView imageView) {
        if (url != null) {
            if (url.isEmpty() || url.equals("/img/avatar.png")) {
                Glide.with(context).asBitmap().load(R.mipmap.icon_avatar).apply(myAvatarOptions).into(imageView);
            } else if (url.toLowerCase().startsWith("/storage") || url.toLowerCase().startsWith("content://") || url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
                Glide.with(context).asBitmap().load(url).apply(myAvatarOptions).into(imageView);
            } else {
                Glide.with(context).asBitmap().load(Constants.IMAGE_HOST + url).apply(myAvatarOptions).into(imageView);
            }
        } else {
            // A null url shows default_img with myOptions rather than icon_avatar.
            Glide.with(context).load(R.drawable.default_img).apply(myOptions).into(imageView);
        }
    }

    /**
     * bannerOption applies the same center crop as myOptions but is held as its own object.
     */
    public static void showBannerImage(Context context, String url, ImageView imageView) {
        if (url != null) {
            if (url.toLowerCase().startsWith("/storage") || url.toLowerCase().startsWith("content://")) {
                Glide.with(context).asBitmap().load(url).apply(bannerOption).into(imageView);
            } else if (url.toLowerCase().contains("http:")) {
                Glide.with(context).asBitmap().load(url).apply(bannerOption).into(imageView);
            } else if (url.isEmpty()) {
                Glide.with(context).asBitmap().load(R.drawable.default_img).apply(bannerOption).into(imageView);
            } else if (url.equals("/img/avatar.png")) {
                Glide.with(context).asBitmap().load(R.drawable.default_img).apply(bannerOption).into(imageView);
            } else if (url.toLowerCase().contains("https:")) {
                Glide.with(context).asBitmap().load(url).apply(bannerOption).into(imageView);
            } else {
                Glide.with(context).asBitmap().load(Constants.IMAGE_HOST + url).apply(bannerOption).into(imageView);
            }
        } else {
            Glide.with(context).load(R.drawable.default_img).apply(myOptions).into(imageView);
        }
    }

    /**
     * Every branch, including null, applies thumbOptions, so the 120 by 120 sizing and the
     * default_img fallbacks hold for all inputs.
     */
    public static void showThumbImage(Context context, String url, ImageView imageView) {
        if (url != null) {
            if (url.toLowerCase().startsWith("/storage") || url.toLowerCase().startsWith("content://")) {
                Glide.with(context).asBitmap().load(url).apply(thumbOptions).into(imageView);
            } else if (url.toLowerCase().contains("http:")) {
                Glide.with(context).asBitmap().load(url).apply(thumbOptions).into(imageView);
            } else if (url.isEmpty()) {
                Glide.with(context).asBitmap().load(R.drawable.default_img).apply(thumbOptions).into(imageView);
            } else if (url.equals("/img/avatar.png")) {
                Glide.with(context).asBitmap().load(R.drawable.default_img).apply(thumbOptions).into(imageView);
            } else if (url.toLowerCase().contains("https:")) {
                Glide.with(context).asBitmap().load(url).apply(thumbOptions).into(imageView);
            } else {
                Glide.with(context).asBitmap().load(Constants.IMAGE_HOST + url).apply(thumbOptions).into(imageView);
            }
        } else {
            Glide.with(context).load(R.drawable.default_img).apply(thumbOptions).into(imageView);
        }
    }

    /**
     * Loads as a Drawable rather than a Bitmap. Only the null branch uses myOptions, so it does
     * not skip the memory cache.
     */
    public static void showTransImage(Context context, String url, ImageView imageView) {
        if (url != null) {
            if (url.toLowerCase().startsWith("/storage") || url.toLowerCase().startsWith("content://")) {
                Glide.with(context).load(url).apply(myTransOptions).into(imageView);
            } else if (url.toLowerCase().contains("http:")) {
                Glide.with(context).load(url).apply(myTransOptions).into(imageView);
            } else if (url.isEmpty()) {
                Glide.with(context).load(R.drawable.default_img).apply(myTransOptions).into(imageView);
            } else if (url.equals("/img/avatar.png")) {
                Glide.with(context).load(R.drawable.default_img).apply(myTransOptions).into(imageView);
            } else if (url.toLowerCase().contains("https:")) {
                Glide.with(context).load(url).apply(myTransOptions).into(imageView);
            } else {
                Glide.with(context).load(Constants.IMAGE_HOST + url).apply(myTransOptions).into(imageView);
            }
        } else {
            Glide.with(context).load(R.drawable.default_img).apply(myOptions).into(imageView);
        }
    }

    /**
     * Cross-fade length in milliseconds, used by showFadeImage.
     */
    public static final int fadeTime = 600;

    /**
     * Requests load as Drawables because DrawableTransitionOptions applies to Drawable requests;
     * the local and remote branches fade in over fadeTime.
     */
    public static void showFadeImage(Context context, String url, ImageView imageView) {
        if (url != null) {
            if (url.toLowerCase().startsWith("/storage") || url.toLowerCase().startsWith("content://")) {
                Glide.with(context).load(url).apply(myOptions).transition(new DrawableTransitionOptions().crossFade(fadeTime)).into(imageView);
            } else if (url.toLowerCase().contains("http:")) {
                Glide.with(context).load(url).apply(myOptions).transition(new DrawableTransitionOptions().crossFade(fadeTime)).into(imageView);
            } else if (url.isEmpty()) {
                // The default-image branches add no transition, so the placeholder image appears
                // at once.
                Glide.with(context).load(R.drawable.default_img).apply(myOptions).into(imageView);
            } else if (url.equals("/img/avatar.png")) {
                Glide.with(context).load(R.drawable.default_img).apply(myOptions).into(imageView);
            } else if (url.toLowerCase().contains("https:")) {
                Glide.with(context).load(url).apply(myOptions).transition(new DrawableTransitionOptions().crossFade(fadeTime)).into(imageView);
            } else {
                Glide.with(context).load(Constants.IMAGE_HOST + url).apply(myOptions).transition(new DrawableTransitionOptions().crossFade(fadeTime)).into(imageView);
            }
        } else {
            Glide.with(context).load(R.drawable.default_img).apply(myOptions).into(imageView);
        }
    }

    /**
     * myHighOptions carries the default_img placeholder and error image, so every branch,
     * including null, shows it while loading or on failure.
     */
    public static void showHighImage(Context context, String url, ImageView imageView) {
        if (url != null) {
            if (url.toLowerCase().startsWith("/storage") || url.toLowerCase().startsWith("content://")) {
                Glide.with(context).load(url).apply(myHighOptions).into(imageView);
            } else if (url.toLowerCase().contains("http:")) {
                Glide.with(context).load(url).apply(myHighOptions).into(imageView);
            } else if (url.isEmpty()) {
                Glide.with(context).load(R.drawable.default_img).apply(myHighOptions).into(imageView);
            } else if (url.equals("/img/avatar.png")) {
                Glide.with(context).load(R.drawable.default_img).apply(myHighOptions).into(imageView);
            } else if (url.toLowerCase().contains("https:")) {
                Glide.with(context).load(url).apply(myHighOptions).into(imageView);
            } else {
                Glide.with(context).load(Constants.IMAGE_HOST + url).apply(myHighOptions).into(imageView);
            }
        } else {
            Glide.with(context).load(R.drawable.default_img).apply(myHighOptions).into(imageView);
        }
    }
}
