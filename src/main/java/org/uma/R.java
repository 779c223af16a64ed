package org.uma;

public final class R {

    public static final class anim {
        public static final int slide_in_bottom = 2131034140;
    }

    public static final class attr {
        public static final int autoMarquee = 2130771971;
        public static final int drawableBottomHeight = 2130771972;
        public static final int drawableBottomWidth = 2130771984;
        public static final int drawableLeftHeight = 2130771985;
        public static final int drawableLeftWidth = 2130771986;
        public static final int drawableRightHeight = 2130771987;
        public static final int drawableRightWidth = 2130771988;
        public static final int drawableTint = 2130771989;
        public static final int drawableTopHeight = 2130771990;
        public static final int drawableTopWidth = 2130771991;
        public static final int iconChar = 2130772271;
        public static final int iconColor = 2130772273;
        public static final int iconShadowColor = 2130772274;
        public static final int iconShadowDx = 2130772275;
        public static final int iconShadowDy = 2130772276;
        public static final int iconShadowRadius = 2130772277;
        public static final int iconSize = 2130772272;
        public static final int layoutManager = 2130772407;
        public static final int reverseLayout = 2130772409;
        public static final int spanCount = 2130772408;
        public static final int stackFromEnd = 2130772410;
    }

    public static final class color {
        public static final int uma_dialog_button_normal = 2131496483;
        public static final int uma_dialog_button_pressed_bg = 2131496484;
        public static final int uma_dialog_button_strong_introduce_bg = 2131496485;
        public static final int uma_dialog_button_strong_introduce_pressed_bg = 2131496486;
        public static final int uma_dialog_button_weak_introduce = 2131496489;
        public static final int uma_dialog_content = 2131496490;
        public static final int uma_dialog_title = 2131496491;
        public static final int uma_text_color = 2131496492;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131362095;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131362096;
        public static final int item_touch_helper_swipe_escape_velocity = 2131362097;
        public static final int uma_button_text_size = 2131365726;
        public static final int uma_card_button_height = 2131365727;
        public static final int uma_depth_z_1 = 2131365728;
        public static final int uma_depth_z_2 = 2131365729;
        public static final int uma_depth_z_3 = 2131365730;
        public static final int uma_dialog_btn_height_min = 2131362154;
        public static final int uma_dialog_btn_width_min = 2131362155;
        public static final int uma_dialog_shadow_size_max = 2131362156;
        public static final int uma_list_item_height_single_line_min = 2131362157;
        public static final int uma_padding = 2131362158;
        public static final int uma_padding_big = 2131362159;
        public static final int uma_padding_extra_small = 2131362160;
        public static final int uma_padding_small = 2131362161;
        public static final int uma_sp12 = 2131365739;
        public static final int uma_sp14 = 2131365740;
        public static final int uma_sp16 = 2131365741;
        public static final int uma_sp20 = 2131365742;
        public static final int uma_system_status_bar_height = 2131365743;
        public static final int uma_text_size_group = 2131365744;
        public static final int uma_text_size_list = 2131365745;
        public static final int uma_text_size_primary = 2131365746;
        public static final int uma_text_size_secondary = 2131365747;
        public static final int uma_text_size_tip = 2131365748;
        public static final int uma_text_size_title = 2131365749;
    }

    public static final class drawable {
        public static final int cancel = 2130837613;
        public static final int uma_common_dialog_bg = 2130840876;
        public static final int uma_common_dialog_bottom_bg = 2130840877;
        public static final int uma_common_dialog_button_bg = 2130840878;
        public static final int uma_selector_common_dialog_item = 2130840879;
        public static final int uma_selector_common_dialog_strong_introduce_button = 2130840880;
    }

    public static final class id {
        public static final int common_dialog_button_container = 2131691733;
        public static final int common_dialog_close_button = 2131692031;
        public static final int common_dialog_content = 2131691838;
        public static final int common_dialog_negative_button = 2131692032;
        public static final int common_dialog_positive_button = 2131692033;
        public static final int common_dialog_strong_introduce_button = 2131692034;
        public static final int common_dialog_title = 2131691837;
        public static final int common_dialog_title_content_container = 2131692030;
        public static final int common_dialog_top_close_button = 2131692029;
        public static final int common_dialog_top_image = 2131692028;
        public static final int common_dialog_view_top_container = 2131692027;
        public static final int item_touch_helper_previous_elevation = 2131689494;
        public static final int uma_key_bitmap = 2131689507;
        public static final int uma_task_id_for_loading_image = 2131689508;
    }

    public static final class layout {
        public static final int uma_common_dialog = 2130972194;
    }

    public static final class style {
        public static final int UMA_CommonDialog = 2131427711;
    }

    public static final class styleable {
        public static final int EnhancedTextView_autoMarquee = 0;
        public static final int EnhancedTextView_drawableBottomHeight = 1;
        public static final int EnhancedTextView_drawableBottomWidth = 2;
        public static final int EnhancedTextView_drawableLeftHeight = 3;
        public static final int EnhancedTextView_drawableLeftWidth = 4;
        public static final int EnhancedTextView_drawableRightHeight = 5;
        public static final int EnhancedTextView_drawableRightWidth = 6;
        public static final int EnhancedTextView_drawableTint = 7;
        public static final int EnhancedTextView_drawableTopHeight = 8;
        public static final int EnhancedTextView_drawableTopWidth = 9;
        public static final int IconicView_iconChar = 0;
        public static final int IconicView_iconColor = 2;
        public static final int IconicView_iconShadowColor = 3;
        public static final int IconicView_iconShadowDx = 4;
        public static final int IconicView_iconShadowDy = 5;
        public static final int IconicView_iconShadowRadius = 6;
        public static final int IconicView_iconSize = 1;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] EnhancedTextView = new int[]{
                2130771971, 2130771972, 2130771984, 2130771985, 2130771986,
                2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
        public static final int[] IconicView = new int[]{
                2130772271, 2130772272, 2130772273, 2130772274, 2130772275,
                2130772276, 2130772277};
        public static final int[] RecyclerView = new int[]{
                16842948, 16842993, 2130772407, 2130772408, 2130772409,
                2130772410};
    }
}
