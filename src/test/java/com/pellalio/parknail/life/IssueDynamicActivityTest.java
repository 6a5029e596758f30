/*
 * Publishes a Life post. Once the add tile has a laid-out holder it is tapped, and the started
 * picker Intent is answered with a result built by PictureSelector around one compressed
 * LocalMedia. Then text is typed and sent, and the test checks the screen's result extra, the
 * stored post's image path and the uploaded file. A post with neither text nor photo is refused at
 * once and the lives table stays the same size. open logs in and grants camera and storage
 * permissions before the screen is built.
 */
package com.pellalio.parknail.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.life.IssueDynamicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Publishing a post from the Life tab: text and a picked photo reach the server; an empty post is refused. */
@RunWith(RobolectricTestRunner.class)
public class IssueDynamicActivityTest {

    @Test
    public void publishTextAndPhoto() throws Exception {
        IssueDynamicActivity issue = open();
        // The add tile opens the picker, which hands back the chosen (compressed) photo.
        RecyclerView photos = issue.findViewById(R.id.recycler);
        // measure(0, 0) passes unspecified sizes; the layout then creates the holder at position
        // 0, the add tile.
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 400);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo).performClick();
        // The picker is not run; its recorded Intent is answered directly.
        Intent picker = shadowOf(issue).getNextStartedActivity();
        File photo = TestServer.picture("picked.png");
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressed(true);
        // The compress path is the same file, so whichever path the screen uploads exists.
        media.setCompressPath(photo.getPath());
        // putIntentResult packs the media list into the result Intent that the screen reads.
        shadowOf(issue).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        ((EditText) issue.findViewById(R.id.edt_commit)).setText("新的动态");
        issue.findViewById(R.id.tv_commit).performClick();
        TestServer.waitFor("the post published", issue::isFinishing);
        // The finished screen's result carries state 202.
        assertEquals(202, shadowOf(issue).getResultIntent().getIntExtra("state", 0));
        JsonObject post = TestServer.get().store().find("lives", "content", "新的动态");
        String image = post.getAsJsonArray("images").get(0).getAsString();
        assertTrue(image, image.endsWith("picked.png"));
        // The uploaded file is found by a key that the stored image path ends with.
        assertTrue(TestServer.get().store().files.keySet().stream().anyMatch(k -> image.endsWith(k)));
    }

    @Test
    public void emptyPostRefused() {
        IssueDynamicActivity issue = open();
        // The count before the click shows that no post was inserted.
        int before = TestServer.get().store().rows("lives").size();
        issue.findViewById(R.id.tv_commit).performClick();
        // Checked with no wait, so the refusal happens before any request.
        assertEquals("文字和图片至少发布一项内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestServer.get().store().rows("lives").size());
    }

    private static IssueDynamicActivity open() {
        TestServer.loginAs("13800000004");
        // Granted before building, so setup does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(IssueDynamicActivity.class, new Intent()).setup().get();
    }
}
