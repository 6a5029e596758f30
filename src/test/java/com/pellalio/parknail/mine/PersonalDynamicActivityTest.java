package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.adapter.PersonalAdapter;
import com.pellalio.parknail.ui.activity.mine.PersonalDynamicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import parkserver.Store;

/** One's own posts, opened from the Mine tab: the count and the posts grouped by day, newest first. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDynamicActivityTest {

    @Test
    public void ownPostsCountedAndGroupedByDay() {
        TestServer.loginAs("13800000005");
        ShadowChoreographer.setPaused(true); // frames come only as the clock moves on, so a screen that never settles ends
        Store db = TestServer.get().store();
        JsonObject p = new JsonObject();
        p.addProperty("user_id", 5);
        p.addProperty("content", "我的新动态");
        // Two images give the post a photo grid, which the end of the test watches.
        p.add("images", JsonParser.parseString("[\"/upload/park.png\", \"/upload/logo.png\"]"));
        // Seconds since the epoch, 1000 s ahead of now, so this post is the newest and heads the
        // first day group.
        p.addProperty("created_at", System.currentTimeMillis() / 1000 + 1000);
        db.insert("lives", "life_id", p);
        // Counted after the insert, so it includes the new post.
        int mine = db.rows("lives", x -> x.get("user_id").getAsInt() == 5).size();

        PersonalDynamicActivity own = Robolectric.buildActivity(PersonalDynamicActivity.class, new Intent()).setup().get();
        TextView count = own.findViewById(R.id.tv_count);
        TestServer.waitFor("the post count", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the frames that lay the screen out
            // With mine = 3 the label reads "共3条".
            return ("共" + mine + "条").equals(count.getText().toString());
        });
        PersonalAdapter groups = (PersonalAdapter) ((RecyclerView) own.findViewById(R.id.recycler)).getAdapter();
        // First day group, first post: the newest post.
        assertEquals("我的新动态", groups.getData().get(0).getData().get(0).getContent());
        // The day groups together hold every own post, none dropped or repeated.
        assertEquals(mine, groups.getData().stream().mapToInt(g -> g.getData().size()).sum());

        // the two-photo post's grid settles: once shown, it is not refreshed again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] refreshes = {0};
        RecyclerView posts = own.findViewById(R.id.recycler_small); // the day's posts, the first post's grid in its row
        ((RecyclerView) posts.getChildAt(0).findViewById(R.id.recycler_small)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        // Any further onChanged in this second would count as a refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, refreshes[0]);
    }
}
