/*
 * Opens the guest screen as user 4, waits for the visitor list from the test server and checks
 * texts shown anywhere in the window, then creates an invitation link through the share dialog.
 * The SMS button fails here, but the link is already on the clipboard; its invite code is looked
 * up in the store to confirm that it belongs to user 4.
 */
package com.pellalio.parknail.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.home.GuestLinkManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Guests: the user's visitors are listed; a new invitation link is made and copied for sharing. */
@RunWith(RobolectricTestRunner.class)
public class GuestLinkManagerActivityTest {

    @Test
    public void listsVisitorsAndSharesANewInvitationLink() {
        TestServer.loginAs("13800000004");
        GuestLinkManagerActivity guests = Robolectric.buildActivity(GuestLinkManagerActivity.class).setup().get();
        RecyclerView list = guests.findViewById(R.id.recycler);
        TestServer.waitFor("visitors", () -> list.getAdapter().getItemCount() > 0);
        List<String> shown = TestServer.shownTexts(guests.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("王五") && shown.contains("访问对象: 商务拜访"));

        guests.findViewById(R.id.btn_create).performClick();
        // The dialog appears only after the link is made, and an earlier dialog could be the
        // latest one, so the check also looks for the SMS button.
        TestServer.waitFor("share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sms) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btn_sms).performClick();
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast()); // no messaging app here
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // Everything up to and including invite= is stripped, leaving just the code.
        String code = link.replaceAll(".*invite=", "");
        assertEquals(4, TestServer.get().store().find("invites", "code", code).get("user_id").getAsInt());
    }
}
