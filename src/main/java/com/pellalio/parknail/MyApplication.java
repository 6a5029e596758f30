/*
 * Sets up the application at startup. After the base class initializes, it prepares the rich-text
 * cache directory and resets two user settings. It then registers the push receiver so that later
 * in-process broadcasts reach it.
 */
package com.pellalio.parknail;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pellalio.baselib.base.BaseApp;
import com.pellalio.baselib.common.UserConfig;
import com.zzhoujay.richtext.RichText;

public class MyApplication extends BaseApp {
    @Override
    public void onCreate() {
        super.onCreate();
        RichText.initCacheDir(this);
        UserConfig.setHomeAdvice(true);
        UserConfig.setCurrentPark("");
        initBroadcast();
    }

    private void initBroadcast() {
        ReceivePushBroadcast broadcast = new ReceivePushBroadcast();
        IntentFilter itFilter = new IntentFilter();
        itFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        itFilter.addAction("PUSH_MESSAGE");
        // This receiver gets only broadcasts with action PUSH_MESSAGE that are sent through
        // LocalBroadcastManager in the same process, not system-wide broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, itFilter);
    }
}
