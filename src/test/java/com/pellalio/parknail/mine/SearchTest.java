/*
 * Drives the company and dormitory pickers under Robolectric against TestServer. Each test inserts
 * and logs in a fresh user, builds the picker activity and waits for its list to load. It then
 * types a query, taps a result row and confirms, and checks both the server's user row and the
 * locally cached user info. The type helper must idle the main looper so that work the search box
 * posts with a delay of up to 500 ms runs. A separate test checks the toast shown when confirming
 * with nothing selected.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.mine.SearchCompanyActivity;
import com.pellalio.parknail.ui.activity.mine.SearchDormitoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Choosing one's company and dormitory from their lists and searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** A new staff member of Pellalio living in A栋101, logged in, so no seeded account changes. */
    private static JsonObject newStaff(String mobile) {
        // The fields mirror a users row: company_id is stored as a string and dormitory_id as a
        // number, which matches how the tests read them back with getAsString and getAsInt.
        JsonObject u = new JsonObject();
        u.addProperty("nickname", "王六");
        u.addProperty("name", "王六");
        u.addProperty("password", "123456");
        u.addProperty("mobile", mobile);
        u.addProperty("type", 0);
        u.addProperty("status", 1);
        u.addProperty("park_id", 1);
        u.addProperty("company_id", "2");
        u.addProperty("dormitory_id", 1);
        // The inserted object is the one returned, and the assertions on it later expect it to
        // show what the server writes into this row.
        TestServer.get().store().insert("users", "user_id", u);
        // Logging in with the new mobile makes the pickers act on this user and not on a seeded
        // account.
        TestServer.loginAs(mobile);
        return u;
    }

    /**
     * Sets the search box text, then advances the paused main looper by 500 ms so that text-change
     * handlers, and anything they post with a delay up to that long, get to run.
     */
    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.edt_search)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void clickRow(Activity screen, RecyclerView list, int position) {
        TestServer.shownTexts(screen.getWindow().getDecorView());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must be one of the rows already bound on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void companySearchedAndChosen() {
        JsonObject me = newStaff("13800000091");
        Activity screen = Robolectric.buildActivity(SearchCompanyActivity.class).setup().get();
        RecyclerView all = screen.findViewById(R.id.recycler);
        // The list fills asynchronously, so waitFor polls until at least four companies are shown.
        TestServer.waitFor("the companies", () -> TestServer.rows(all) >= 4);
        List<String> shown = TestServer.shownTexts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Pellalio 科技") && shown.contains("绿源食品"));

        type(screen, "绿源");
        // Search results appear in a separate RecyclerView that stays hidden until a query
        // returns, so the wait checks visibility as well as the row count.
        RecyclerView found = screen.findViewById(R.id.recycler_search);
        TestServer.waitFor("the search", () -> found.getVisibility() == View.VISIBLE && TestServer.rows(found) == 2);
        // Row 1 of the two results is picked, and the assertions below expect it to be the company
        // with id 3.
        clickRow(screen, found, 1);
        screen.findViewById(R.id.tv_next).performClick();
        // The activity finishes only once the change has gone through, so waiting on isFinishing
        // orders the assertions after the update.
        TestServer.waitFor("the change", screen::isFinishing);
        assertEquals("3", me.get("company_id").getAsString());
        assertEquals("绿源食品", UserConfig.getUserInfo().getIn_company().getName());
    }

    @Test
    public void companyMustBeChosenBeforeConfirming() {
        TestServer.get();
        UserConfig.setRequestToken("");
        Activity screen = Robolectric.buildActivity(SearchCompanyActivity.class).setup().get();
        // The toast is read straight away without waiting, so the refusal must happen during the
        // click itself.
        screen.findViewById(R.id.tv_next).performClick();
        assertEquals("请先选择企业!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dormitorySearchedAndChosen() {
        JsonObject me = newStaff("13800000092");
        Activity screen = Robolectric.buildActivity(SearchDormitoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Two dormitories are listed before searching, and the search results then replace the
        // contents of this same list.
        TestServer.waitFor("the dormitories", () -> TestServer.rows(list) == 2);

        type(screen, "102");
        TestServer.waitFor("the search", () -> TestServer.rows(list) == 1);
        assertTrue(TestServer.shownTexts(screen.getWindow().getDecorView()).contains("A栋102"));
        clickRow(screen, list, 0);
        screen.findViewById(R.id.tv_next).performClick();
        // Changing the dormitory asks for confirmation in a dialog, and its confirm button must be
        // tapped before the activity finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor("the change", screen::isFinishing);
        // dormitory_id goes from 1 to 2, the dormitory whose number is A栋102.
        assertEquals(2, me.get("dormitory_id").getAsInt());
        assertEquals("A栋102", UserConfig.getUserInfo().getDormitory().getNum());
    }
}
