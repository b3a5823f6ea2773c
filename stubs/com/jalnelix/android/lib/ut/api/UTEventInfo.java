package com.jalnelix.android.lib.ut.api;

import java.util.Map;

/** Stand-in for the maker's UT (tracking) library (not available here): a custom event built for WDUT.trackEvent. */
public class UTEventInfo {

    private final int eventId;
    private final String page;
    private final String arg1;
    private final Map<String, ?> args;

    private UTEventInfo(Builder builder) {
        eventId = builder.eventId;
        page = builder.page;
        arg1 = builder.arg1;
        args = builder.args;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The event as one log line body: {@code <eventId> page=.. arg1=.. <args>}. */
    @Override
    public String toString() {
        return eventId + " page=" + page + " arg1=" + arg1 + " " + (args != null ? args : "{}");
    }

    public static class Builder {
        private int eventId;
        private String page;
        private String arg1;
        private Map<String, ?> args;

        public void setEventId(int eventId) {
            this.eventId = eventId;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setArg1(String arg1) {
            this.arg1 = arg1;
        }

        public void setArgs(Map<String, ?> args) {
            this.args = args;
        }

        public UTEventInfo build() {
            return new UTEventInfo(this);
        }
    }
}
