/*
 * Tests MainActivity's Life tab. When logged out, choosing the tab must start LoginActivity. When
 * logged in, eleven newly seeded posts fill a first page of ten, and scrolling to the end loads
 * the rest. The newest post is then praised and deleted after confirmation. lifeTab builds
 * MainActivity with location permission and clicks the Life radio button. layout must run before
 * row, because row only looks up holders that already exist.
 */
package com.pellalio.parknail.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.adapter.DynamicAdapter;
import com.pellalio.parknail.ui.activity.MainActivity;
import com.pellalio.parknail.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import parkserver.Store;

/** MainActivity's Life tab: login first, then the posts list with paging, praise and deleting one's own. */
@RunWith(RobolectricTestRunner.class)
public class LifeFragmentTest {

    @Test
    public void loggedOutLifeTabAsksForLogin() {
        // Starts the test server first, then clears the token so the app is logged out.
        TestServer.get();
        UserConfig.setRequestToken("");
        Activity main = lifeTab();
        assertEquals(LoginActivity.class.getName(), TestServer.waitForStart(main).getComponent().getClassName());
    }

    @Test
    public void listPagesPraisesAndDeletesOwnPost() {
        TestServer.loginAs("13800000004");
        Store db = TestServer.get().store();
        long now = System.currentTimeMillis() / 1000;
        // Eleven posts is one more than the first page of ten, so a second request is needed.
        for (int i = 0; i < 11; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("user_id", 4);
            p.addProperty("content", "paging " + i);
            p.add("images", new JsonArray());
            // Offsets of 100000 s plus i make these the newest posts, and paging 10 the newest of
            // all, which is checked at row 0.
            p.addProperty("created_at", now + 100000 + i); // newest of all, ahead of other tests' posts
            db.insert("lives", "life_id", p);
        }
        FragmentActivity main = lifeTab();
        TestServer.waitFor("the Life tab", () -> main.getSupportFragmentManager().findFragmentByTag("LifeFragment") != null);
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("LifeFragment").requireView().findViewById(R.id.recycler);
        // Waits for at least ten, then asserts exactly ten, which is the first page.
        TestServer.waitFor("the first page", () -> list.getAdapter() != null && ((DynamicAdapter) list.getAdapter()).getData().size() >= 10);
        DynamicAdapter adapter = (DynamicAdapter) list.getAdapter();
        assertEquals(10, adapter.getData().size());
        // Scrolled to the end, the load-more footer asks for the next page.
        layout(list);
        list.scrollToPosition(adapter.getItemCount() - 1);
        layout(list);
        // The second page must bring the list up to every post in the store.
        int total = db.rows("lives").size();
        TestServer.waitFor("the second page", () -> adapter.getData().size() == total);

        list.scrollToPosition(0);
        layout(list);
        int lifeId = adapter.getData().get(0).getLife_id();
        assertEquals("paging 10", adapter.getData().get(0).getContent());
        row(list, 0).findViewById(R.id.ll_has_like).performClick();
        // row is looked up again on each poll because the holder at position 0 may be rebound
        // after the praise.
        TestServer.waitFor("the praise", () -> "1".equals(((TextView) row(list, 0).findViewById(R.id.tv_like_number)).getText().toString()));
        assertEquals(1, db.rows("praises", x -> x.get("life_id").getAsInt() == lifeId && x.get("user_id").getAsInt() == 4).size());

        View delete = row(list, 0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Waits for the deletion in the store first, then for the adapter to drop the row.
        TestServer.waitFor("the deletion", () -> db.find("lives", "life_id", lifeId) == null);
        TestServer.waitFor("the row gone", () -> adapter.getData().get(0).getLife_id() != lifeId);
        // Exactly one row fewer than before the deletion.
        assertEquals(total - 1, adapter.getData().size());
    }

    private static FragmentActivity lifeTab() {
        // Location permission is granted before MainActivity is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((RadioButton) main.findViewById(R.id.radio_life)).performClick();
        return main;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView list, int position) {
        // Does no layout itself; the caller must lay out the list first or the holder lookup
        // returns null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
