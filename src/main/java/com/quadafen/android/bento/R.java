package com.quadafen.android.bento;

public final class R {
    public static final class dimen {
        public static final int doubleclick_bumper_font_1 = 2131492880;
        public static final int doubleclick_bumper_font_2 = 2131492881;
        public static final int doubleclick_bumper_font_3 = 2131492882;
        public static final int doubleclick_bumper_font_4 = 2131492883;
        public static final int doubleclick_bumper_padding_bottom_3 = 2131492885;
        public static final int doubleclick_bumper_padding_top = 2131492879;
        public static final int doubleclick_bumper_padding_top_3 = 2131492884;
    }

    public static final class drawable {
        public static final int browser_back = 2130837629;
        public static final int browser_close = 2130837630;
        public static final int browser_forward = 2130837631;
        public static final int browser_reload = 2130837632;
        public static final int bumper = 2130837639;
        public static final int ic_launcher = 2130837695;
    }

    public static final class id {
        public static final int backButton = 2131230801;
        public static final int browserView = 2131230806;
        public static final int closeButton = 2131230804;
        public static final int doubleclick_bumper_tv_1 = 2131230797;
        public static final int doubleclick_bumper_tv_2 = 2131230798;
        public static final int doubleclick_bumper_tv_3 = 2131230799;
        public static final int doubleclick_bumper_tv_4 = 2131230800;
        public static final int forwardButton = 2131230802;
        public static final int progressBar = 2131230805;
        public static final int reloadButton = 2131230803;
    }

    public static final class layout {
        public static final int doubleclick_bumper = 2130903066;
        public static final int doubleclick_static_ad_browser = 2130903067;
    }

    public static final class string {
        public static final int app_name = 2131099690;
        public static final int bento_android_version = 2131099754;
        public static final int browser = 2131099745;
        public static final int browser_back_btn = 2131099746;
        public static final int browser_close_btn = 2131099747;
        public static final int browser_forward_btn = 2131099748;
        public static final int browser_reload_btn = 2131099749;
        public static final int doubleclick_bumper_txt_1 = 2131099750;
        public static final int doubleclick_bumper_txt_2 = 2131099751;
        public static final int doubleclick_bumper_txt_3 = 2131099752;
        public static final int doubleclick_bumper_txt_4 = 2131099753;
    }
}
