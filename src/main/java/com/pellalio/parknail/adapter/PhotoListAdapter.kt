/*
 * Shows a list of photos whose items can be strings or LocalMedia objects from the picture picker.
 * A string equal to "0" marks the append tile. The photo and the close button are registered as
 * child-click views, so taps on them reach the host's child-click listener. The show flag decides
 * whether real photos offer a close button.
 */
package com.pellalio.parknail.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.luck.picture.lib.entity.LocalMedia

class PhotoListAdapter(val show: Boolean = false) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_photo) {

    init {
        addChildClickViewIds(R.id.iv_photo, R.id.iv_close)
    }

    override fun convert(holder: BaseViewHolder, item: Any?) {
        // Items that are neither a CharSequence nor LocalMedia, including null, get no image call
        // here.
        if (item is CharSequence) {
            if ("0" != item) {
                GlideUtil.showImage(context, item.toString(), holder.getView(R.id.iv_photo))
            } else {
                holder.getView<ImageView>(R.id.iv_photo).setImageResource(R.mipmap.icon_append)
            }
        } else if (item is LocalMedia) {
            // A compressed path is preferred, then a cropped path, and the original path is used
            // only when neither flag is set.
            GlideUtil.showImage(context, if (item.isCompressed) item.compressPath else if (item.isCut) item.cutPath else item.path, holder.getView(R.id.iv_photo))
        }
        // A LocalMedia item never equals "0", so it gets the close button whenever show is true.
        // INVISIBLE keeps the button's space, so the row layout stays the same.
        holder.getView<View>(R.id.iv_close).visibility = if (show && "0" != item) View.VISIBLE else View.INVISIBLE
    }
}
