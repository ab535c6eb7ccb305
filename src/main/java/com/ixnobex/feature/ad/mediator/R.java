package com.ixnobex.feature.ad.mediator;

public final class R {
    public static final class attr {
        public static final int cornerRadius = 2130968836;
        public static final int maxHeight = 2130969232;
    }

    public static final class id {
        public static final int ad_advertiser = 2131296406;
        public static final int ad_app_icon = 2131296407;
        public static final int ad_body = 2131296408;
        public static final int ad_call_to_action = 2131296409;
        public static final int ad_choices_container = 2131296410;
        public static final int ad_close = 2131296411;
        public static final int ad_comment_num = 2131296413;
        public static final int ad_download = 2131296415;
        public static final int ad_headline = 2131296416;
        public static final int ad_icon_container = 2131296417;
        public static final int ad_media = 2131296418;
        public static final int ad_native = 2131296419;
        public static final int ad_price = 2131296420;
        public static final int ad_progress_call_to_action = 2131296421;
        public static final int ad_stars = 2131296422;
        public static final int ad_store = 2131296423;
    }

    public static final class string {
        public static final int app_name = 2131689506;
    }

    public static final class styleable {
        public static final int[] MediaView = { 2130968836, 2130969232 };
        public static final int MediaView_cornerRadius = 0x00000000;
        public static final int MediaView_maxHeight = 0x00000001;
    }
}
