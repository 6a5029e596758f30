/*
 * Shows the same tip twice on a bare Robolectric activity and counts the windows the shadow window
 * manager holds. After both calls there must be two more windows, and after the main looper's
 * clock moves on three seconds, both must be gone again.
 */
package com.pellalio.baselib.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PopWindowTipTest {

    // A second tip shown while the first still slides: each window closes when its own tip ends
    @Test
    public void tipShownTwiceClosesBothWindows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new View(activity));
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // This is a baseline count of the windows the setup already attached, so both checks are
        // relative to it and don't assume that number.
        int open = windows.getViews().size();
        PopWindowTip tip = new PopWindowTip();
        tip.showTips(activity);
        tip.showTips(activity);
        assertEquals(open + 2, windows.getViews().size());
        // The main looper is paused, so this advances its clock three seconds and runs every
        // delayed callback due by then, including the tips' closing steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(open, windows.getViews().size());
    }
}
