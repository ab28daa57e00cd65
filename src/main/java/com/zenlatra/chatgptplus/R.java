package com.zenlatra.chatgptplus;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int ic_launcher_background = 2131034207;
        public static int primary = 2131034864;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131165328;
        public static int ic_launcher_foreground = 2131165329;
    }

    public static final class layout {
        private layout() {}
        public static int activity_browser = 2131427356;
        public static int activity_license = 2131427357;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
    }

    public static final class style {
        private style() {}
        public static int Theme_ChatGPTPlus = 2131755553;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 2131886080;
    }

    public static final class id {
        private id() {}
        public static int browser_root = 2131230809;
        public static int web = 2131231174;
        public static int status = 2131231107;
        public static int key = 2131230926;
        public static int activate = 2131230786;
        public static int buy = 2131230811;
        public static int switch_account_button = 2131231112;
    }
}
