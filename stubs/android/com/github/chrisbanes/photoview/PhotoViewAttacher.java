// Stand-in for PhotoView 2.x's PhotoViewAttacher (com.github.chrisbanes:PhotoView is not served):
// sets the scale type of its PhotoView.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // Unlike PhotoViewAttacher, this stub passes the type straight to the ImageView and keeps
        // no zoom matrix.
        imageView.setScaleType(scaleType);
    }
}
