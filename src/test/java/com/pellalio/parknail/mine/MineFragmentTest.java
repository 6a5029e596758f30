/*
 * Drives MainActivity under Robolectric against TestServer to check the Mine tab for a personal
 * and a company account, and what happens when the session has expired. Two tests build a map from
 * row view id to the screen that row should open, then pass it to checkTab. checkTab logs in and
 * opens the tab, waits for the header to match the server's user record, clicks every row and
 * compares the started class names as one list. The personal test keeps the returned controller to
 * follow the unread count through a visit to the notices. The stale-token test deletes the server
 * session before MainActivity is built.
 */
package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.MainActivity;
import com.pellalio.parknail.ui.activity.login.LoginActivity;
import com.pellalio.parknail.ui.activity.mine.AuthorityManagerActivity;
import com.pellalio.parknail.ui.activity.mine.BankManagerActivity;
import com.pellalio.parknail.ui.activity.mine.EnterpriseInfoActivity;
import com.pellalio.parknail.ui.activity.mine.HistoryActivity;
import com.pellalio.parknail.ui.activity.mine.HistoryRecruitActivity;
import com.pellalio.parknail.ui.activity.mine.InformationActivity;
import com.pellalio.parknail.ui.activity.mine.InputOutputActivity;
import com.pellalio.parknail.ui.activity.mine.MessageTypeActivity;
import com.pellalio.parknail.ui.activity.mine.PersonalDynamicActivity;
import com.pellalio.parknail.ui.activity.mine.RecordMarketActivity;
import com.pellalio.parknail.ui.activity.mine.RecruitActivity;
import com.pellalio.parknail.ui.activity.mine.ReservationActivity;
import com.pellalio.parknail.ui.activity.mine.SettingActivity;
import com.pellalio.parknail.ui.activity.service.CompanyDeviceCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** MainActivity's Mine tab: the personal MineFragment and the company EnterpriseFragment, each row opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void personalTabShowsNicknameAndOpensItsScreens() {
        // LinkedHashMap keeps the put order, so the rows are clicked in this order and a failed
        // assertion lists the screens in the same order.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.tv_information, InformationActivity.class);
        rows.put(R.id.tv_dynamic, PersonalDynamicActivity.class);
        rows.put(R.id.tv_reservation, ReservationActivity.class);
        rows.put(R.id.tv_history, HistoryActivity.class);
        rows.put(R.id.tv_bank, BankManagerActivity.class);
        rows.put(R.id.tv_setting, SettingActivity.class);
        rows.put(R.id.tv_message, MessageTypeActivity.class);
        // Sets read to false on the notices row that the store finds for user_id 4, so the waits
        // below have an unread count to see appear and then clear.
        TestServer.get().store().find("notices", "user_id", 4).addProperty("read", false);
        // checkTab returns the controller with MainActivity still resumed, so the test can go on
        // driving its lifecycle.
        ActivityController<MainActivity> main = checkTab("13800000004", "nickname", rows);

        // reading the likes and comments, then back: the unread count is gone
        TextView count = main.get().findViewById(R.id.tv_count);
        // The count must be visible before the notices are opened; otherwise the later wait for
        // GONE would prove nothing.
        TestServer.waitFor("the unread count", () -> count.getVisibility() == View.VISIBLE);
        main.get().findViewById(R.id.tv_notice).performClick();
        // getNextStartedActivity takes the intent that the tv_notice click recorded, and setup()
        // runs create, start and resume, so the notices screen loads as it would on a device.
        Activity notices = Robolectric.buildActivity(MessageTypeActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // Waiting for at least one row makes sure the notices screen has finished its load before
        // the test returns to MainActivity.
        TestServer.waitFor("the notices", () -> TestServer.rows(notices.findViewById(R.id.recycler)) > 0);
        // Pausing and resuming reruns MainActivity's resume callbacks, which this test expects to
        // refetch the count from the server.
        main.pause().resume();
        TestServer.waitFor("the unread count gone", () -> count.getVisibility() == View.GONE);
    }

    @Test
    public void companyTabShowsCompanyNameAndOpensItsScreens() {
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.tv_enterprise, EnterpriseInfoActivity.class);
        rows.put(R.id.tv_recruit, RecruitActivity.class);
        rows.put(R.id.tv_history_recruit, HistoryRecruitActivity.class);
        rows.put(R.id.tv_output, InputOutputActivity.class);
        rows.put(R.id.tv_market, RecordMarketActivity.class);
        rows.put(R.id.tv_authority, AuthorityManagerActivity.class);
        rows.put(R.id.tv_device, CompanyDeviceCreateActivity.class);
        rows.put(R.id.tv_reservation, ReservationActivity.class);
        rows.put(R.id.tv_bank, BankManagerActivity.class);
        rows.put(R.id.tv_setting, SettingActivity.class);
        rows.put(R.id.tv_notice, MessageTypeActivity.class);
        // Company accounts are checked against the users "name" field rather than "nickname".
        checkTab("13800000002", "name", rows);
    }

    /** A token the server no longer knows (api_code 598): the user is cleared and the login screen opens; leaving it lands on Home. */
    @Test
    public void staleTokenClearsTheUserAndOpensLogin() {
        // Location permission is granted before MainActivity is built, as checkTab also does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestServer.loginAs("13800000004");
        // loginAs leaves the token in UserConfig; removing it from the server's sessions makes the
        // server reject the next request that carries it.
        TestServer.get().store().sessions.remove(UserConfig.getRequestToken());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The click on the Mine tab is what sends the request carrying the rejected token.
        main.get().findViewById(R.id.radio_mine).performClick();

        // waitForStart returns the intent of the first activity that MainActivity starts after
        // this point.
        Intent login = TestServer.waitForStart(main.get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestServer.waitFor("the toast", () -> ShadowToast.showedToast("登录超时，请重新登录!"));
        assertFalse(UserConfig.isLogined());
        // After logout getUserInfo still returns an object, but its mobile is null, so the stored
        // user was cleared rather than removed.
        assertEquals(null, UserConfig.getUserInfo().getMobile());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        screen.findViewById(R.id.back_iv).performClick();
        // The intent that the login screen starts on back is delivered to the existing
        // MainActivity through newIntent, which must switch it to the Home tab.
        main.newIntent(shadowOf(screen).getNextStartedActivity());
        assertTrue(((RadioButton) main.get().findViewById(R.id.radio_home)).isChecked());
    }

    /** Logs in, opens the Mine tab, waits for the header (the account's field from the server), clicks each row and lists the screens started. */
    private static ActivityController<MainActivity> checkTab(String mobile, String headerField, Map<Integer, Class<?>> rows) {
        // The expected header is read from the store before logging in; if the account lacks the
        // field, get returns null and this line throws instead of timing out later.
        String header = TestServer.get().store().find("users", "mobile", mobile).get(headerField).getAsString();
        TestServer.loginAs(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // An empty Intent is passed so that MainActivity starts with no extras.
        ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Activity main = tab.get();
        ((RadioButton) main.findViewById(R.id.radio_mine)).performClick();
        // tv_name is checked for null first, because the Mine fragment's view may not be inflated
        // yet on the first polls.
        TestServer.waitFor("the Mine tab header", () -> main.findViewById(R.id.tv_name) != null
                && header.equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        // Results are gathered for all rows before one assertion, so a single failure shows every
        // row's outcome at once.
        List<String> expected = new ArrayList<>(), opened = new ArrayList<>();
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            main.findViewById(row.getKey()).performClick();
            // getNextStartedActivity removes the intent it returns, so each row's click is read on
            // its own; a row that starts nothing yields null.
            Intent next = shadowOf(main).getNextStartedActivity();
            expected.add(row.getValue().getName());
            // Null is recorded as "nothing" so the list comparison fails with a readable message
            // instead of a NullPointerException.
            opened.add(next == null ? "nothing" : next.getComponent().getClassName());
        }
        assertEquals(expected, opened);
        return tab;
    }
}
