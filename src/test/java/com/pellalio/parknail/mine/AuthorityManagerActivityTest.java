package com.pellalio.parknail.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.mine.AuthorityManagerActivity;
import com.pellalio.parknail.ui.activity.mine.AuthoritySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Authorities: AuthorityManagerActivity lists the company's doors, AuthoritySettingActivity grants one to a staff member. */
@RunWith(RobolectricTestRunner.class)
public class AuthorityManagerActivityTest {

    @Test
    public void doorIsGrantedToStaffMember() {
        TestServer.loginAs("13800000002");
        Activity doors = Robolectric.buildActivity(AuthorityManagerActivity.class).setup().get();
        RecyclerView list = doors.findViewById(R.id.recycler);
        // The adapter must hold exactly three items before any row is read.
        TestServer.waitFor("the doors", () -> list.getAdapter().getItemCount() == 3); // spacer + 2 doors
        // Position 0 is the spacer, so the first door sits at position 1.
        View first = row(list, 1);
        assertEquals("A栋大门", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.performClick();

        Activity setting = Robolectric.buildActivity(AuthoritySettingActivity.class, shadowOf(doors).getNextStartedActivity()).setup().get();
        assertEquals("A栋大门", ((TextView) setting.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView staff = setting.findViewById(R.id.recycler);
        // Position 1 in the staff list is expected to be 13800000004, hence at least two items.
        TestServer.waitFor("the staff", () -> staff.getAdapter().getItemCount() >= 2);
        View zhang = row(staff, 1);
        assertEquals("13800000004", ((TextView) zhang.findViewById(R.id.tv_mobile_phone)).getText().toString());
        zhang.findViewById(R.id.tv_select).performClick();
        // The grant is checked on the server: authority 1 for door DOOR-A1 and this mobile.
        TestServer.waitFor("the grant on the server", () -> !TestServer.get().store().rows("grants",
                g -> g.get("code").getAsString().equals("DOOR-A1") && g.get("mobile").getAsString().equals("13800000004")
                        && g.get("authority").getAsInt() == 1).isEmpty());
        // The row is fetched again on each poll, as the holder may be rebound when the label
        // changes.
        TestServer.waitFor("the row to show the grant", () -> "取消分配".equals(((TextView) row(staff, 1).findViewById(R.id.tv_select)).getText().toString()));
    }

    /**
     * A forced 1080x1920 layout is needed for a holder to exist; a position off that area has none
     * and this throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
