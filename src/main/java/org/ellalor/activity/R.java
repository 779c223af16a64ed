package org.ellalor.activity;

public final class R {
    public static final class xml {
        public static final int tersearch_file_paths = 2131099652;
    }

    public static final class string {
        public static final int app_name = 2131230766;
        public static final int cancel = 2131231438;
        public static final int choose_upload_toast = 2131231391;
        public static final int common_no = 2131232014;
        public static final int common_yes = 2131232015;
        public static final int err_refresh = 2131231578;
        public static final int ok = 2131231091;
        public static final int ssl_dialog_error_message = 2131231781;
        public static final int ssl_dialog_error_title = 2131231782;
        public static final int uploads_disabled_toast = 2131231960;
    }

    public static final class layout {
        public static final int aty_activity_browser;
        public static final int ellalor_webview_component;
        public static final int tersearch_browser_progress_bar = 2130969229;
        public static final int tersearch_error_view = 2130969230;
        public static final int tersearch_video_loading_progress = 2130969231;
        public static final int tersearch_webview_component = 2130969232;

        static {
            aty_activity_browser = 2130968864;
            ellalor_webview_component = 2130969158;
        }
    }

    public static final class id {
        public static final int activity_web;
        public static final int browser_progress_bar;
        public static final int error_retry_view = 2131690674;
        public static final int fly_star = 2131690446;
        public static final int lite_webview;
        public static final int progress_bar = 2131690178;
        public static final int progress_indicator = 2131691586;
        public static final int refresh_layout;

        static {
            activity_web = 2131690174;
            browser_progress_bar = 2131689882;
            lite_webview = 2131691519;
            refresh_layout = 2131690173;
        }
    }

    public static final class drawable {
        public static final int tersearch_icon_retry = 2130838934;
        public static final int tersearch_progress_drawable = 2130838943;
        public static final int tersearch_progress_move_item = 2130838944;
        public static final int tersearch_search_progress_barcolor = 2130838945;
    }

    public static final class color {
        public static final int tersearch_video_loading_end_color = 2131493439;
        public static final int tersearch_video_loading_start_color = 2131493440;
        public static final int tersearch_video_loading_txt_color = 2131493441;
    }

    public static final class anim {
        public static final int tersearch_window_fade_in = 2131034195;
        public static final int tersearch_window_fade_out = 2131034196;
    }
}
