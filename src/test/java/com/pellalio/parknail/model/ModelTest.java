/*
 * Checks the app's model beans against their serialized forms. A park LocationBean from the app
 * model, written as JSON, reads back into the baselib LocationBean. JSON keys that are Java
 * keywords reach their mapped getters. PhotoModel's two path lists survive a Parcel round trip.
 */
package com.pellalio.parknail.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void switchedParkIsReadBackAsTheBaselibLocation() {
        // SwitchLocationActivity stores the model bean as JSON, HomeFragment reads the baselib one
        LocationBean park = new Gson().fromJson(
                "{\"id\":3,\"park_id\":3,\"name\":\"East park\",\"initial\":\"E\",\"company_id\":\"12\"}",
                LocationBean.class);
        // The round trip through toJson and then fromJson works only if both classes use the same
        // JSON names for id, name and company_id.
        com.pellalio.baselib.bean.LocationBean read = new Gson().fromJson(
                new Gson().toJson(park), com.pellalio.baselib.bean.LocationBean.class);
        assertEquals(3, read.getId());
        assertEquals("East park", read.getName());
        assertEquals("12", read.getCompany_id());
    }

    @Test
    public void keysThatAreJavaWordsAreRead() {
        assertEquals("Sign=WXPay",
                new Gson().fromJson("{\"package\":\"Sign=WXPay\"}", PayBean.class).getPackageX());
        // in is a Java keyword, so the bean must map that key to a differently named field; the
        // delta of 0 demands exactly 7.
        assertEquals(7f, new Gson().fromJson("{\"in\":7,\"out\":2}", CarEntry.class).getIn(), 0f);
    }

    @Test
    public void photosSurviveTheParcel() {
        PhotoModel model = new PhotoModel();
        model.setData(Arrays.asList("/sdcard/a.jpg"));
        model.setLoad(Arrays.asList("http://host/b.jpg"));
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // The read position is reset to 0 after writing, otherwise createFromParcel would start at
        // the end of the data.
        parcel.setDataPosition(0);
        PhotoModel read = PhotoModel.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList("/sdcard/a.jpg"), read.getData());
        assertEquals(Arrays.asList("http://host/b.jpg"), read.getLoad());
    }
}
