/*
 * Drives the door-authority flow against the shared TestServer. It logs in as a company user,
 * waits for the door list, taps a door, and builds the setting screen from the intent that tap
 * started. One test grants a door to a staff member and checks the grant both in the server's
 * store and on the row's label. The other clears the request token so a staff page fails, logs in
 * again and checks that tapping the failed footer loads the rest.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.gson.JsonParser;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.mine.AuthorityManagerActivity;
import com.pellalio.parknail.ui.activity.mine.AuthoritySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import parkserver.Store;

/** Authorities: AuthorityManagerActivity lists the company's doors, AuthoritySettingActivity grants one to a staff member. */
@RunWith(RobolectricTestRunner.class)
public class AuthorityManagerActivityTest {

    @Test
    public void doorIsGrantedToStaffMember() {
        TestServer.loginAs("13800000002");
        Activity doors = Robolectric.buildActivity(AuthorityManagerActivity.class).setup().get();
        RecyclerView list = doors.findViewById(R.id.recycler);
        TestServer.waitFor("the doors", () -> list.getAdapter().getItemCount() == 3); // spacer + 2 doors
        View first = row(list, 1);
        assertEquals("A栋大门", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.performClick();

        // The click only records an intent on the shadow, so the setting screen is built from that
        // intent by hand and gets the door's extras from it.
        Activity setting = Robolectric.buildActivity(AuthoritySettingActivity.class, shadowOf(doors).getNextStartedActivity()).setup().get();
        assertEquals("A栋大门", ((TextView) setting.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView staff = setting.findViewById(R.id.recycler);
        // At least two items are needed because the row read below sits at position 1.
        TestServer.waitFor("the staff", () -> staff.getAdapter().getItemCount() >= 2);
        View zhang = row(staff, 1);
        assertEquals("13800000004", ((TextView) zhang.findViewById(R.id.tv_mobile_phone)).getText().toString());
        zhang.findViewById(R.id.tv_select).performClick();
        // The server must hold a grant row for code DOOR-A1 and mobile 13800000004 with authority
        // 1, which shows the tap reached the server and not just the screen.
        TestServer.waitFor("the grant on the server", () -> !TestServer.get().store().rows("grants",
                g -> g.get("code").getAsString().equals("DOOR-A1") && g.get("mobile").getAsString().equals("13800000004")
                        && g.get("authority").getAsInt() == 1).isEmpty());
        // The row is fetched again on each poll instead of reusing the earlier view, since the
        // adapter may rebind or replace its holder once the grant lands.
        TestServer.waitFor("the row to show the grant", () -> "取消分配".equals(((TextView) row(staff, 1).findViewById(R.id.tv_select)).getText().toString()));
    }

    @Test
    public void failedNextPageOfStaffIsAskedForAgain() {
        TestServer.loginAs("13800000002");
        Store store = TestServer.get().store();
        // eleven more staff at the company, so its staff take two pages
        for (int i = 10; i <= 20; i++) {
            // With i running from 10 to 20 this inserts eleven users, mobiles 13900000010 to
            // 13900000020, each with type 0 and company_id "2", so they match the filter below.
            store.insert("users", "user_id", JsonParser.parseString("{\"name\": \"门卫" + i + "\", \"mobile\": \"139000000" + i
                    + "\", \"avatar\": \"\", \"type\": 0, \"company_id\": \"2\"}").getAsJsonObject());
        }
        // The total counts every non-type-1 user of company 2, seeded ones included, so the final
        // check doesn't depend on how many the seed holds.
        int total = store.rows("users", u -> u.get("type").getAsInt() != 1 && u.has("company_id") && !u.get("company_id").isJsonNull()
                && u.get("company_id").getAsString().equals("2")).size();
        // The finally removes the inserted users by their name prefix, so the shared store returns
        // to its seed for other tests even when an assertion fails.
        try {
            Activity doors = Robolectric.buildActivity(AuthorityManagerActivity.class).setup().get();
            RecyclerView list = doors.findViewById(R.id.recycler);
            TestServer.waitFor("the doors", () -> list.getAdapter().getItemCount() == 3);
            row(list, 1).performClick();
            Activity setting = Robolectric.buildActivity(AuthoritySettingActivity.class, shadowOf(doors).getNextStartedActivity()).setup().get();
            RecyclerView staff = setting.findViewById(R.id.recycler);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) staff.getAdapter();
            // The first page holds ten rows; the remaining staff can only arrive through a second
            // request.
            TestServer.waitFor("the first page", () -> adapter.getData().size() == 10);
            // the session is lost while the next page loads: that page fails
            UserConfig.setRequestToken("");
            TestServer.waitFor("the failed page", () -> {
                // Measuring and laying out on each poll brings the load-more footer into view,
                // which is what sends the next-page request. The 20000 px height keeps every row
                // and the footer inside the laid-out area.
                staff.measure(0, 0);
                staff.layout(0, 0, 1080, 20000);
                return adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail;
            });
            // logged in again, the user taps the failed row to retry
            TestServer.loginAs("13800000002");
            // The adapter's last position is the load-more footer in its Fail state, and clicking
            // it asks for the page again.
            staff.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.performClick();
            TestServer.waitFor("the second page", () -> adapter.getData().size() == total);
        } finally {
            store.delete("users", u -> u.has("name") && u.get("name").getAsString().startsWith("门卫"));
        }
    }

    /**
     * The list is measured and laid out at 1080 by 1920 so it creates view holders. A position
     * outside that area has no holder, and reading its itemView then throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
