package org.solrirel.liteborwser;

public final class R {
    public static final class anim {
        public static final int window_fade_in = 2131034143;
        public static final int window_fade_out = 2131034144;
    }

    public static final class drawable {
        public static final int icon_retry = 2130837855;
        public static final int progress_move_item = 2130837955;
        public static final int search_progress_barcolor = 2130837987;
    }

    public static final class id {
        public static final int browser_progress_bar = 2131689882;
        public static final int browser_view = 2131689988;
        public static final int error_retry_view = 2131690674;
        public static final int fly_star = 2131690446;
        public static final int lite_webview = 2131691519;
        public static final int progress_bar = 2131690178;
        public static final int progress_indicator = 2131691586;
    }

    public static final class layout {
        public static final int activity_safe_webview = 2130968594;
        public static final int browser_progress_bar = 2130968656;
        public static final int error_view = 2130968715;
        public static final int lite_browser_view = 2130968765;
        public static final int video_loading_progress = 2130968844;
    }

    public static final class string {
        public static final int app_plus__network_timeout = 2131231374;
        public static final int choose_upload_toast = 2131231391;
    }

    public static final class xml {
        public static final int file_paths = 2131099650;
    }
}
