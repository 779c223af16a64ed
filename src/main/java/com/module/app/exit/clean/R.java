package com.module.app.exit.clean;

public final class R {
	public static final class attr {
        public static final int cardBackgroundColor = 0x7f010005;
        public static final int cardCornerRadius = 0x7f010006;
        public static final int cardElevation = 0x7f010007;
        public static final int cardMaxElevation = 0x7f010008;
        public static final int cardPreventCornerOverlap = 0x7f01000a;
        public static final int cardUseCompatPadding = 0x7f010009;
        public static final int contentPadding = 0x7f01000b;
        public static final int contentPaddingBottom = 0x7f01000f;
        public static final int contentPaddingLeft = 0x7f01000c;
        public static final int contentPaddingRight = 0x7f01000d;
        public static final int contentPaddingTop = 0x7f01000e;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a004f;
        public static final int activity_vertical_margin = 0x7f0a0093;
        public static final int cardview_compat_inset_shadow = 0x7f0a00c4;
        public static final int cardview_default_elevation = 0x7f0a00c5;
        public static final int cardview_default_radius = 0x7f0a00c6;
        public static final int fab_margin = 0x7f0a010f;
    }
	public static final class style {
        public static final int AppPlusAppDetailTheme = 0x7f0b00af;
        public static final int dialog = 0x7f0b01d9;
        public static final int dialog_transparent = 0x7f0b01de;
        public static final int Base_CardView = 0x7f0b00b6;
        public static final int CardView = 0x7f0b0000;
        public static final int CardView_Dark = 0x7f0b00e7;
        public static final int CardView_Light = 0x7f0b00e8;
    }
    public static final class styleable {
        public static final int[] CardView = new int[] { 0x0101013f, 0x01010140, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
    }
    public static final class drawable {
		public static final int default_banner = 0x7f0200fd;
		public static final int ad_mark_ad_grey = 0x7f020004;
        public static final int exit__clean_selector_back_bg = 0x7f020108;
        public static final int exit_clean_card_view_bg = 0x7f020109;
        public static final int close_temp_popup = 0x7f0200ca;
        public static final int exit_clean_selector_purple_round_btn = 0x7f02010b;
        public static final int exit_clean_selector_btn_blue = 0x7f02010a;
        public static final int launcher_clean_view_windmill = 0x7f02018c;
        public static final int launcher_clean_view_gadget = 0x7f02018b;
        public static final int clean_view_falsh = 0x7f0200c3;
        public static final int notify_clean_icon = 0x7f0201af;
        public static final int notify_clean_notification_small_icon = 0x7f0201b2;
        public static final int notify_clean_notification_icon = 0x7f0201b1;
	}
	public static final class color {
		/** 颜色 - 主色 */
        public static final int colorPrimary                       = 0x7f0c0094;

        public static final int ad_btn_normal                      = 0x7f0c0002;

        /** 颜色 - 背景按下 */
        public static final int back_bg_pressed                    = 0x7f0c003f;

		/** 颜色 - 主色深*/
		public static final int colorPrimaryDark                   = 0x7f0c0095;
		/** 颜色 - 辅助色*/
		public static final int colorAccent                        = 0x7f0c0093;
		/** 颜色 - 白*/
        public static final int white                              = 0x7f0c0138;
		/** 颜色 - 半透明*/
        public static final int translucent                        = 0x7f0c012d;
		/** 颜色 - 黑色*/
		public static final int dark_black                         = 0x7f0c00ee;

        public static final int cardview_dark_background           = 0x7f0c005b;
        public static final int cardview_light_background          = 0x7f0c005c;
        public static final int cardview_shadow_end_color          = 0x7f0c005d;
        public static final int cardview_shadow_start_color        = 0x7f0c005e;
	}
	public static final class id {
        public static final int clean_view  					   = 0x7f0f03b1;
        public static final int viewstub_clean 					   = 0x7f0f045f;
        public static final int viewstub_clean_result              = 0x7f0f0460;
        public static final int clean_view_result                  = 0x7f0f04b4;
        public static final int adchoice                           = 0x7f0f0383;
        public static final int button_close                     = 0x7f0f01ad;
		public static final int button_install                     = 0x7f0f0321;
		public static final int imageView_icon                     = 0x7f0f0259;
		public static final int textview_title                     = 0x7f0f0263;
		public static final int imageView_banner                   = 0x7f0f031d;
		public static final int imageView_ad                       = 0x7f0f031e;
		public static final int textview_summary                   = 0x7f0f0320;
		public static final int ad_layout                          = 0x7f0f04b3;
		public static final int mediaView_banner                   = 0x7f0f0208;

		public static final int root_view                   = 0x7f0f01fa;
		public static final int content_layout                   = 0x7f0f02b8;

        public static final int clean_view_windmill_pare         = 0x7f0f0441;
        public static final int clean_view_windmill_container  	 = 0x7f0f045e;
        public static final int clean_view_windmill              = 0x7f0f0442;
        public static final int clean_view_gadget                = 0x7f0f0443;
        public static final int clean_view_point_view_star       = 0x7f0f0444;
        public static final int boosting_count                   = 0x7f0f03b3;
		public static final int clean_icon_toast_top_title       = 0x7f0f0447;
		public static final int clean_icon_toast_top_summary     = 0x7f0f0448;
		public static final int clean_icon_toast_top_icon        = 0x7f0f0446;
	}
    public static final class string {
		public static final int is_boosting                   = 0x7f080268;
        public static final int recommend_for_you             = 0x7f080277;
        public static final int boost_now                     = 0x7f08008a;
        public static final int boost_remind_alert_title2     = 0x7f080096;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_title  = 0x7f0800fd;
        public static final int clean_icon_toast_layout_clean_finish_title        = 0x7f0800fb;
        public static final int clean_icon_toast_layout_clean_finish_summary      = 0x7f0800fa;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_summary = 0x7f0800fc;
		public static final int notify_scene_clean_title     = 0x7f080272;
		public static final int notify_scene_clean_summary   = 0x7f080271;
		public static final int notify_scene_booster_title     = 0x7f080270;
		public static final int notify_scene_booster_summary   = 0x7f08026f;

	}
	public static final class layout {
		public static final int exit_clean_app                        = 0x7f04008d;
        public static final int exit_clean_animation_layout       	  = 0x7f04008c;
		public static final int exit_clean_view                   	  = 0x7f04008f;

		public static final int exit_clean_result                   	  = 0x7f04008e;

	}
}
