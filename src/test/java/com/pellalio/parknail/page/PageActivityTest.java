/*
 * Builds PageActivity from an intent carrying an ImagePagerModel under "model_info", the way its
 * callers do. It then reads the title, the pager's image views and the result intent. The first
 * test opens at index 1 of three TestServer URLs, deletes that picture and checks the list
 * returned on back. The second passes "switch" as false and checks the delete icon is invisible.
 * The third shows a fetched picture reaches an ImageView only once the main looper runs.
 */
package com.pellalio.parknail.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.model.ImagePagerModel;
import com.pellalio.parknail.ui.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The picture pager the post and register screens open on the pictures they pass. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    @Test
    public void opensOnThePassedPictureAndDeletingOneReturnsTheRest() {
        String host = TestServer.get().baseUrl();
        ImagePagerModel model = new ImagePagerModel();
        model.setImageList(new ArrayList<>(Arrays.asList(host + "upload/logo.png", host + "upload/park.png", host + "upload/banner.png")));
        model.setPosition(1);
        // as IssueDynamicActivity opens it for a tapped picture
        Activity page = Robolectric.buildActivity(PageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("model_info", model)).setup().get();
        ViewPager pager = page.findViewById(R.id.page);
        // The title is the one-based position over the count, so index 1 of three pictures shows
        // "2/3".
        assertEquals("2/3", title(page));
        TestServer.waitFor("the picture from the server", () -> shown(pager) != null);

        page.findViewById(R.id.iv_delete).performClick();
        // Deleting the middle picture leaves two, and the pager stays at index 1, now the last
        // one, so the title reads "2/2".
        assertEquals("2/2", title(page));
        page.findViewById(R.id.iv_back).performClick();
        // Going back finishes with a result whose model must hold the list without the deleted
        // park.png, in the original order.
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Arrays.asList(host + "upload/logo.png", host + "upload/banner.png"),
                ((ImagePagerModel) result.getParcelableExtra("model_info")).getImageList());
    }

    @Test
    public void viewerOnlyHasNoDelete() {
        ImagePagerModel model = new ImagePagerModel();
        model.setImageList(new ArrayList<>(Arrays.asList(TestServer.get().baseUrl() + "upload/logo.png")));
        // as RegisterActivity shows a chosen logo
        Activity page = Robolectric.buildActivity(PageActivity.class, new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)
                .putExtra("model_info", model).putExtra("switch", false)).setup().get();
        assertEquals("1/1", title(page));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void pictureIsPutOnScreenByTheMainThread() throws InterruptedException {
        ImagePagerModel model = new ImagePagerModel();
        // a picture Glide has not cached yet
        model.setImageList(new ArrayList<>(Arrays.asList(TestServer.get().baseUrl() + "upload/park.png?v=" + System.nanoTime())));
        Activity page = Robolectric.buildActivity(PageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("model_info", model)).setup().get();
        ViewPager pager = page.findViewById(R.id.page);
        // Glide loads on its own threads; while the main looper does not run, nothing is shown
        for (int i = 0; i < 100; i++) {
            assertNull(shown(pager));
            Thread.sleep(20);
        }
        TestServer.waitFor("the picture from the server", () -> shown(pager) != null);
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    // The current page's picture once loaded, else null.
    private static Object shown(ViewPager pager) {
        // Every child is scanned because the pager may keep neighbouring pages as children too,
        // and the first child with a drawable is returned. Each child is cast to ImageView, so a
        // page of any other view type would throw.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView v = (ImageView) pager.getChildAt(i);
            if (v.getDrawable() != null) return v.getDrawable();
        }
        return null;
    }
}
