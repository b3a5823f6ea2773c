package com.jalnelix.android.wdb.business.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvolin.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's network-change helper (not available here): the network status from the
 * ConnectivityManager; while observers are registered, a receiver of CONNECTIVITY_ACTION tells them the new
 * status on each change.
 */
public class NetWorkChangeUtil {

    public enum NetStatus {
        TYPE_WIFI, TYPE_MOBILE, TYPE_NONE;

        /** True on a mobile (metered, "flow") network. */
        public static boolean isFlow(NetStatus status) {
            return status == TYPE_MOBILE;
        }
    }

    public interface NetWorkChangeObserver {
        void observe(NetStatus status);
    }

    private static final NetWorkChangeUtil INSTANCE = new NetWorkChangeUtil();

    private final List<NetWorkChangeObserver> observers = new ArrayList<>();
    private Context receiverContext;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetStatus status = getStatus(context);
            for (NetWorkChangeObserver observer : new ArrayList<>(observers)) {
                observer.observe(status);
            }
        }
    };

    public static NetWorkChangeUtil getInstance() {
        return INSTANCE;
    }

    public void addObserver(NetWorkChangeObserver observer, Context context) {
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        if (receiverContext == null) {
            receiverContext = context.getApplicationContext();
            receiverContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void removeObserver(NetWorkChangeObserver observer, Context context) {
        observers.remove(observer);
        if (observers.isEmpty() && receiverContext != null) {
            receiverContext.unregisterReceiver(receiver);
            receiverContext = null;
        }
    }

    public static boolean isWifi() {
        return getStatus(Globals.getApplication()) == NetStatus.TYPE_WIFI;
    }

    public static boolean isFlow() {
        return NetStatus.isFlow(getStatus(Globals.getApplication()));
    }

    private static NetStatus getStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetStatus.TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetStatus.TYPE_WIFI : NetStatus.TYPE_MOBILE;
    }
}
