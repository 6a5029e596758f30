/*
 * Drives the app from its splash screen against TestServer. With location permission granted,
 * StartActivity is set up and the main looper is advanced one second, after which it must have
 * started MainActivity and be finishing. MainActivity is then built from that intent, and the test
 * waits until its article list's adapter holds rows. The list is laid out and its visible texts
 * are collected by walking the view tree. The title of the newest type-1 article in the server's
 * store must be among them.
 */
package com.pellalio.parknail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalio.parknail.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The program's start: splash, then MainActivity's home tab filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeTabWithTheServersArticles() {
        TestServer.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the looper's clock by 1000 ms so that work the splash posted with a delay up to
        // then gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView articles = main.findViewById(R.id.recycler);
        TestServer.waitFor("park articles", () -> articles.getAdapter() != null && articles.getAdapter().getItemCount() > 0);
        // Measuring with 0 specs and laying out at 1080x1920 makes the RecyclerView create its row
        // views, which the text walk needs.
        articles.measure(0, 0);
        articles.layout(0, 0, 1080, 1920);
        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<>());
        System.out.println("Home tab shows: " + shown);
        // Picks the type-1 row with the largest created_at and takes its title, so the check
        // follows whatever the server's store holds.
        String newest = TestServer.get().store().rows("articles", a -> a.get("type").getAsInt() == 1).stream()
                .max((a, b) -> Long.compare(a.get("created_at").getAsLong(), b.get("created_at").getAsLong()))
                .get().get("title").getAsString();
        assertTrue(shown + " lacks " + newest, shown.contains(newest));
    }

    private static List<String> texts(View view, List<String> out) {
        // Only shown, non-empty TextViews are collected, so hidden views and blank labels stay
        // out. Every ViewGroup child is walked depth first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
