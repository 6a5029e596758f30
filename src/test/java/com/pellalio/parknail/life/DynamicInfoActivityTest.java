/*
 * Opens a Life post the way the list does and drives its comment dialog. User 4 comments on user
 * 5's post, replies to user 5's seeded comment, and deletes the comment it made. In a second test
 * user 4 reports the post through the more menu. Each test seeds a fresh post through postBy. The
 * list of comments is forced through measure and layout before its rows are clicked, and the
 * comments table in the store is counted after each step.
 */
package com.pellalio.parknail.life;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.http.RetrofitHelper;
import com.pellalio.parknail.ui.activity.life.DynamicInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import parkserver.Store;

/** A post opened from the Life list: comments, replies, deleting one's own comment, reporting another's post. */
@RunWith(RobolectricTestRunner.class)
public class DynamicInfoActivityTest {

    @Test
    public void commentReplyAndDeleteOwnComment() {
        TestServer.loginAs("13800000004");
        Store db = TestServer.get().store();
        // The post belongs to user 5, so logged-in user 4 is acting on someone else's post.
        int lifeId = postBy(5, db);
        DynamicInfoActivity info = open(lifeId);
        RecyclerView chat = info.findViewById(R.id.recycler_chat);

        info.findViewById(R.id.iv_comment).performClick();
        send("好看");
        // The post starts with one seeded comment, so a count of two means the new comment is
        // shown.
        TestServer.waitFor("the comment shown", () -> chat.getAdapter().getItemCount() == 2);
        // parent_id 0 marks a top-level comment.
        assertEquals(1, comments(db, lifeId, "好看", 0));

        // Another's comment is answered: the reply names that commenter.
        row(chat, 0).findViewById(R.id.tv_chat).performClick();
        send("谢谢");
        TestServer.waitFor("the reply shown", () -> chat.getAdapter().getItemCount() == 3);
        // The reply is stored with parent_id 5, which is user 5's id.
        assertEquals(1, comments(db, lifeId, "谢谢", 5));

        // One's own comment is deleted after confirming.
        row(chat, 1).findViewById(R.id.tv_chat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor("the comment removed", () -> chat.getAdapter().getItemCount() == 2);
        // The comment must also be gone from the store, not only from the list.
        assertEquals(0, comments(db, lifeId, "好看", 0));
    }

    @Test
    public void reportAnothersPost() {
        TestServer.loginAs("13800000004");
        Store db = TestServer.get().store();
        int lifeId = postBy(5, db);
        DynamicInfoActivity info = open(lifeId);
        // The more button is shown on another user's post.
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_more).getVisibility());
        info.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        TestServer.waitFor("the report", () -> "举报成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Expects exactly one report of kind life for this post, made by user 4.
        assertEquals(1, db.rows("reports", r -> "life".equals(r.get("kind").getAsString())
                && r.get("target").getAsInt() == lifeId && r.get("user_id").getAsInt() == 4).size());
    }

    /** A post by the given user with one comment of theirs. */
    private static int postBy(int user, Store db) {
        // A minimal post row; created_at is in seconds.
        JsonObject p = new JsonObject();
        p.addProperty("user_id", user);
        p.addProperty("content", "detail post");
        p.add("images", new JsonArray());
        p.addProperty("created_at", System.currentTimeMillis() / 1000);
        // insert assigns the life_id and returns the row, which is where the new id is read from.
        int lifeId = db.insert("lives", "life_id", p).get("life_id").getAsInt();
        JsonObject c = new JsonObject();
        c.addProperty("life_id", lifeId);
        c.addProperty("user_id", user);
        c.addProperty("parent_id", 0);
        c.addProperty("content", "first");
        db.insert("comments", "life_comment_id", c);
        return lifeId;
    }

    /** Opened as the Life list opens it: the row's post and its position. */
    private static DynamicInfoActivity open(int lifeId) {
        // Fetches the model through the app's own API helper and blocks for the first emission, so
        // the screen gets the same object the list would pass.
        Intent intent = new Intent()
                .putExtra("model_info", RetrofitHelper.getInstance().getApiHelper().showDynamicInfo(lifeId).blockingFirst())
                .putExtra("position", 0);
        return Robolectric.buildActivity(DynamicInfoActivity.class, intent).setup().get();
    }

    private static void send(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_input)).setText(text);
        // Both the input and the send button belong to the latest dialog, which is the one the
        // comment or reply tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
    }

    /**
     * Counts only user 4's comments that match the post, the content and the parent.
     */
    private static int comments(Store db, int lifeId, String content, int parentId) {
        return db.rows("comments", c -> c.get("life_id").getAsInt() == lifeId && content.equals(c.get("content").getAsString())
                && c.get("parent_id").getAsInt() == parentId && c.get("user_id").getAsInt() == 4).size();
    }

    private static View row(RecyclerView list, int position) {
        // Lays out the list at a fixed size so view holders exist; without a layout
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
