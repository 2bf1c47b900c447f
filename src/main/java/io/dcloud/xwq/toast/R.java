package io.dcloud.xwq.toast;

public final class R {
    private R() {
    }

    public static final class id {
        public static int content_custom = 2131165308;
        public static int content_toast = 2131165312;
        public static int icon = 2131165455;
        public static int message = 2131165498;

        private id() {
        }
    }

    public static final class layout {
        public static int window_hint = 2131361917;

        private layout() {
        }
    }

    public static final class drawable {
        public static int rounded_background = 2131099873;

        private drawable() {
        }
    }
}
