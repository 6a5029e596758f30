/*
 * Drives MainActivity's Service tab under Robolectric against the TestServer. Each test first sets
 * the login state, either by clearing the request token or by calling TestServer.loginAs with an
 * account's phone number. tap then builds a fresh MainActivity, switches to the Service tab,
 * clicks one tile and returns the Intent of the screen that click starts, or null if none starts.
 * The tests cover the redirect to login with its toast, a tile that needs no login, and a tile
 * refused for the logged-in account with a toast. The last test opens StaffActivity directly and
 * waits for its park tab to show park 1's introduction from the store.
 */
package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.MainActivity;
import com.pellalio.parknail.ui.activity.home.ArticleActivity;
import com.pellalio.parknail.ui.activity.login.LoginActivity;
import com.pellalio.parknail.ui.activity.service.AdviceActivity;
import com.pellalio.parknail.ui.activity.service.StaffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's Service tab: tiles route by login state and user type; the park tab of the staff screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

    /** MainActivity with the Service tab chosen; the tile is clicked, the started screen returned. */
    static Intent tap(int tile) {
        TestServer.get();
        // Location is granted up front, so MainActivity's start finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.radio_service)).performClick();
        // Runs the tasks the click posted to the main looper, so the fragment switch is done
        // before the tab's view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The home tab has tiles of the same ids: look in the Service tab only.
        View tab = main.getSupportFragmentManager().findFragmentByTag("ServiceFragment").requireView();
        // Drops the activities MainActivity started during its own setup, so the next started
        // activity can only come from the tile click.
        shadowOf(main).clearNextStartedActivities();
        tab.findViewById(tile).performClick();
        // This is null when the click starts nothing, as in the refused-tile test.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutTileOpensLogin() {
        UserConfig.setRequestToken("");
        // With the token cleared, the suggest tile starts LoginActivity instead of AdviceActivity.
        assertEquals(LoginActivity.class.getName(), tap(R.id.iv_suggest).getComponent().getClassName());
        assertEquals("请先登录!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInTileOpensItsScreen() {
        TestServer.loginAs("13800000002");
        assertEquals(AdviceActivity.class.getName(), tap(R.id.iv_suggest).getComponent().getClassName());
    }

    @Test
    public void openTileNeedsNoLogin() {
        UserConfig.setRequestToken("");
        Intent next = tap(R.id.iv_research);
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra's default of 0 would show a missing extra, so reading 2 proves the tile set
        // it.
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void typeGatedTileRefusesCompany() {
        TestServer.loginAs("13800000002");
        // For this account no activity is started and only the permission toast is shown.
        assertNull(tap(R.id.iv_energy));
        assertEquals("您没有该功能的使用权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parkTabShowsUsersPark() {
        TestServer.loginAs("13800000001");
        Activity staff = Robolectric.buildActivity(StaffActivity.class).setup().get();
        staff.findViewById(R.id.bar_park_info).performClick();
        // The expected text is read from park 1's row in the server's store, so the test follows
        // the seeded data rather than a literal.
        String introduce = TestServer.get().store().find("parks", "id", 1).get("introduce").getAsString();
        // Polls because the park text arrives after the click returns, and the view may not exist
        // until the tab is built.
        TestServer.waitFor("park introduction", () -> staff.findViewById(R.id.tv_park_info) != null
                && introduce.equals(((TextView) staff.findViewById(R.id.tv_park_info)).getText().toString()));
    }
}
