/*
 * Receives the pay SDK's callback intent, forwards each response to BaseActivity.onWeChatResult
 * and then closes. onCreate and onNewIntent both hand the intent to the API object, and an intent
 * that the API object cannot handle also ends the activity.
 */
package com.pellalio.parknail.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.pellalio.parknail.base.BaseActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat delivers the pay result here; it is handed to BaseActivity, which reports it when the
 * paying screen resumes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, BaseActivity.WX_APP_ID)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent matches the one being handled.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        BaseActivity.onWeChatResult(resp)
        finish()
    }
}
