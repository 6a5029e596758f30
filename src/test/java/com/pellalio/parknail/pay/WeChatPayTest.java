/*
 * Runs a WeChat recharge end to end under Robolectric. The recharge screen posts an order to
 * TestServer, the app takes the server's WeChat app id and hands the order to the WeChat SDK, and
 * the send fails because no WeChat app is installed. The test then builds the response intent
 * through the SDK's own MMessageActV2 channel and starts WXPayEntryActivity with it. It checks
 * that the cancel result reaches the paused recharge screen as a toast once that screen resumes.
 * The page helper finds the visible tab fragment, because the payment option and the amount field
 * live inside it.
 */
package com.pellalio.parknail.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.base.BaseActivity;
import com.pellalio.parknail.ui.activity.home.RechargeActivity;
import com.pellalio.parknail.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** WeChat pay from the recharge screen: the server's order goes to the WeChat SDK, which has no wallet here; the result WeChat hands back reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void orderReachesTheSdkAndTheReturnedFailureIsShown() {
        TestServer.loginAs("13800000004");
        // WX_APP_ID is static, so a value left by another test could satisfy the wait below; it is
        // overwritten first.
        BaseActivity.WX_APP_ID = "";
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        Activity recharge = controller.get();
        recharge.findViewById(R.id.bar_card).performClick();
        // Switching tabs commits a fragment transaction, and idling the main looper runs it so
        // that page finds the new tab visible.
        shadowOf(Looper.getMainLooper()).idle();
        page(recharge).findViewById(R.id.bar_wechat).performClick();
        ((EditText) page(recharge).findViewById(R.id.edt_value)).setText("20");
        recharge.findViewById(R.id.btn_commit).performClick();

        // The app id comes from the server's pay settings, which is the value the app is expected
        // to copy into WX_APP_ID.
        String appId = TestServer.get().store().obj("pay").get("wx_appid").getAsString();
        TestServer.waitFor("the order handed to WeChat", () -> appId.equals(BaseActivity.WX_APP_ID));
        // Keeps the orders of user 4 with pay_type 1 and takes the last one, the order this test
        // has just created.
        List<JsonObject> orders = TestServer.get().store().rows("orders", o -> o.get("user_id").getAsInt() == 4 && o.get("pay_type").getAsInt() == 1);
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("20.00", order.get("amount").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        // no WeChat on this device: the SDK refuses the request
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));

        // WeChat answers the cancelled payment through the app's result activity
        controller.pause();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity result = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(resp, appId)).setup().get();
        // WXPayEntryActivity passes the result on and finishes within its own setup.
        assertTrue(result.isFinishing());
        controller.resume();
        // The recharge screen turns ERR_USER_CANCEL into this message.
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
    }

    // The intent WeChat starts the app's WXPayEntryActivity with, built by the SDK's own message channel.
    private Intent fromWeChat(BaseResp resp, String appId) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + appId;
        args.bundle = bundle;
        // send starts the target activity through the application context; the shadow records that
        // intent without launching it, and it is returned so WXPayEntryActivity can be built from
        // it.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The tab's page on screen. */
    private static View page(Activity recharge) {
        // Only the visible fragment counts, because hidden tab fragments stay in the manager's
        // list as well.
        for (Fragment f : ((FragmentActivity) recharge).getSupportFragmentManager().getFragments()) if (f.isVisible()) return f.getView();
        throw new AssertionError("no tab shown");
    }
}
