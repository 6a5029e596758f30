// Stand-in for RichText (com.zzhoujay.richtext:richtext is not served): HTML rendered into a
// TextView by android.text.Html, its <img> images loaded by the served Glide.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class RichText {
    RichText(String source, TextView textView) {
        textView.setText(Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY, src -> image(src, textView), null));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Accepted; Glide keeps its own image cache. */
    public static void initCacheDir(Context context) {
    }

    /** source: HTML, null for nothing. */
    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    /** An empty drawable at once, showing the image (at most the view's width) once Glide has it. */
    private static Drawable image(String src, TextView textView) {
        LevelListDrawable drawable = new LevelListDrawable();
        drawable.addLevel(0, 0, new ColorDrawable(0));
        drawable.setBounds(0, 0, 0, 0);
        Glide.with(textView).load(src).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int width = resource.getIntrinsicWidth(), height = resource.getIntrinsicHeight();
                int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (max > 0 && width > max) {
                    height = height * max / width;
                    width = max;
                }
                drawable.addLevel(1, 1, resource);
                drawable.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return drawable;
    }
}
