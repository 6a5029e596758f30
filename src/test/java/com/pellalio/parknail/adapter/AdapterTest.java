/*
 * Binds single rows of two of the app's RecyclerView adapters under Robolectric and checks what
 * they show. diningStatus builds a real RecyclerView with a linear layout manager so the adapter
 * has a parent to create and bind a holder in. It feeds the adapter one booking, parsed from JSON,
 * with the given status, and returns the status label and the action label joined by a slash. The
 * tests compare those strings for each status and check the view types a grouping adapter gives a
 * header row and an entry row.
 */
package com.pellalio.parknail.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.pellalio.parknail.R;
import com.pellalio.parknail.model.DiningBean;
import com.pellalio.parknail.model.LocationBean;
import com.pellalio.parknail.model.SimpleSectionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    private String diningStatus(int status) {
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        DiningAdapter adapter = new DiningAdapter();
        recycler.setAdapter(adapter);
        DiningBean bean = new Gson().fromJson("{\"start_time\":1700000000,\"end_time\":1700003600}", DiningBean.class);
        bean.setStatus(status);
        adapter.setNewInstance(new ArrayList<>(Arrays.asList(bean)));
        // The holder is created through the adapter with the view type of position 0 and then
        // bound at position 0, the same path a scrolling list takes.
        BaseViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return ((TextView) holder.getView(R.id.tv_status)).getText() + "/"
                + ((TextView) holder.getView(R.id.tv_cancel)).getText();
    }

    @Test
    public void bookingRowsNameTheirStatus() {
        assertEquals("未开始/取消预约", diningStatus(0));
        assertEquals("已结束/删除预约", diningStatus(2));
        // For statuses 3 and 1 only the part before the slash is compared, so those rows' action
        // label is not checked.
        assertEquals("已取消", diningStatus(3).split("/")[0]);
        assertEquals("进行中", diningStatus(1).split("/")[0]);
    }

    @Test
    public void groupHeadersAndEntriesTakeTheirRowTypes() {
        GroupingAdapter adapter = new GroupingAdapter();
        adapter.setNewInstance(new ArrayList<>(Arrays.asList(
                new SimpleSectionEntity(true, "A"), new SimpleSectionEntity(new LocationBean()))));
        // The header, built with true and a title, gets -99; the entry wrapping a location bean
        // gets -100, in list order.
        assertEquals(-99, adapter.getItemViewType(0));
        assertEquals(-100, adapter.getItemViewType(1));
    }
}
