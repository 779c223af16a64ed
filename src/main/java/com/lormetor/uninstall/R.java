package com.lormetor.uninstall;

public final class R {
	
	public static final class color {
		
		public final static int color_80000000 = 0x7f0c009c;
		
		public final static int color_bg = 0x7f0c00ad;
		
		public final static int color_5cbff9 = 0x7f0c009a;
		public final static int color_5f5f5f = 0x7f0c009b;
		public final static int color_bcbcbc = 0x7f0c00ac;
		public final static int color_cfcfcf = 0x7f0c00bd;
		public final static int color_dfdfdf = 0x7f0c00c1;
		public final static int color_f6616e = 0x7f0c00c5;
		

	}
	
	public static final class drawable {
		
		public final static int uninstall_cleaner_bg_btn_cfcfcf = 0x7f0202ae;
		public final static int uninstall_cleaner_bg_round_white = 0x7f0202b0;
		public final static int uninstall_cleaner_bg_top_title = 0x7f0202b1;
		public final static int uninstall_cleaner_ic_cleaned = 0x7f0202b2;
		public final static int uninstall_cleaner_ic_close = 0x7f0202b3;
		public final static int uninstall_cleaner_ic_uninstall = 0x7f0202b4;
		
		public final static int uninstall_cleaner_bg_btn_5cbff9 = 0x7f0202ad;
		public final static int uninstall_cleaner_bg_round_bottom_white = 0x7f0202af;

        public final static int uninstall_cleaner_vacuum = 0x7f0202b5;
        public final static int uninstall_cleaner_vacuum_bg = 0x7f0202b6;
	}
	
	public static final class id {
		
		public final static int title = 0x7f0f00b5;
		public final static int icon = 0x7f0f00b4;
		
		public final static int tv_title = 0x7f0f0171;
		public final static int tv_content_remind = 0x7f0f0a07;
		
		public final static int iv_cleaned = 0x7f0f0a05;
		public final static int iv_icon = 0x7f0f027c;
		
		public final static int btn_cancel = 0x7f0f0a0a;
		public final static int btn_clean = 0x7f0f0a0b;
		
		public final static int tv_pkgName = 0x7f0f0a04;
		public final static int vacuum_cleaning = 0x7f0f0a06;
		public final static int ad_content = 0x7f0f0a03;
		public final static int iv_vacuum = 0x7f0f0a10;
		public final static int imageView_ad = 0x7f0f031e;
		
        public final static int btn_act = 0x7f0f0a0d;
        public final static int ad_choice = 0x7f0f0205;
        public final static int iv_close = 0x7f0f0a08;

        public final static int vacuum_root = 0x7f0f0a0e;
        public final static int stub_ad = 0x7f0f0a09;

        public static final int banner_mediaView = 0x7f0f0a0c;
        public static final int bubbles = 0x7f0f0a0f;
	}

	public static final class layout {

		public final static int uninstall_cleaner_layout_ad = 0x7f040107;
		public final static int uninstall_cleaner_dialog_clean = 0x7f040105;
		public final static int uninstall_cleaner_dialog_remind = 0x7f040106;

        public static final int uninstall_cleaner_vacuum_view = 0x7f040108;
	}
	
	public static final class string {
		
		public final static int module_cleaner_title = 0x7f080169;
		public final static int module_cleaner_desc = 0x7f080168;
		
		public final static int uninstall_cleaner_cancel = 0x7f080239;
		public final static int uninstall_cleaner_clean_now = 0x7f08023a;
		public final static int uninstall_cleaner_title_remind = 0x7f08023e;
		public final static int uninstall_cleaner_ad = 0x7f080251;
		
		public final static int uninstall_cleaner_ad_action = 0x7f080238;
		public final static int uninstall_cleaner_content_remind = 0x7f08023b;
		public final static int uninstall_cleaner_content_remind_cleaned = 0x7f08023c;
		public final static int uninstall_cleaner_content_remind_cleaning = 0x7f08023d;
	}
	
	public static final class style {

		public final static int uninstall_cleaner_alert_dialog = 0x7f0b020d;
	}
}
