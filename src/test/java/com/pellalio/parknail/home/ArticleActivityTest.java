/*
 * Drives the notices screen against the test server. It seeds ten extra notices in the server's
 * store, opens the list with type 3, waits for the first page and then for the second, and opens
 * one notice in the detail screen to check its web view content. The store outlives the test, so
 * the seeded rows are deleted in finally whatever the outcome.
 */
package com.pellalio.parknail.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.adapter.ArticleAdapter;
import com.pellalio.parknail.ui.activity.home.ArticleActivity;
import com.pellalio.parknail.ui.activity.home.ArticleInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parkserver.Store;

/** The notices list the Home tab opens, paged, and one notice. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    @Test
    public void noticesPageInAndOneOpens() {
        TestServer.loginAs("13800000004");
        Store store = TestServer.get().store();
        // Ten older notices of the user's park beside the two seeded: two pages of ten.
        for (int i = 1; i <= 10; i++) {
            // Each notice gets a created_at one second after the previous one; the check on the
            // second page expects number 1, the smallest value, in the last place.
            store.insert("articles", "article_id", notice("往期通知 " + i, 1700000000 + i));
        }
        try {
            ArticleActivity screen = Robolectric.buildActivity(ArticleActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("type", 3)).setup().get();
            assertEquals("政务党建", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            RecyclerView list = screen.findViewById(R.id.recycler);
            ArticleAdapter adapter = (ArticleAdapter) list.getAdapter();
            // The first answer holds 10 rows, a full page out of the 12 notices.
            TestServer.waitFor("first page", () -> adapter.getData().size() == 10);
            // Scrolled to the end, the list asks for the next page.
            list.measure(0, 0);
            // Laying the list out very tall makes every loaded row visible, which lets the adapter
            // ask for the remaining two.
            list.layout(0, 0, 1080, 100000);
            TestServer.waitFor("second page", () -> adapter.getData().size() == 12);
            assertEquals("往期通知 1", adapter.getData().get(11).getTitle());

            // Tapping a seeded notice starts the detail screen; its intent is then replayed into a
            // real ArticleInfoActivity.
            TestServer.clickRow(list, "企业年报申报提醒");
            Intent open = shadowOf(screen).getNextStartedActivity();
            ArticleInfoActivity info = Robolectric.buildActivity(ArticleInfoActivity.class, open).setup().get();
            WebView web = info.findViewById(R.id.web_view);
            // The detail arrives asynchronously and goes to loadDataWithBaseURL, so the shadow
            // holds it only once loaded.
            TestServer.waitFor("the notice", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains("企业年报申报提醒") && page.contains("请于6月30日前完成年报。"));
        } finally {
            // Matches the title prefix that notice() is given, so the two seeded notices stay in
            // place.
            store.delete("articles", a -> a.get("title").getAsString().startsWith("往期通知"));
        }
    }

    /**
     * Builds a store row for a type 3 notice in park 1, the type the screen is opened with; the
     * content is the title wrapped in a paragraph.
     */
    private static JsonObject notice(String title, long created) {
        JsonObject a = new JsonObject();
        a.addProperty("type", 3);
        a.addProperty("park_id", 1);
        a.addProperty("title", title);
        a.addProperty("cover", "");
        a.addProperty("read_num", 0);
        a.addProperty("created_at", created);
        a.addProperty("content", "<p>" + title + "</p>");
        return a;
    }
}
