package com.amazon.tv.uilibrary;

/** Library resources: the same ids as the application's R (com.amazon.device.gmo.R). */
public final class R {
    public static final class dimen {
        public static final int breadcrumb_left_invisible_value = 2131427398;
    }

    public static final class id {
        public static final int content_container = 2131230783;
        public static final int cover = 2131230790;
        public static final int image = 2131230812;
        public static final int list_fragment = 2131230787;
        public static final int title = 2131230766;
        public static final int carousel_row_2D_view_tag = 2131230904;
        public static final int carousel_row_2d_holder_tag = 2131230892;
        public static final int paging_carousel_id = 2131230759;
        public static final int ribbon_category_name_view = 2131230750;
        public static final int ribbon_icon_view_image = 2131230749;
        public static final int ribbon_item_number_view_denominator = 2131230753;
        public static final int ribbon_item_number_view_numerator = 2131230751;
        public static final int ribbon_item_number_view_separator = 2131230752;
        public static final int stub_import = 2131230757;
    }

    public static final class integer {
        public static final int bread_crumb_animation_delay_ms = 2131296266;
        public static final int global_nav_bar_icon_segment_ms = 2131296276;
    }

    public static final class layout {
        public static final int carousel_2d_row = 2130903045;
        public static final int details_menu_list_fragment = 2130903054;
    }

    public static final class string {
        public static final int loading_with_title = 2131492969;
        public static final int runtime_value_plural_hour = 2131492918;
        public static final int runtime_value_plural_min = 2131492919;
        public static final int runtime_value_singular_hour = 2131492920;
        public static final int runtime_value_singular_min = 2131492921;
    }

    public static final class styleable {
        public static final int[] FontableButton = {2130772004, 2130772006};
        public static final int FontableButton_font = 0;
        public static final int FontableButton_shadow_mode = 1;
        public static final int[] FontableTextView = {16843105, 2130772004, 2130772005};
        public static final int FontableTextView_android_shadowColor = 0;
        public static final int FontableTextView_font = 1;
        public static final int FontableTextView_textShadow = 2;
        public static final int[] Keyboard = {2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052};
        public static final int[] Keyboard_ExtraKeypad = {2130772060};
        public static final int[] Keyboard_Key = {16843101, 2130772004, 2130772042, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080};
        public static final int[] Keyboard_SelectionKeypad = {16842901, 16842904, 16842964, 2130771982, 2130772004, 2130772081};
    }
}
