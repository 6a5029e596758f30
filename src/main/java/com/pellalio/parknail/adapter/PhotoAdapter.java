/*
 * Backs an AdapterView of image URLs. Each cell loads its URL through GlideUtil, and tapping a
 * cell opens PageActivity with the whole list and the tapped index packed in an ImagePagerModel.
 * Views are recycled through a ViewHolder kept in the view's tag, and the holder's position field
 * is the state the click listener reads.
 */
package com.pellalio.parknail.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellalio.baselib.util.GlideUtil;
import com.pellalio.parknail.R;
import com.pellalio.parknail.model.ImagePagerModel;
import com.pellalio.parknail.ui.activity.PageActivity;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private List<String> photoList;

    /**
     * Leaves the list null, so getCount reports 0 until setPhotoList is called.
     */
    public PhotoAdapter() {
    }

    public PhotoAdapter(List<String> photoList) {
        this.photoList = photoList;
    }

    @Override
    public int getCount() {
        return photoList == null ? 0 : photoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here; the URL list is reachable through getPhotoList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // The click listener is wired once, in the holder constructor, not on every bind.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, null, false);
            viewHolder = new ViewHolder(convertView, position);
        }
        // a recycled holder must open the photo it now shows
        viewHolder.position = position;
        GlideUtil.showImage(parent.getContext(), photoList.get(position), viewHolder.fixed);
        convertView.setTag(viewHolder);
        return convertView;
    }

    class ViewHolder {
        private ImageView fixed;
        private int position;

        ViewHolder(View item, int position) {
            this.position = position;
            fixed = item.findViewById(R.id.iv_photo);
            // The listener reads the adapter's photoList at click time, so a list replaced by
            // setPhotoList is the one the pager receives.
            fixed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePagerModel model=new ImagePagerModel();
                    model.setImageList(photoList);
                    model.setPosition(ViewHolder.this.position);
                    item.getContext().startActivity(new Intent(item.getContext(), PageActivity.class)
                            .putExtra("model_info", model).putExtra("switch",false));
                }
            });
        }

    }

    public List<String> getPhotoList() {
        return photoList;
    }

    /**
     * Does not call notifyDataSetChanged; the caller has to, for the view to update.
     */
    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }
}
