/*
 * Checks UserConfig's stored state with BaseApp as the application. Login status follows the
 * stored request token, the version-check date limits the check to once a day, and user info
 * written to storage can be read back after the in-memory copy is cleared.
 */
package com.pellalio.baselib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalio.baselib.base.BaseApp;
import com.pellalio.baselib.bean.UserBean;
import com.pellalio.baselib.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class UserConfigTest {

    @Test
    public void loggedInExactlyWhileARequestTokenIsStored() {
        // An empty token is stored first and must read as logged out; a real token must then read
        // as logged in.
        UserConfig.setRequestToken("");
        assertFalse(UserConfig.isLogined());
        UserConfig.setRequestToken("token-1");
        assertTrue(UserConfig.isLogined());
    }

    @Test
    public void versionCheckIsAskedAtMostOnceADay() {
        long now = System.currentTimeMillis() / 1000;
        // Stores the day as DateUtil.autoFormatSimple text: yesterday's value must ask again,
        // while today's must not.
        UserConfig.setLostDate(DateUtil.getInstance().autoFormatSimple(now - 24 * 3600));
        assertTrue(UserConfig.isLostRequest());
        UserConfig.setLostDate(DateUtil.getInstance().autoFormatSimple(now));
        assertFalse(UserConfig.isLostRequest());
    }

    @Test
    public void userInfoIsReloadedFromStorage() {
        UserBean user = new UserBean();
        user.setMobile("13800000000");
        UserConfig.updateUserInfo(user);
        // With the cached field cleared, getUserInfo can no longer hand back the object just
        // passed in, so the mobile number has to come from the stored copy.
        UserConfig.userInfo = null;
        assertEquals("13800000000", UserConfig.getUserInfo().getMobile());
    }
}
