/*
 * Checks that a toast requested on a worker thread is shown through the main looper, and that a
 * null or empty message shows no toast at all.
 */
package com.pellalio.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pellalio.baselib.base.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ToastUtilTest {

    @Test
    public void toastFromAWorkerThreadShowsOnTheMainThread() throws Exception {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showWarmToast("请求失败");
            }
        });
        worker.start();
        // The worker has finished its call, but the toast appears only once the main looper runs
        // what was posted to it, hence the idle before the assertion.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingMessageShowsNothing() {
        // Both a null warm toast and an empty short toast are tried, and neither may leave any
        // toast behind.
        ToastUtil.getInstance().showWarmToast(null);
        ToastUtil.getInstance().showShortToast("");
        assertNull(ShadowToast.getLatestToast());
    }
}
