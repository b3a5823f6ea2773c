package com.jalnelix.android.lib.ut;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.fenvolin.Globals;
import com.fenvolin.compat.KDApplication;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.lib.ut.bean.Page;
import com.jalnelix.android.lib.ut.bean.TraceInfo;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's UT (tracking) library (not available here): every event is written as one line
 * {@code ut <event> <args>} to standard output, nothing more. The current page is the top activity of the
 * buyer app's launched-activity list (KDApplication), the previous page the one below it.
 */
public class WDUT {

    private static void log(String event, Object args) {
        System.out.println("ut " + event + " " + (args != null ? args : "{}"));
    }

    public static void commitClickEvent(String name) {
        log(name, null);
    }

    public static void commitClickEvent(String name, Map<String, ?> args) {
        log(name, args);
    }

    public static void trackClickEvent(String name) {
        log(name, null);
    }

    public static void trackClickEvent(String name, Map<String, ?> args) {
        log(name, args);
    }

    public static void trackClickEvent(String name, JSONObject args) {
        log(name, args);
    }

    public static void trackExposure(Map<String, ?> args, String name) {
        log(name, args);
    }

    public static void trackExposure(Map<String, ?> args, String page, String name) {
        log(name, "page=" + page + " " + (args != null ? args : "{}"));
    }

    public static void commitEvent(TraceInfo.TraceBuilder builder) {
        System.out.println("ut " + builder);
    }

    public static void trackEvent(UTEventInfo info) {
        System.out.println("ut " + info);
    }

    public static void updatePageProperties(Map<String, ?> properties) {
        log("pageProperties", "page=" + getCurPage() + " " + properties);
    }

    public static void appendPageProperty(Fragment fragment, Map<String, ?> properties) {
        log("pageProperties", "page=" + fragment.getClass().getSimpleName() + " " + properties);
    }

    public static String getCurPage() {
        Page page = getCurrentPageObject();
        return page != null ? page.toString() : null;
    }

    public static Page getCurrentPageObject() {
        Application app = Globals.getApplication();
        if (!(app instanceof KDApplication)) {
            return null;
        }
        List<WeakReference<Activity>> list = ((KDApplication) app).getLaunchedActivityList();
        if (list.isEmpty()) {
            return null;
        }
        return new Page(pageName(list.get(list.size() - 1)),
                list.size() > 1 ? pageName(list.get(list.size() - 2)) : "");
    }

    private static String pageName(WeakReference<Activity> ref) {
        Activity activity = ref.get();
        return activity != null ? activity.getClass().getSimpleName() : "";
    }
}
