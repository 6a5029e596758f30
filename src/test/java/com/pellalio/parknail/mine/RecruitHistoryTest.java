/*
 * Checks three recruitment lists against TestServer: a job seeker's applications, with deletion
 * and paging; a company's applicants, with dialing; and a company's own jobs, with paging. listed
 * waits for a non-empty adapter, scrolledTo forces a layout tall enough for the list's load-more
 * to run, and clickInRow clicks a view inside a bound row. The paging tests insert extra rows and
 * delete them again in finally blocks, so later tests see the store as before.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.home.RecruitmentApplyActivity;
import com.pellalio.parknail.ui.activity.mine.HistoryActivity;
import com.pellalio.parknail.ui.activity.mine.HistoryRecruitActivity;
import com.pellalio.parknail.ui.activity.mine.RecruitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import parkserver.Store;

/** Recruitment records: a job seeker's applications, a company's applicants and its own jobs. */
@RunWith(RobolectricTestRunner.class)
public class RecruitHistoryTest {

    /**
     * Returns only once the adapter holds at least one item, so callers can lay out rows and read
     * their texts.
     */
    private static RecyclerView listed(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        TestServer.waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Lays the whole list out, so it reaches its end and loads on until it holds the given rows. */
    private static void scrolledTo(RecyclerView list, int rows) {
        list.measure(0, 0);
        // The bounds are 1080 by 20000 pixels, tall enough to bind every row and reach the list's
        // end.
        list.layout(0, 0, 1080, 20000);
        // getData counts every item in the adapter, headers included, so rows is compared against
        // the total.
        TestServer.waitFor("the second page", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows);
    }

    private static void clickInRow(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // lay the list out first.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void historyListsMyApplicationsAndDeletesTheChecked() {
        TestServer.loginAs("13800000005");
        Store store = TestServer.get().store();
        JsonObject applied = new JsonObject();
        applied.addProperty("user_id", 5);
        applied.addProperty("recruit_id", 1);
        // A fixed timestamp in seconds whose day the list shows as a date header, checked in the
        // assertion below.
        applied.addProperty("created_at", 1741100000L);
        // The id assigned by insert is kept so the deletion can be confirmed on the server.
        int id = store.insert("applications", "id", applied).get("id").getAsInt();

        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = listed(history);
        List<String> shown = TestServer.shownTexts(history.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Android开发工程师") && shown.contains("2025-03-04"));

        history.findViewById(R.id.tv_delete).performClick();
        // Laying the screen out again binds the rows in delete mode, so the check boxes exist
        // before one is clicked.
        TestServer.shownTexts(history.getWindow().getDecorView());
        // Position 1 is the application; position 0 is its date header.
        clickInRow(list, 1, R.id.iv_check);
        history.findViewById(R.id.btn_bottom).performClick();
        // A count of zero means the date header went away along with its only application.
        TestServer.waitFor("the deletion", () -> store.find("applications", "id", id) == null && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void historyPagesOnWhenTenApplicationsShareADate() {
        TestServer.loginAs("13800000005");
        Store store = TestServer.get().store();
        // The twelve applications are one second apart, so all share one date header and the
        // second page adds only the last two.
        for (int i = 0; i < 12; i++) {
            JsonObject applied = new JsonObject();
            applied.addProperty("user_id", 5);
            applied.addProperty("recruit_id", 1);
            applied.addProperty("created_at", 1741100000L + i);
            store.insert("applications", "id", applied);
        }
        try {
            Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
            // one date header and its twelve applications, the last two from the second page
            scrolledTo(listed(history), 13);
        } finally {
            // Deletes every application of user 5, including any that earlier tests left behind.
            store.delete("applications", a -> a.get("user_id").getAsInt() == 5);
        }
    }

    @Test
    public void companySeesItsApplicantsAndCallsOne() {
        TestServer.loginAs("13800000003");
        Activity applicants = Robolectric.buildActivity(HistoryRecruitActivity.class).setup().get();
        RecyclerView list = listed(applicants);
        List<String> shown = TestServer.shownTexts(applicants.getWindow().getDecorView());
        // The applicant's name and job title come from the seeded data for this company account.
        assertTrue(shown.toString(), shown.contains("张三") && shown.contains("质检员"));

        clickInRow(list, 0, R.id.tv_consult);
        Intent dial = shadowOf(applicants).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());
    }

    @Test
    public void companyListsItsJobsAndOpensPublishing() {
        TestServer.loginAs("13800000002");
        Activity jobs = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        listed(jobs);
        List<String> shown = TestServer.shownTexts(jobs.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Android开发工程师") && shown.contains("测试工程师"));

        jobs.findViewById(R.id.tv_next).performClick();
        // tv_next on the jobs list opens the job publishing screen.
        assertEquals(RecruitmentApplyActivity.class.getName(), shadowOf(jobs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companyJobsPageOnPastTen() {
        TestServer.loginAs("13800000002");
        Store store = TestServer.get().store();
        for (int i = 0; i < 10; i++) {
            // deepCopy keeps the seeded job unchanged; removing recruit_id keeps recruit 1's id
            // out of the copy passed to insert.
            JsonObject job = store.find("recruits", "recruit_id", 1).deepCopy();
            job.remove("recruit_id");
            job.addProperty("name", "测试岗位" + i);
            store.insert("recruits", "recruit_id", job);
        }
        try {
            Activity jobs = Robolectric.buildActivity(RecruitActivity.class).setup().get();
            // The twelve rows are these ten copies plus two jobs already stored for this company.
            scrolledTo(listed(jobs), 12);
        } finally {
            // Copies are found by their name prefix, so the seeded jobs survive cleanup.
            store.delete("recruits", x -> x.get("name").getAsString().startsWith("测试岗位"));
        }
    }
}
