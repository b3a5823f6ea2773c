package com.fenvolin.weidian.buyer.util;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the buyer app's login-status center (not available here): WdLogin reports sign-ins here and
 * the listeners (e.g. the base fragments' changeLoginStatusNotify) are told on the main thread.
 */
public class LoginStatusNotificationCenter {
    public enum STATUS {
        LOGIN
    }

    public interface OnLoginStatusChangeListener {
        void onLoginStatusChanged(STATUS status);
    }

    private static final LoginStatusNotificationCenter INSTANCE = new LoginStatusNotificationCenter();

    private final List<OnLoginStatusChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static LoginStatusNotificationCenter getInstance() {
        return INSTANCE;
    }

    public void addListener(OnLoginStatusChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnLoginStatusChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyStatus(final STATUS status) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyStatus(status);
                }
            });
            return;
        }
        for (OnLoginStatusChangeListener listener : listeners) {
            listener.onLoginStatusChanged(status);
        }
    }
}
