package com.yl.lib.privacy_proxy;

public final class R {

    private R() { }

    public static final class id {

        private id() { }

        public static final int container = 0x5d070048;
        public static final int content = 0x5d070049;
        public static final int icon = 0x5d070089;
        public static final int image = 0x5d07008c;
        public static final int layout = 0x5d0700d9;
        public static final int left = 0x5d0700e8;
        public static final int right = 0x5d070152;
        public static final int title = 0x5d07018b;
        public static final int top = 0x5d07019e;

    }
}
