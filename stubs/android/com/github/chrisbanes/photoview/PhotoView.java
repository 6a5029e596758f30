// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView is not served): an ImageView whose
// attacher sets how the image is fitted; no zoom gestures.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Unlike PhotoView, this stub has no zoom gestures.
 */
public class PhotoView extends ImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        super(context);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }
}
