/*
 * Parcelable holder for a list of image strings and a start position, so it can be passed between
 * Android components.
 */
package com.pellalio.parknail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ImagePagerModel implements Parcelable {
    private int position;
    private List<String> imageList;

    public ImagePagerModel() {}

    /**
     * Fields are read in the same order writeToParcel writes them: position, then the string list.
     * Changing one order without the other would shift every value.
     */
    private ImagePagerModel(Parcel in) {
        this.position = in.readInt();
        this.imageList = in.createStringArrayList();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeStringList(imageList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild the object from a Parcel. newArray
     * only allocates the typed array.
     */
    public static final Parcelable.Creator<ImagePagerModel> CREATOR =
            new Parcelable.Creator<ImagePagerModel>() {
                @Override
                public ImagePagerModel createFromParcel(Parcel parcel) {
                    return new ImagePagerModel(parcel);
                }

                @Override
                public ImagePagerModel[] newArray(int size) {
                    return new ImagePagerModel[size];
                }
            };
}
