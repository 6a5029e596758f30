/*
 * Tests the version check MainActivity makes on start, using the version object in the
 * TestServer's store as the code the server offers. With that code at 8, no prompt appears. update
 * raises the code, builds MainActivity, waits for the prompt dialog (found by its title), puts 8
 * back and confirms the prompt. The download then goes through FileDownloader's service, which
 * bindDownloadService connects by hand. The test keeps idling the main looper until either an
 * ACTION_VIEW install intent or the failure toast shows. UserConfig's lost date is cleared before
 * every start so that the check runs again.
 */
package com.pellalio.parknail.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The version check MainActivity runs at start: prompt, APK download from the server, install offer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        TestServer.get();
        // Storage permissions are granted so the download can be written under external storage's
        // Download folder.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserConfig.setLostDate(""); // no check made today yet
    }

    @Test
    public void eachNewerVersionIsPromptedDownloadedAndOfferedToInstallAMissingOneFails() throws IOException {
        // This must run before any download, because FileDownloader reaches its service by
        // binding, and Robolectric hands back only a binder that was set in advance.
        bindDownloadService();
        for (int code = 9; code <= 10; code++) {
            // A short fake archive whose fifth byte is the version code, so the bytes for 9 and 10
            // differ and a file left over from the previous round would fail the comparison.
            byte[] apk = {'P', 'K', 5, 6, (byte) code, 0, 0, 0};
            // Stored under the file path the server serves for this code, for example
            // apk/parknail-9.apk when code is 9.
            TestServer.get().store().files.put("apk/parknail-" + code + ".apk", apk);
            Activity main = update(code);
            AtomicReference<Intent> install = new AtomicReference<>();
            TestServer.waitFor("the install offer", () -> {
                // FileDownloader hands its callbacks to the main thread with short delays
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Intent next = shadowOf(main).getNextStartedActivity();
                // Other started activities are skipped, and an install intent once found is kept
                // across later polls.
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install.set(next);
                return install.get() != null;
            });
            assertEquals("application/vnd.android.package-archive", install.get().getType());
            // the file the installer is handed holds this version's APK
            File offered = new File(Environment.getExternalStorageDirectory(), "Download/" + install.get().getData().getLastPathSegment());
            assertArrayEquals(apk, Files.readAllBytes(offered.toPath()));
        }
        // a version whose APK the server lacks is told as failed
        update(11);
        TestServer.waitFor("the failure", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "下载失败".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** Starts the app with the server offering the version and confirms its prompt. */
    private Activity update(int code) {
        // This object lives in the server's store, so changing its code changes what the next
        // version check answers.
        JsonObject version = TestServer.get().store().obj("version");
        version.addProperty("code", code);
        // Cleared again here as well as in grant, because update runs three times within one test.
        UserConfig.setLostDate("");
        Activity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestServer.waitFor("the update prompt", () -> prompt() != null);
        } finally {
            // The code goes back to 8 even if no prompt appears, so a failed wait does not leave a
            // higher version offered to later tests.
            version.addProperty("code", 8);
        }
        // Confirming the prompt is what starts the download.
        prompt().findViewById(R.id.bt_confirm).performClick();
        return main;
    }

    @Test
    public void sameVersionPromptsNothing() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The lost-request flag turning false is taken to mean the version answer has arrived;
        // only after that does a missing prompt mean anything.
        TestServer.waitFor("the version answer", () -> !UserConfig.isLostRequest());
        assertEquals(null, prompt());
    }

    // The showing dialog titled as the update prompt, if any.
    private static Dialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs recorded as shown but since dismissed are skipped, so a closed prompt from
            // an earlier start is not found again.
            TextView title = d.isShowing() ? d.findViewById(R.id.tv_title) : null;
            if (title != null && "发现新版本".contentEquals(title.getText())) return d;
        }
        return null;
    }

    // Robolectric records bindService; hand FileDownloader the binder of its created service, as Android would.
    private void bindDownloadService() {
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Creates the service here; its onBind result is what bindService hands back for the
        // SeparateProcessService component.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(intent));
    }
}
