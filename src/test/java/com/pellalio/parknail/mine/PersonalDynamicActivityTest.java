package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.adapter.PersonalAdapter;
import com.pellalio.parknail.ui.activity.mine.PersonalDynamicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import parkserver.Store;

/** One's own posts, opened from the Mine tab: the count and the posts grouped by day, newest first. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDynamicActivityTest {

    @Test
    public void ownPostsCountedAndGroupedByDay() {
        TestServer.loginAs("13800000005");
        Store db = TestServer.get().store();
        JsonObject p = new JsonObject();
        p.addProperty("user_id", 5);
        p.addProperty("content", "我的新动态");
        p.add("images", new JsonArray());
        p.addProperty("created_at", System.currentTimeMillis() / 1000 + 1000);
        db.insert("lives", "life_id", p);
        int mine = db.rows("lives", x -> x.get("user_id").getAsInt() == 5).size();

        PersonalDynamicActivity own = Robolectric.buildActivity(PersonalDynamicActivity.class, new Intent()).setup().get();
        TextView count = own.findViewById(R.id.tv_count);
        TestServer.waitFor("the post count", () -> ("共" + mine + "条").equals(count.getText().toString()));
        PersonalAdapter groups = (PersonalAdapter) ((RecyclerView) own.findViewById(R.id.recycler)).getAdapter();
        assertEquals("我的新动态", groups.getData().get(0).getData().get(0).getContent());
        assertEquals(mine, groups.getData().stream().mapToInt(g -> g.getData().size()).sum());
    }
}
