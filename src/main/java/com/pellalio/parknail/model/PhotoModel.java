package com.pellalio.parknail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The photos of a market item: data the local paths, load the images already on the server.
 */
public class PhotoModel implements Parcelable {
    private List<String> data;
    private List<String> load;
    private List<LocalMedia> selectList;

    public PhotoModel() {}

    private PhotoModel(Parcel in) {
        this.data = in.createStringArrayList();
        this.load = in.createStringArrayList();
        this.selectList = in.createTypedArrayList(LocalMedia.CREATOR);
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public List<String> getLoad() {
        return load;
    }

    public void setLoad(List<String> load) {
        this.load = load;
    }

    public List<LocalMedia> getSelectList() {
        return selectList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(data);
        dest.writeStringList(load);
        dest.writeTypedList(selectList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PhotoModel> CREATOR =
            new Parcelable.Creator<PhotoModel>() {
                @Override
                public PhotoModel createFromParcel(Parcel parcel) {
                    return new PhotoModel(parcel);
                }

                @Override
                public PhotoModel[] newArray(int size) {
                    return new PhotoModel[size];
                }
            };
}
