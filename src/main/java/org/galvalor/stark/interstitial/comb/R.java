package org.galvalor.stark.interstitial.comb;

public final class R {

    public static final class attr
    {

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

    public static final class color
    {

        public static final int cardview_dark_background = 0x7f0c005b;
        public static final int cardview_light_background = 0x7f0c005c;
        public static final int cardview_shadow_end_color = 0x7f0c005d;
        public static final int cardview_shadow_start_color = 0x7f0c005e;

    }

    public static final class dimen
    {

        public static final int cardview_compat_inset_shadow = 0x7f0a00c4;
        public static final int cardview_default_elevation = 0x7f0a00c5;
        public static final int cardview_default_radius = 0x7f0a00c6;

    }

    public static final class drawable
    {

        public static final int custom_selector_purple_round_btn = 0x7f0200f8;
        public static final int custom_shap_button_capsule = 0x7f0200f9;
        public static final int custom_shap_button_shadow = 0x7f0200fa;
        public static final int custom_shape_bottom_bg = 0x7f020329;
        public static final int custom_shape_button_round = 0x7f0200fb;
        public static final int custom_shape_top_bg = 0x7f02032a;

    }

    public static final class id
    {

        public static final int ad_choice = 0x7f0f0205;
        public static final int button_close = 0x7f0f01ad;
        public static final int button_install = 0x7f0f0321;
        public static final int imageView_icon = 0x7f0f0259;
        public static final int imageView_mediaview_banner = 0x7f0f055d;
        public static final int middle_and_bottom_view = 0x7f0f055e;
        public static final int middle_view = 0x7f0f055f;
        public static final int native_root_view = 0x7f0f055c;
        public static final int textview_summary = 0x7f0f0320;
        public static final int textview_title = 0x7f0f0263;

    }

    public static final class layout
    {

        public static final int interstitial_custom_native_ad_activity = 0x7f04009d;

    }

    public static final class mipmap
    {

        public static final int interstitial_btn_close = 0x7f030008;
        public static final int lucky_icon_ad_mark = 0x7f030009;

    }

    public static final class string
    {

        public static final int app_plus__download = 0x7f080259;

    }

    public static final class style
    {

        public static final int Base_CardView = 0x7f0b00b6;
        public static final int CardView = 0x7f0b0000;
        public static final int CardView_Dark = 0x7f0b00e7;
        public static final int CardView_Light = 0x7f0b00e8;
        public static final int custom_dialog_Theme = 0x7f0b01d8;

    }

    public static final class styleable
    {

        public static final int CardView[] = {
            0x101013f, 0x1010140, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 
            0x7f01000d, 0x7f01000e, 0x7f01000f
        };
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
}
