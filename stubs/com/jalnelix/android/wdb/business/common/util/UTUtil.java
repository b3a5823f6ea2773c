package com.jalnelix.android.wdb.business.common.util;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;

import java.util.Map;

/** Stand-in for the maker's business UT helper (not available here): item exposures as WDUT events. */
public class UTUtil {

    public static void commitItemExposure(int eventId, Map<String, String> args, String page) {
        WDUT.commitEvent(new TraceInfo.TraceBuilder().setEventId(eventId).setPage(page).setArgs(args));
    }
}
