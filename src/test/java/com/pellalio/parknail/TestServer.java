package com.pellalio.parknail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pellalio.baselib.bean.UserInfoBean;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.http.OkHttpHelper;
import com.pellalio.parknail.http.RetrofitHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Dispatcher;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import parkserver.ParkServer;

/**
 * The replacement server on the port the build reserved for this test JVM (system property
 * parknail.server, which the app reads too), started once; the signed install a device has; and
 * waits that run the main looper while the app's requests come back.
 */
public final class TestServer {
    /**
     * One server for the whole test JVM, started by the first get.
     */
    private static ParkServer server;

    private TestServer() {
    }

    /**
     * Synchronized, so two callers never start two servers.
     */
    public static synchronized ParkServer get() {
        // As on a device, the installed app is signed (MainActivity logs its SHA1).
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Adds a signature only when the package has none, so an existing one is kept.
        if (info.signatures == null) info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        // FileProvider keeps the storage roots of the first test that used it; each test has its own dirs.
        try {
            // Reads FileProvider's private static field by name. If that field is renamed, the
            // AssertionError below fails the test.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (server == null) {
            String url = System.getProperty("parknail.server");
            server = ParkServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1")));
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 30 s (a loaded machine is slow). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Each round idles the looper before checking, so work already posted runs even when the
        // condition is true.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the activity starts another of the app's screens (permission prompts skipped); returns its intent. */
    public static Intent waitForStart(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("a screen started from " + from.getClass().getSimpleName(), () -> {
            while ((next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() == null) ;
            return next[0] != null;
        });
        return next[0];
    }

    /** Logs a seeded account in through the app's own API call, keeping token and user as the login screen does. */
    public static void loginAs(String mobile) {
        get();
        // Answers to an earlier test's requests come in first, so that none overwrites this login.
        Dispatcher calls = OkHttpHelper.getInstance().getOkHttpClient().dispatcher();
        // Waits until OkHttp has no running calls. The sleep and idle then let their answers,
        // posted to the main looper, run before the login.
        waitFor("earlier requests", () -> calls.runningCallsCount() == 0);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A blocking call; every seeded account uses the password given here.
        UserInfoBean info = RetrofitHelper.getInstance().getOtherHelper().login(mobile, "123456").blockingFirst();
        UserConfig.setRequestToken(info.getToken());
        UserConfig.updateUserInfo(info.getUser());
    }

    /** Lays a list out as on a screen and taps the row showing the text (not a header view). */
    public static void clickRow(RecyclerView list, String text) {
        // Without a layout, the list has no row views to search.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Header rows are skipped, so text in a header never matches.
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == BaseQuickAdapter.HEADER_VIEW) continue;
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Only rows inside the 1920-pixel height are laid out, so a row below it is not found.
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        // Matches the whole text exactly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The texts a screen shows now, its lists laid out on a phone-sized screen first. */
    public static List<String> shownTexts(View root) {
        // Exact measure specs, so views that fill their parent get the full screen size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return texts(root, new ArrayList<>());
    }

    private static List<String> texts(View view, List<String> out) {
        // isShown also drops views whose parent is hidden.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** The rows a list's adapter holds, its load-more footer left out (0 before it has an adapter). */
    public static int rows(RecyclerView list) {
        // getData holds only the data rows, so the load-more footer is not counted. The adapter
        // must be a BaseQuickAdapter.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * A picture where a phone's picker leaves it (the app's external files), as the screens upload
     * only paths under /storage; a 1x1 PNG.
     */
    public static File picture(String name) {
        // The screens upload only paths under /storage, so the file goes where a phone's picker
        // would leave it.
        File file = new File("/storage/emulated/0/Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/Pictures", name);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            // Written on every call, replacing any file of the same name.
            Files.write(file.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        } catch (IOException e) {
            throw new AssertionError("the picker's folder " + file.getParent() + " can't be written", e);
        }
        // Removed when the test JVM exits.
        file.deleteOnExit();
        return file;
    }

    /** Taps the picture view, chooses the album in the dialog, and hands back the picture as the picker returns it. */
    public static void pickPicture(Activity activity, int view, String name) throws InterruptedException {
        File file = picture(name);
        Thread.sleep(850); // the picker ignores a tap within 800 ms (wall clock) of the last
        activity.findViewById(view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Clears the picker intent, so a later waitForStart does not return it.
        shadow.clearNextStartedActivities();
        // Fails when the picker activity is not declared, as the app would on a device.
        if (activity.getPackageManager().resolveActivity(request.intent, 0) == null) throw new AssertionError("the picker is not in the manifest");
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType("image/png");
        // Uses PictureSelector's own result format, so the screen reads the picture exactly as it
        // reads a real pick.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }
}
