/*
 * Tests one company's market recommendations against TestServer's store: applying with a cover and
 * photos, the empty-title check, and withdrawing a listed recommendation before editing or
 * deleting it. Each screen is built from the intent the previous one started. Results go back to
 * the caller through receiveResult with the finished screen's result code and intent. Assertions
 * read the views as well as the store's recommends rows and uploaded files. The status values used
 * here are 2 after an application, 1 once approved and 4 after cancelling. Every row created by
 * these tests has a title starting with 测试, which is how dropTestRows removes them after each
 * test.
 */
package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.model.RecommendBean;
import com.pellalio.parknail.ui.activity.service.MarketActivity;
import com.pellalio.parknail.ui.activity.service.MarketApplyActivity;
import com.pellalio.parknail.ui.activity.service.MarketEditActivity;
import com.pellalio.parknail.ui.activity.service.MarketInfoActivity;
import com.pellalio.parknail.ui.activity.service.MarketPhotoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import parkserver.Store;

/** Market recommendations of a company: applied with cover and photos, listed, edited, removed. */
@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {
    /**
     * The store is shared with the server, so rows written here are what the app loads, and rows
     * the app creates can be read back here.
     */
    private final Store store = TestServer.get().store();

    @After
    public void dropTestRows() {
        // Only rows with the test prefix are deleted, so the seeded rows stay for the other tests.
        store.delete("recommends", r -> r.get("title").getAsString().startsWith("测试"));
    }

    @Test
    public void applyWithCoverAndPhotosThenListedOnceApproved() {
        TestServer.loginAs("13800000002");
        Activity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        market.findViewById(R.id.tv_next).performClick();
        // The request intent is kept so the market screen can later be handed the apply screen's
        // result for it.
        Intent applyIntent = shadowOf(market).getNextStartedActivityForResult().intent;
        Activity apply = Robolectric.buildActivity(MarketApplyActivity.class, applyIntent).setup().get();
        apply.findViewById(R.id.iv_cover).performClick();
        // The cover tap opened the picker, and pick() answers it with a single file.
        pick(apply, TestServer.picture("cover.png"));

        apply.findViewById(R.id.bar_up_photo).performClick();
        IntentForResult photosIntent = shadowOf(apply).getNextStartedActivityForResult();
        Activity photos = Robolectric.buildActivity(MarketPhotoActivity.class, photosIntent.intent).setup().get();
        photos.findViewById(R.id.btn_add).performClick();
        pick(photos, TestServer.picture("hall.png"), TestServer.picture("desk.png"));
        photos.findViewById(R.id.btn_commit).performClick();
        // The photo screen's result goes back into the apply screen, which then marks the photos
        // as uploaded.
        shadowOf(apply).receiveResult(photosIntent.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        assertEquals("已上传", text(apply, R.id.tv_photo_type));

        type(apply, R.id.edt_title, "测试 园区快递代收");
        type(apply, R.id.edt_contact, "王经理");
        type(apply, R.id.edt_phone, "027-88880002");
        apply.findViewById(R.id.btn_commit).performClick();
        // The apply screen finishes only after its upload and request have completed.
        TestServer.waitFor("application sent", apply::isFinishing);

        JsonObject row = store.find("recommends", "title", "测试 园区快递代收");
        assertEquals(2, row.get("status").getAsInt());
        // Stored paths start with a slash and the file keys do not, so for example
        // "/upload/banner.png" is looked up as "upload/banner.png".
        assertNotNull(store.files.get(row.get("cover").getAsString().substring(1)));
        assertEquals(2, row.getAsJsonArray("images").size());
        for (int i = 0; i < 2; i++) assertNotNull(store.files.get(row.getAsJsonArray("images").get(i).getAsString().substring(1)));

        // the park approves it (its back office is not in the app); the list reloads on the result
        row.addProperty("status", 1);
        shadowOf(market).receiveResult(applyIntent, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        // The approved row must become the first row of the reloaded list.
        TestServer.waitFor("listed", () -> position(market, "测试 园区快递代收") == 0);
    }

    @Test
    public void applyWithoutTitleIsAskedForOne() {
        TestServer.loginAs("13800000002");
        // Built with no intent and with every field left empty.
        Activity apply = Robolectric.buildActivity(MarketApplyActivity.class).setup().get();
        apply.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledThenEditedAndAppliedAgain() {
        // listedWith inserts an approved row and waits until the list shows it.
        Activity market = listedWith("测试 咖啡外送");
        Activity info = openInfo(market, "测试 咖啡外送");
        cancel(info);

        // After the cancel, the same button opens the edit screen for a result.
        info.findViewById(R.id.btn_state).performClick();
        IntentForResult editIntent = shadowOf(info).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(MarketEditActivity.class, editIntent.intent).setup().get();
        assertEquals("测试 咖啡外送", text(edit, R.id.edt_title));
        // The edit screen is prefilled from the stored row, and its existing photos count as
        // already uploaded.
        assertEquals("已上传", text(edit, R.id.tv_photo_type));
        type(edit, R.id.edt_title, "测试 咖啡外送 每日两次");
        edit.findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor("edited application sent", edit::isFinishing);

        JsonObject again = store.find("recommends", "title", "测试 咖啡外送 每日两次");
        assertEquals(2, again.get("status").getAsInt());
        // The cover and the image were not changed in the edit, so they keep their stored paths.
        assertEquals("/upload/banner.png", again.get("cover").getAsString());
        assertEquals("/upload/park.png", again.getAsJsonArray("images").get(0).getAsString());
        shadowOf(info).receiveResult(editIntent.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The info screen closes itself once the edit screen's result reaches it.
        assertTrue(info.isFinishing());
    }

    @Test
    public void cancelledThenRemovedFromTheList() {
        Activity market = listedWith("测试 打印耗材");
        Activity info = openInfo(market, "测试 打印耗材");
        cancel(info);

        info.findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation first, and only the confirm tap sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor("removed", info::isFinishing);
        assertNull(store.find("recommends", "title", "测试 打印耗材"));
        // The info screen's own start intent serves as the request that the market screen started
        // it with. On that result the list reloads without the deleted row, so position() returns
        // -1.
        shadowOf(market).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals(-1, position(market, "测试 打印耗材"));
    }

    /** The market list of company 13800000002 once the park has approved its recommendation. */
    private Activity listedWith(String title) {
        TestServer.loginAs("13800000002");
        // The title is pasted into the JSON text unescaped, so it must not contain a double quote
        // or a backslash. created_at is the current time in whole seconds, because
        // currentTimeMillis is divided by 1000.
        store.insert("recommends", "id", JsonParser.parseString("{\"user_id\": 2, \"title\": \"" + title + "\", \"cover\": \"/upload/banner.png\","
                + " \"images\": [\"/upload/park.png\"], \"is_banner\": 0, \"username\": \"王经理\", \"mobile\": \"027-88880002\", \"status\": 1,"
                + " \"created_at\": " + System.currentTimeMillis() / 1000 + ", \"start_time\": 0, \"remark\": \"\"}").getAsJsonObject());
        Activity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        // A position of 0 or more means the reloaded list contains the inserted row.
        TestServer.waitFor("listed", () -> position(market, title) >= 0);
        return market;
    }

    private static Activity openInfo(Activity market, String title) {
        RecyclerView rows = market.findViewById(R.id.recycler);
        // The exact 1080 by 20000 size is tall enough to lay out every row, and
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        rows.findViewHolderForAdapterPosition(position(market, title)).itemView.performClick();
        // The row click started the info screen for a result, and the info screen is built from
        // that intent.
        Activity info = Robolectric.buildActivity(MarketInfoActivity.class, shadowOf(market).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(title, text(info, R.id.tv_content));
        return info;
    }

    /** The owner withdraws the running recommendation. */
    private void cancel(Activity info) {
        // Before the cancel, the button shows the withdraw label, which marks a recommendation
        // that is still running.
        assertEquals("取消申请", text(info, R.id.btn_state));
        info.findViewById(R.id.btn_state).performClick();
        // The label switches to the apply text only after the server has accepted the cancel.
        TestServer.waitFor("cancelled", () -> text(info, R.id.btn_state).equals("申请推介"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_delete).getVisibility());
        // The row is found through the title the info screen shows, and status 4 marks it as
        // cancelled.
        assertEquals(4, store.find("recommends", "title", text(info, R.id.tv_content)).get("status").getAsInt());
    }

    private static int position(Activity market, String title) {
        // Searches the adapter's data rather than the child views, so rows that are not laid out
        // are found too.
        List<?> data = ((BaseQuickAdapter<?, ?>) ((RecyclerView) market.findViewById(R.id.recycler)).getAdapter()).getData();
        // Returns the index of the first row with this title, or -1 when no row matches.
        for (int i = 0; i < data.size(); i++) if (title.equals(((RecommendBean) data.get(i)).getTitle())) return i;
        return -1;
    }

    /** The picker the screen opened hands back the files. */
    private static void pick(Activity a, File... files) {
        // The previous click must have started the picker for a result, or this check fails.
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("picker not opened", picker);
        List<LocalMedia> media = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            // Each file is marked as compressed and given itself as the compressed copy, so every
            // path the screen might read points at the test file.
            m.setCompressed(true);
            m.setCompressPath(f.getPath());
            media.add(m);
        }
        // PictureSelector packs the media list into a result intent, which is delivered as an
        // RESULT_OK answer to the picker's request.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(media));
        // the picker ignores taps less than 800 ms apart (wall clock)
        try {
            // 850 ms leaves a 50 ms margin over the 800 ms gap, and an interrupt fails the test
            // instead of being swallowed.
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
