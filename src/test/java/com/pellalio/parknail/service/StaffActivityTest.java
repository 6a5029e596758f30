package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.service.StaffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import parkserver.Store;

/** Staff: the park's employees ten a page, with their count on the tab. */
@RunWith(RobolectricTestRunner.class)
public class StaffActivityTest {

    @Test
    public void parkStaffPagedWithTheirCount() {
        TestServer.loginAs("13800000007");
        // two seeded employees and ten new hands at 绿源食品
        for (int i = 1; i <= 10; i++) {
            TestServer.get().store().insert("users", "user_id", JsonParser.parseString("{\"username\": \"hand" + i + "\", \"name\": \"员工" + i
                    + "\", \"type\": 0, \"gender\": 0, \"native_place\": \"湖北黄石\", \"park_id\": 1, \"company_id\": \"3\"}").getAsJsonObject());
        }
        try {
            Activity staff = Robolectric.buildActivity(StaffActivity.class).setup().get();
            TextView tab = staff.findViewById(R.id.tv_staff);
            // other tests may have added employees in this park too
            Store db = TestServer.get().store();
            long total = db.rows("users", u -> u.has("company_id") && !"0".equals(u.get("company_id").getAsString()) && u.has("type") && u.get("type").getAsInt() != 1
                    && db.user(u.get("company_id").getAsInt()) != null && db.user(u.get("company_id").getAsInt()).get("park_id").getAsInt() == 1).size();
            TestServer.waitFor("staff count", () -> tab.getText().toString().equals("园区人员(" + total + ")"));
            RecyclerView rows = staff.findViewById(R.id.recycler);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
            assertEquals(10, adapter.getData().size());
            layout(rows);
            TestServer.waitFor("second page", () -> adapter.getData().size() == Math.min(20, total));

            layout(rows);
            View first = rows.getChildAt(0);
            assertEquals("张三", text(first, R.id.tv_stuff_name));
            assertEquals("男 | 湖北武汉", text(first, R.id.tv_data));
            assertEquals("证件号: 420100199001010011", text(first, R.id.tv_card_num));
        } finally {
            TestServer.get().store().delete("users", u -> u.has("username") && u.get("username").getAsString().startsWith("hand"));
        }
    }

    private static void layout(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
