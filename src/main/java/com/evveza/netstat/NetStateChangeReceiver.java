/*
 * Forwards connectivity broadcasts to Lua through JNIHelper. One shared receiver instance lets the
 * static register and unregister calls act on the same object.
 */
package com.evveza.netstat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evveza.constant.IJNIConst;
import com.evveza.util.JNIHelper;

/**
 * Tells Lua of each connectivity change: NETSTATUS with param 1 and the network's type name when
 * connected, 0 and "" when not.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {
    /**
     * A single static instance is needed because unregisterReceiver must be given the very object
     * that was registered.
     */
    private static final NetStateChangeReceiver receiver = new NetStateChangeReceiver();

    public static void registerReceiver(Context context) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterReceiver(Context context) {
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as disconnected, so Lua gets 0 and
        // an empty name; connected Wi-Fi gives param 1 with its type name.
        if (info != null && info.isConnected()) {
            JNIHelper.sendJniCallback(IJNIConst.CMDJTL.NETSTATUS, 1, info.getTypeName());
        } else {
            JNIHelper.sendJniCallback(IJNIConst.CMDJTL.NETSTATUS, 0, "");
        }
    }
}
