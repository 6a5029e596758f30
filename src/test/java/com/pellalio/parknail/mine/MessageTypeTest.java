/*
 * Tests MessageTypeActivity, which open builds with a type extra: 1 for system messages and 2 for
 * like and comment notices. listed waits until the list holds at least the expected number of
 * rows. Each test checks the texts shown, then taps the first row and expects a screen tied to
 * that message. The notice test inserts its own notice into the store and finally clears the list,
 * which must also empty the store for that user.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.home.EnterStateActivity;
import com.pellalio.parknail.ui.activity.life.DynamicInfoActivity;
import com.pellalio.parknail.ui.activity.mine.MessageTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import parkserver.Store;

/** The message centre: system messages, and the notices of likes and comments, which can be cleared. */
@RunWith(RobolectricTestRunner.class)
public class MessageTypeTest {

    private static Activity open(int type) {
        // The screen decides which messages to load from the type extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageTypeActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MessageTypeActivity.class, intent).setup().get();
    }

    private static RecyclerView listed(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // The count is a minimum, so seeded data beyond it does not fail the wait.
        TestServer.waitFor("the messages", () -> TestServer.rows(list) >= count);
        TestServer.shownTexts(screen.getWindow().getDecorView());
        return list;
    }

    @Test
    public void systemMessagesListed() {
        TestServer.loginAs("13800000004");
        Activity screen = open(1);
        RecyclerView list = listed(screen, 2);
        List<String> shown = TestServer.shownTexts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("系统通知") && shown.contains("预约成功"));

        // a message about the entry application opens its progress
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first system message concerns the entry application, so tapping it starts
        // EnterStateActivity.
        assertEquals(EnterStateActivity.class.getName(), TestServer.waitForStart(screen).getComponent().getClassName());
    }

    @Test
    public void lifeNoticesOpenThePostAndAreCleared() {
        TestServer.loginAs("13800000005");
        Store store = TestServer.get().store();
        JsonObject notice = new JsonObject();
        // The notice is written straight into the store before the screen opens: user 4 liked post
        // 2 of user 5, and it is unread.
        notice.addProperty("user_id", 5);
        notice.addProperty("from_id", 4);
        notice.addProperty("life_id", 2);
        notice.addProperty("content", "");
        notice.addProperty("remark", "赞了你的动态");
        notice.addProperty("updated_at", 1741600500L);
        notice.addProperty("read", false);
        store.insert("notices", "id", notice);

        Activity screen = open(2);
        RecyclerView list = listed(screen, 1);
        List<String> shown = TestServer.shownTexts(screen.getWindow().getDecorView());
        // The row shows the sender's name, resolved from from_id, together with the remark.
        assertTrue(shown.toString(), shown.contains("张三") && shown.contains("赞了你的动态"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(DynamicInfoActivity.class.getName(), TestServer.waitForStart(screen).getComponent().getClassName());

        // The tv_next action clears the notices.
        screen.findViewById(R.id.tv_next).performClick();
        TestServer.waitFor("the clearing", () -> TestServer.rows(list) == 0);
        // Every notice for user 5 must be gone from the store, not just the one this test added.
        assertTrue(store.rows("notices", n -> n.get("user_id").getAsInt() == 5).isEmpty());
    }
}
