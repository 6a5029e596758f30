// Stands in for the support library's android.support.v4.content.LocalBroadcastManager, which the
// Paho Android service 1.1.1 calls; it hands on to the AndroidX LocalBroadcastManager.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class LocalBroadcastManager {
    private final androidx.localbroadcastmanager.content.LocalBroadcastManager impl;

    private LocalBroadcastManager(Context context) {
        impl = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcastManager getInstance(Context context) {
        // Returns a new wrapper on each call, unlike the support library's single shared instance;
        // every wrapper still uses the one AndroidX instance.
        return new LocalBroadcastManager(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        impl.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        impl.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return impl.sendBroadcast(intent);
    }
}
