/*
 * Starts MainActivity on its Home tab against the test server and checks what the tab loads. start
 * calls TestServer.get and grants fine location before building the activity. The first test, as a
 * logged-in user, waits for banners, notices and a delayed popup, checks the user's park and
 * checks that tapping the popup opens an article. The second test, as a guest, waits for the
 * location SDK's error, then hands in a fix by hand and checks the nearest park and the weather
 * failure toast.
 */
package com.pellalio.parknail.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.pellalio.baselib.bean.UserBean;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.baselib.view.CarouselHeaderView;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.MainActivity;
import com.pellalio.parknail.ui.activity.home.ArticleInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** MainActivity's Home tab: banners, notices, popup, the current park, location and weather. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static MainActivity start() {
        // Called only for what it sets up; the result is dropped.
        TestServer.get();
        // Granted before setup so the permission is in place when the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeShowsBannersNoticesPopupAndTheUsersPark() {
        TestServer.loginAs("13800000004");
        MainActivity main = start();
        CarouselHeaderView banner = main.findViewById(R.id.home_banner);
        ViewFlipper notices = main.findViewById(R.id.flipper_party);
        TestServer.waitFor("banners and notices", () -> banner.getmUrlList().size() == 2 && notices.getChildCount() > 0);
        // The popup opens 150 ms after its answer.
        TestServer.waitFor("popup", () -> {
            // Advancing the main looper 50 ms per poll lets the 150 ms delay pass after about
            // three polls once the answer is in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ShadowDialog.getLatestDialog() != null;
        });
        assertEquals("企业年报申报提醒", ((TextView) notices.getChildAt(0).findViewById(R.id.tv_flipper_value)).getText().toString());
        assertEquals("东湖科技园", ((TextView) main.findViewById(R.id.tv_address_name)).getText().toString());
        assertEquals("东湖科技园", main.getCurrent().getName());

        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.iv_photo).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleInfoActivity.class.getName(), article.getComponent().getClassName());
        // The popup opens the article whose id is 3.
        assertEquals(3, article.getIntExtra("id", 0));
    }

    @Test
    public void guestsLocationFailsThenAFixShowsTheNearestParkAndTheWeatherFailure() {
        // A guest, as after logging out, with no park chosen yet.
        UserConfig.setRequestToken("");
        UserConfig.updateUserInfo(new UserBean());
        UserConfig.setCurrentPark("");
        // Coarse location is granted here; start also grants fine location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start();
        TextView park = main.findViewById(R.id.tv_address_name);
        // AMap answers on its own thread after its timeouts: with no wifi or cell data, an error
        // (BaseActivity logs it; the park stays unknown).
        TestServer.waitFor("AMap's error", () -> {
            // 200 ms per poll moves the main looper on while waiting for the SDK's error on its
            // own thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !ShadowLog.getLogsForTag("AmapError").isEmpty();
        });
        // Until a fix arrives the park name stays empty.
        assertEquals("", park.getText().toString());

        // A fix as the SDK hands it on a device with a position: the nearest park, then weather.
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("武汉市");
        fix.setLongitude(114.45);
        fix.setLatitude(30.48);
        // Called directly, as the SDK's listener would be called.
        main.onLocationChanged(fix);
        // Waits for both the park name and a toast, since the weather answer follows the park.
        TestServer.waitFor("nearest park and weather", () -> park.getText().length() > 0 && ShadowToast.getTextOfLatestToast() != null);
        // The nearest park to these coordinates differs from the logged-in user's park in the
        // other test.
        assertEquals("光谷软件园", park.getText().toString());
        assertEquals("光谷软件园", main.getCurrent().getName());
        assertEquals("获取天气失败!", ShadowToast.getTextOfLatestToast());
    }
}
