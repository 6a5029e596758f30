package com.pellalio.parknail.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.home.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Recharge: the dormitory's water account, paid with the wallet that answers unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Test
    public void payingWaterByAlipayIsToldItFailed() {
        TestServer.loginAs("13800000004");
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TestServer.waitFor("water balance", () -> "86.50".equals(text(recharge, R.id.tv_residue)));
        ((EditText) page(recharge).findViewById(R.id.edt_value)).setText("50");
        recharge.findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor("pay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> orders = TestServer.get().store().rows("orders", o -> o.get("user_id").getAsInt() == 4 && o.get("pay_type").getAsInt() == 2);
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("50.00", order.get("amount").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
    }

    @Test
    public void emptyAmountIsRefused() {
        TestServer.loginAs("13800000004");
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        recharge.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
    }

    /** The tab's page on screen (each tab keeps its own). */
    private static View page(Activity recharge) {
        for (Fragment f : ((FragmentActivity) recharge).getSupportFragmentManager().getFragments()) if (f.isVisible()) return f.getView();
        throw new AssertionError("no tab shown");
    }

    private static String text(Activity recharge, int id) {
        return ((TextView) page(recharge).findViewById(id)).getText().toString();
    }
}
