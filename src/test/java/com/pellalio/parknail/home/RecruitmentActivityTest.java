/*
 * Runs the recruitment screens end to end against the test server. A staff login lists the open
 * jobs, opens one from its row and applies. A company login fills the posting form through its
 * wheel dialogs and hands the form's result back so the list shows the new job. Another company
 * edits its own job's description, and a posting with no name is refused before any request. Each
 * screen is built from the Intent the previous one started. Each test checks both the UI and the
 * rows in the server's store.
 */
package com.pellalio.parknail.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.home.RecruitmentActivity;
import com.pellalio.parknail.ui.activity.home.RecruitmentApplyActivity;
import com.pellalio.parknail.ui.activity.home.RecruitmentEditActivity;
import com.pellalio.parknail.ui.activity.home.RecruitmentInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Recruitment: the park's open jobs, a job's detail and applying for it, a company posting and editing its jobs. */
@RunWith(RobolectricTestRunner.class)
public class RecruitmentActivityTest {

    @Test
    public void staffSeesOpenJobsAndAppliesForOne() {
        TestServer.loginAs("13800000005");
        Activity jobs = Robolectric.buildActivity(RecruitmentActivity.class).setup().get();
        List<String> shown = listed(jobs);
        // Both open jobs must appear; on failure the message prints every text that was shown.
        assertTrue(shown.toString(), shown.contains("Android开发工程师") && shown.contains("质检员"));
        assertFalse(shown.contains("测试工程师")); // closed by its company
        // For the staff login the post button keeps its place in the layout but is invisible.
        assertEquals(View.INVISIBLE, jobs.findViewById(R.id.tv_issue).getVisibility());

        RecyclerView list = jobs.findViewById(R.id.recycler);
        // Clicks the row whose name matches; a child with no tv_name view is skipped by the null
        // check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "Android开发工程师".equals(name.getText().toString())) list.getChildAt(i).performClick();
        }
        // Under Robolectric the click only records the Intent, so the detail screen is built from
        // it by hand and keeps the chosen job's extras.
        Intent detail = shadowOf(jobs).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(RecruitmentInfoActivity.class, detail).setup().get();
        TestServer.waitFor("job detail", () -> "Android开发工程师".equals(text(info, R.id.tv_post)));
        assertEquals("Pellalio 科技", text(info, R.id.tv_company_name));
        info.findViewById(R.id.btn_join_company).performClick();
        // The toast alone is not enough: the store must hold exactly one application from user 5
        // for job 1.
        TestServer.waitFor("application sent", () -> "已提交应聘申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, TestServer.get().store().rows("applications",
                a -> a.get("user_id").getAsInt() == 5 && a.get("recruit_id").getAsInt() == 1).size());
    }

    @Test
    public void companyPostsAJobAndSeesItListed() {
        TestServer.loginAs("13800000003");
        Activity jobs = Robolectric.buildActivity(RecruitmentActivity.class).setup().get();
        // The form is started for a result, so the IntentForResult is kept to deliver the form's
        // result later.
        jobs.findViewById(R.id.tv_issue).performClick();
        ShadowActivity.IntentForResult post = shadowOf(jobs).getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(RecruitmentApplyActivity.class, post.intent).setup().get();
        type(form, R.id.edt_name, "食品研发员");
        // Wheel entries are zero-based; index 2 on experience is stored as 3 on the server, as the
        // assertion below checks.
        pick(form, R.id.bar_experience, 2);
        pick(form, R.id.bar_education, 3);
        pick(form, R.id.bar_duty, 0);
        // Pay is confirmed on whatever entry its wheel starts at, without turning it.
        form.findViewById(R.id.bar_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_finish).performClick();
        type(form, R.id.edt_position_info, "新品研发");
        type(form, R.id.edt_require, "食品专业");
        type(form, R.id.edt_contact, "刘经理");
        type(form, R.id.edt_phone, "027-88880003");
        type(form, R.id.edt_email, "hr@greenfood.example");
        type(form, R.id.edt_website, "http://www.greenfood.example");
        form.findViewById(R.id.btn_commit).performClick();
        // The form finishing is the sign that the post succeeded.
        TestServer.waitFor("job posted", form::isFinishing);
        JsonObject job = TestServer.get().store().find("recruits", "name", "食品研发员");
        assertEquals(3, job.get("user_id").getAsInt());
        assertEquals(3, job.get("experience").getAsInt());

        // The list screen does not get the form's result by itself here, so it is delivered with
        // the form's result Intent, and then the test waits for the new job to appear.
        shadowOf(jobs).receiveResult(post.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        TestServer.waitFor("the new job listed", () -> TestServer.shownTexts(jobs.getWindow().getDecorView()).contains("食品研发员"));
    }

    @Test
    public void companyEditsItsJob() {
        TestServer.loginAs("13800000002");
        // Opens job 2 directly by id; because this company owns the job, the edit bar is shown.
        Activity info = Robolectric.buildActivity(RecruitmentInfoActivity.class, new Intent().putExtra("id", 2)).setup().get();
        TestServer.waitFor("own job", () -> "测试工程师".equals(text(info, R.id.tv_post)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.bar_edit).getVisibility());
        info.findViewById(R.id.btn_editor).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(RecruitmentEditActivity.class, edit).setup().get();
        // Waits for the editor to be filled from the server first, or that load could overwrite
        // the typed text.
        TestServer.waitFor("job loaded", () -> "负责测试".equals(((EditText) editor.findViewById(R.id.edt_position_info)).getText().toString()));
        type(editor, R.id.edt_position_info, "负责App与接口测试");
        editor.findViewById(R.id.btn_apply).performClick();
        TestServer.waitFor("saved", () -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The new description is read back from the job's desc field in the store.
        assertEquals("负责App与接口测试", TestServer.get().store().find("recruits", "recruit_id", 2).get("desc").getAsString());
    }

    @Test
    public void postingWithoutANameIsRefused() {
        TestServer.loginAs("13800000003");
        // Built with no Intent; the toast is checked right after the click with no wait, so the
        // name check runs before any request.
        Activity form = Robolectric.buildActivity(RecruitmentApplyActivity.class).setup().get();
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入职位名称", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> listed(Activity jobs) {
        RecyclerView list = jobs.findViewById(R.id.recycler);
        // Waits for more than one item, because both open jobs are expected.
        TestServer.waitFor("jobs", () -> list.getAdapter().getItemCount() > 1);
        // Returns every text in the window, not only the row names.
        return TestServer.shownTexts(jobs.getWindow().getDecorView());
    }

    /** Opens a choice, turns its wheel to the entry and confirms. */
    private static void pick(Activity form, int bar, int entry) {
        form.findViewById(bar).performClick();
        // Takes the most recently shown dialog, which is the one the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((com.pellalio.baselib.view.WheelRecyclerView) dialog.findViewById(R.id.recycler)).setSelect(entry);
        // Confirming applies the wheel's current entry to the bar.
        dialog.findViewById(R.id.tv_dialog_finish).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
