package com.amazon.bueller.launcher;

/** Library resources: the same ids as the application's R (com.amazon.device.gmo.R). */
public final class R {
    public static final class dimen {
        public static final int carousel_1d_starting_x = 2131427547;
        public static final int zoom_list_start_x = 2131427409;
    }

    public static final class id {
        public static final int paging_carousel_id = 2131230759;
    }

    public static final class integer {
        public static final int bread_crumb_animation_duration_ms = 2131296265;
        public static final int carousel_view_fade_duration = 2131296294;
        public static final int global_nav_animation_latency_correction_ms = 2131296275;
        public static final int zoom_list_duration_ms = 2131296268;
    }
}
