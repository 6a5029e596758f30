/*
 * Checks StaffActivity's staff list against the TestServer's store after logging in as one seeded
 * account. The test inserts ten extra users tied to company 3, which is enough to push the list
 * past one page. It then works out the expected count from the store with its own filter. It waits
 * for the tab label to show that count, and for the adapter to grow from a first page of ten to
 * the full count as repeated layouts let the list load more. The added rows are deleted in the
 * finally block, so the shared store returns to its seeded state.
 */
package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.model.StaffBean;
import com.pellalio.parknail.ui.activity.service.StaffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import parkserver.Store;

/** Staff: the park's employees ten a page, with their count on the tab. */
@RunWith(RobolectricTestRunner.class)
public class StaffActivityTest {

    @Test
    public void parkStaffPagedWithTheirCount() {
        TestServer.loginAs("13800000007");
        Store store = TestServer.get().store();
        // ten new hands at 绿源食品, so the park's staff take more than one page
        List<JsonObject> hands = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            // Each inserted row is kept, so the cleanup can delete exactly these rows and no
            // others.
            hands.add(store.insert("users", "user_id", JsonParser.parseString("{\"username\": \"hand" + i + "\", \"name\": \"员工" + i
                    + "\", \"type\": 0, \"gender\": 0, \"native_place\": \"湖北黄石\", \"park_id\": 1, \"company_id\": \"3\"}").getAsJsonObject()));
        }
        try {
            // employees: not companies, working at a company of park 1
            int total = store.rows("users", u -> {
                // A user with no company_id, or with a JSON null there, gets a null company and
                // falls out of the count.
                JsonObject company = u.has("company_id") && !u.get("company_id").isJsonNull() ? store.find("users", "user_id", u.get("company_id").getAsString()) : null;
                // Type 1 marks companies, which are excluded. For example, each hand has type 0
                // and company_id 3, so all ten count when user 3 has park_id 1.
                return u.get("type").getAsInt() != 1 && company != null && company.get("park_id").getAsInt() == 1;
            }).size();
            Activity staff = Robolectric.buildActivity(StaffActivity.class).setup().get();
            TextView tab = staff.findViewById(R.id.tv_staff);
            TestServer.waitFor("staff count", () -> tab.getText().toString().equals("园区人员(" + total + ")"));
            RecyclerView rows = staff.findViewById(R.id.recycler);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
            // Right after the count appears, the adapter holds only the first page of ten rows.
            assertEquals(10, adapter.getData().size());
            // scrolling down loads the next pages
            TestServer.waitFor("all pages", () -> {
                // Each poll lays the list out again, so it reaches its end and asks for the next
                // page.
                layout(rows);
                return adapter.getData().size() == total;
            });

            // Laid out once more so that getChildAt(0) returns a bound row view.
            layout(rows);
            View first = rows.getChildAt(0);
            assertEquals("张三", text(first, R.id.tv_stuff_name));
            assertEquals("男 | 湖北武汉", text(first, R.id.tv_data));
            assertEquals("证件号: 420100199001010011", text(first, R.id.tv_card_num));
            // The last item is the last hand inserted, which shows that the final page was
            // appended after the earlier ones.
            assertEquals("员工10", ((StaffBean) adapter.getData().get(total - 1)).getName());
        } finally {
            // This runs even when an assertion or a waitFor fails, so the ten extra users do not
            // stay in the store for other tests.
            store.delete("users", hands::contains);
        }
    }

    private static void layout(RecyclerView rows) {
        // Uses fixed bounds of 1080 by 4000 pixels, because RecyclerView creates and binds child
        // views only during a measure and layout pass.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
