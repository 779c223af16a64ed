package com.taldario.throne.card.usage;

public final class R {
    public static final class anim {
        public static final int btn_scale_down = 2131034167;
        public static final int btn_scale_up = 2131034168;
    }

    public static final class attr {
        public static final int btn_color_disabled = 2130772460;
        public static final int btn_color_normal = 2130772458;
        public static final int btn_color_pressed = 2130772459;
        public static final int btn_color_ripple = 2130772461;
        public static final int btn_elevation = 2130772469;
        public static final int btn_hide_animation = 2130772468;
        public static final int btn_shadow_color = 2130772463;
        public static final int btn_shadow_radius = 2130772464;
        public static final int btn_shadow_x_offset = 2130772465;
        public static final int btn_shadow_y_offset = 2130772466;
        public static final int btn_show_animation = 2130772467;
        public static final int btn_show_shadow = 2130772462;
        public static final int btn_size = 2130772457;
        public static final int card_list_layout_style = 2130772236;
        public static final int enable_scroll_to_top_btn = 2130772235;
        public static final int layoutManager = 2130772407;
        public static final int reverseLayout = 2130772409;
        public static final int spanCount = 2130772408;
        public static final int stackFromEnd = 2130772410;
        public static final int throne_card_icon = 2130772601;
        public static final int throne_card_right_icon = 2130772603;
        public static final int throne_card_right_title = 2130772604;
        public static final int throne_card_title = 2130772602;
    }

    public static final class color {
        public static final int cu_card_bg = 2131493255;
        public static final int sc_color_primary = 2131493382;
        public static final int sc_color_secondary = 2131493383;
        public static final int sc_color_text_dark = 2131493384;
        public static final int sc_color_text_dark_10 = 2131493385;
        public static final int sc_color_text_dark_20 = 2131493386;
        public static final int sc_color_text_dark_30 = 2131493387;
        public static final int sc_color_text_dark_40 = 2131493388;
        public static final int sc_color_text_dark_50 = 2131493389;
        public static final int sc_color_text_dark_60 = 2131493390;
        public static final int sc_color_text_dark_70 = 2131493391;
        public static final int sc_color_text_dark_80 = 2131493392;
        public static final int sc_color_text_dark_90 = 2131493393;
        public static final int sc_color_text_light = 2131493394;
        public static final int scroll_btn_disabled_color = 2131493403;
        public static final int scroll_btn_elevation_shadow_color = 2131493404;
        public static final int scroll_btn_normal_color = 2131493405;
        public static final int scroll_btn_pressed_color = 2131493406;
        public static final int scroll_btn_ripple_color = 2131493407;
        public static final int scroll_btn_shadow_color = 2131493408;
        public static final int white = 2131493176;
    }

    public static final class dimen {
        public static final int app_icon_size;
        public static final int btn_size_mini = 2131361974;
        public static final int btn_size_normal = 2131361975;
        public static final int default_btn_icon_size = 2131362024;
        public static final int default_btn_left_margin = 2131362025;
        public static final int default_btn_shadow_radius = 2131362026;
        public static final int default_btn_shadow_x_offset = 2131362027;
        public static final int default_btn_shadow_y_offset = 2131362028;
        public static final int default_btn_top_margin = 2131362029;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131362095;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131362096;
        public static final int item_touch_helper_swipe_escape_velocity = 2131362097;

        static {
            app_icon_size = 2131361947;
        }
    }

    public static final class drawable {
        public static final int cu_ug_app_icon = 2130839000;
        public static final int cu_usage_guide_app_icon = 2130839001;
        public static final int doubule_arrow_right = 2130838319;
        public static final int ic_throne_down = 2130838455;
        public static final int ic_throne_up = 2130838459;
        public static final int icon_usage_open_guide = 2130838527;
        public static final int recent_app_icon;
        public static final int sc_bg_card_root = 2130838759;
        public static final int sc_bg_card_title = 2130838760;
        public static final int sc_place_holder = 2130838767;
        public static final int scroll_up_arrow = 2130838770;
        public static final int selector_throne_fold = 2130838818;
        public static final int shape_instead_card_bg = 2130838848;
        public static final int shape_usage_open_guide_button_bg = 2130838868;

        static {
            recent_app_icon = 2130838740;
        }
    }

    public static final class id {
        public static final int af_recyclerview = 2131690482;
        public static final int af_scroll_to_top_btn = 2131690483;
        public static final int grid = 2131689573;
        public static final int img_app_fold;
        public static final int img_app_icon;
        public static final int item_touch_helper_previous_elevation = 2131689494;
        public static final int iv_app_icon = 2131691389;
        public static final int iv_icon_usage_open_guide = 2131691390;
        public static final int iv_right_icon = 2131691400;
        public static final int iv_title_icon = 2131691398;
        public static final int linear = 2131689574;
        public static final int ll_guide;
        public static final int ll_right = 2131691399;
        public static final int mini = 2131689607;
        public static final int normal = 2131689554;
        public static final int progress_bar = 2131690178;
        public static final int staggered = 2131689575;
        public static final int throne_app_rv;
        public static final int tip = 2131689887;
        public static final int tv_app_name;
        public static final int tv_right_title = 2131691401;
        public static final int tv_throne_app_desc;
        public static final int tv_title = 2131689841;

        static {
            img_app_fold = 2131691392;
            img_app_icon = 2131690983;
            ll_guide = 2131691388;
            throne_app_rv = 2131691391;
            tv_app_name = 2131690984;
            tv_throne_app_desc = 2131691387;
        }
    }

    public static final class layout {
        public static final int cardlist_view = 2130968895;
        public static final int layout_app_suggest_item;
        public static final int layout_throne_apps_item;
        public static final int layout_throne_card_title = 2130969078;
        public static final int load_more_view = 2130969128;

        static {
            layout_app_suggest_item = 2130968990;
            layout_throne_apps_item = 2130969075;
        }
    }

    public static final class string {
        public static final int af_load_fail = 2131232207;
        public static final int af_load_more = 2131232208;
        public static final int af_loading = 2131232209;
        public static final int af_no_more_data = 2131232210;
        public static final int throne_app_no_suggests = 2131231926;
        public static final int throne_app_suggests_title;
        public static final int throne_open_usage_guide_des = 2131231931;
        public static final int throne_open_usage_guide_summary = 2131231932;
        public static final int tip_no_data = 2131231938;

        static {
            throne_app_suggests_title = 2131231927;
        }
    }

    public static final class style {
        public static final int sc_card_root = 2131427836;
        public static final int sc_card_title = 2131427837;
        public static final int sc_text_level1 = 2131427838;
        public static final int sc_text_level2 = 2131427839;
        public static final int sc_text_level3 = 2131427840;
    }

    public static final class styleable {
        public static final int[] CardListView;
        public static final int CardListView_card_list_layout_style = 1;
        public static final int CardListView_enable_scroll_to_top_btn = 0;
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] ScrollToTopBtn;
        public static final int ScrollToTopBtn_btn_color_disabled = 3;
        public static final int ScrollToTopBtn_btn_color_normal = 1;
        public static final int ScrollToTopBtn_btn_color_pressed = 2;
        public static final int ScrollToTopBtn_btn_color_ripple = 4;
        public static final int ScrollToTopBtn_btn_elevation = 12;
        public static final int ScrollToTopBtn_btn_hide_animation = 11;
        public static final int ScrollToTopBtn_btn_shadow_color = 6;
        public static final int ScrollToTopBtn_btn_shadow_radius = 7;
        public static final int ScrollToTopBtn_btn_shadow_x_offset = 8;
        public static final int ScrollToTopBtn_btn_shadow_y_offset = 9;
        public static final int ScrollToTopBtn_btn_show_animation = 10;
        public static final int ScrollToTopBtn_btn_show_shadow = 5;
        public static final int ScrollToTopBtn_btn_size = 0;
        public static final int[] ThroneCardTitleStyle;
        public static final int ThroneCardTitleStyle_throne_card_icon = 0;
        public static final int ThroneCardTitleStyle_throne_card_right_icon = 2;
        public static final int ThroneCardTitleStyle_throne_card_right_title = 3;
        public static final int ThroneCardTitleStyle_throne_card_title = 1;

        static {
            CardListView = new int[]{R.attr.enable_scroll_to_top_btn, R.attr.card_list_layout_style};
            RecyclerView = new int[]{16842948, 16842993, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd};
            ScrollToTopBtn = new int[]{R.attr.btn_size, R.attr.btn_color_normal, R.attr.btn_color_pressed, R.attr.btn_color_disabled, R.attr.btn_color_ripple, R.attr.btn_show_shadow, R.attr.btn_shadow_color, R.attr.btn_shadow_radius, R.attr.btn_shadow_x_offset, R.attr.btn_shadow_y_offset, R.attr.btn_show_animation, R.attr.btn_hide_animation, R.attr.btn_elevation};
            ThroneCardTitleStyle = new int[]{R.attr.throne_card_icon, R.attr.throne_card_title, R.attr.throne_card_right_icon, R.attr.throne_card_right_title};
        }
    }
}
