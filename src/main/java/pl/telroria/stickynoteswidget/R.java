package pl.telroria.stickynoteswidget;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int circleCrop = 0x7f010005;
        public static final int imageAspectRatio = 0x7f010004;
        public static final int imageAspectRatioAdjust = 0x7f010003;
    }
    public static final class bool {
        public static final int above_3_1 = 0x7f080000;
        public static final int is4_1 = 0x7f080001;
        public static final int show_many_widgets = 0x7f080002;
        public static final int show_one_widget = 0x7f080003;
    }
    public static final class color {
        public static final int color_action_bar = 0x7f090000;
        public static final int color_icons = 0x7f090001;
        public static final int color_spinners = 0x7f090002;
        public static final int common_action_bar_splitter = 0x7f090003;
        public static final int common_signin_btn_dark_text_default = 0x7f090004;
        public static final int common_signin_btn_dark_text_disabled = 0x7f090005;
        public static final int common_signin_btn_dark_text_focused = 0x7f090006;
        public static final int common_signin_btn_dark_text_pressed = 0x7f090007;
        public static final int common_signin_btn_default_background = 0x7f090008;
        public static final int common_signin_btn_light_text_default = 0x7f090009;
        public static final int common_signin_btn_light_text_disabled = 0x7f09000a;
        public static final int common_signin_btn_light_text_focused = 0x7f09000b;
        public static final int common_signin_btn_light_text_pressed = 0x7f09000c;
        public static final int common_signin_btn_text_dark = 0x7f09000d;
        public static final int common_signin_btn_text_light = 0x7f09000e;
    }
    public static final class dimen {
        public static final int action_bar_icon_padding = 0x7f0a0000;
        public static final int action_bar_size = 0x7f0a0001;
        public static final int banner_size = 0x7f0a0002;
        public static final int note_corner_radius = 0x7f0a0003;
    }
    public static final class drawable {
        public static final int abs__list_pressed_holo_light = 0x7f020000;
        public static final int background = 0x7f020001;
        public static final int bg = 0x7f020002;
        public static final int bg_note = 0x7f020003;
        public static final int bg_spinner_item = 0x7f020004;
        public static final int blue_pressed = 0x7f020005;
        public static final int color_item = 0x7f020006;
        public static final int common_full_open_on_phone = 0x7f020007;
        public static final int common_ic_googleplayservices = 0x7f020008;
        public static final int common_signin_btn_icon_dark = 0x7f020009;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f02000a;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02000b;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02000c;
        public static final int common_signin_btn_icon_disabled_light = 0x7f02000d;
        public static final int common_signin_btn_icon_focus_dark = 0x7f02000e;
        public static final int common_signin_btn_icon_focus_light = 0x7f02000f;
        public static final int common_signin_btn_icon_light = 0x7f020010;
        public static final int common_signin_btn_icon_normal_dark = 0x7f020011;
        public static final int common_signin_btn_icon_normal_light = 0x7f020012;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f020013;
        public static final int common_signin_btn_icon_pressed_light = 0x7f020014;
        public static final int common_signin_btn_text_dark = 0x7f020015;
        public static final int common_signin_btn_text_disabled_dark = 0x7f020016;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020017;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020018;
        public static final int common_signin_btn_text_disabled_light = 0x7f020019;
        public static final int common_signin_btn_text_focus_dark = 0x7f02001a;
        public static final int common_signin_btn_text_focus_light = 0x7f02001b;
        public static final int common_signin_btn_text_light = 0x7f02001c;
        public static final int common_signin_btn_text_normal_dark = 0x7f02001d;
        public static final int common_signin_btn_text_normal_light = 0x7f02001e;
        public static final int common_signin_btn_text_pressed_dark = 0x7f02001f;
        public static final int common_signin_btn_text_pressed_light = 0x7f020020;
        public static final int grey_select = 0x7f020021;
        public static final int ic_action = 0x7f020022;
        public static final int ic_al_center = 0x7f020023;
        public static final int ic_al_left = 0x7f020024;
        public static final int ic_al_right = 0x7f020025;
        public static final int ic_alv_bottom = 0x7f020026;
        public static final int ic_alv_center = 0x7f020027;
        public static final int ic_alv_top = 0x7f020028;
        public static final int ic_bold = 0x7f020029;
        public static final int ic_italic = 0x7f02002a;
        public static final int ic_more = 0x7f02002b;
        public static final int ic_rot0 = 0x7f02002c;
        public static final int ic_rot180 = 0x7f02002d;
        public static final int ic_rot270 = 0x7f02002e;
        public static final int ic_rot90 = 0x7f02002f;
        public static final int ic_save = 0x7f020030;
        public static final int ic_share = 0x7f020031;
        public static final int ic_underline = 0x7f020032;
        public static final int ic_undo = 0x7f020033;
        public static final int icon = 0x7f020034;
        public static final int note_bg = 0x7f020035;
        public static final int preview = 0x7f020036;
        public static final int spinner_background_holo_dark = 0x7f020037;
        public static final int spinner_default_holo_dark = 0x7f020038;
        public static final int spinner_disabled_holo_dark = 0x7f020039;
        public static final int spinner_focused_holo_dark = 0x7f02003a;
        public static final int spinner_pressed_holo_dark = 0x7f02003b;
        public static final int toggle_button = 0x7f02003c;
        public static final int toggle_button_bold = 0x7f02003d;
        public static final int toggle_button_italic = 0x7f02003e;
        public static final int toggle_button_underline = 0x7f02003f;
    }
    public static final class id {
        public static final int adView = 0x7f0b000b;
        public static final int ad_view_wrapper = 0x7f0b0010;
        public static final int adjust_height = 0x7f0b0003;
        public static final int adjust_width = 0x7f0b0004;
        public static final int colorpicker_argb_text = 0x7f0b0008;
        public static final int colorpicker_hsv_view = 0x7f0b0006;
        public static final int colorpicker_save_button = 0x7f0b0007;
        public static final int help_activity = 0x7f0b0009;
        public static final int listView = 0x7f0b000e;
        public static final int main_action_save = 0x7f0b0018;
        public static final int main_action_share = 0x7f0b0017;
        public static final int main_activity = 0x7f0b000d;
        public static final int main_bottom_icons_bar = 0x7f0b0019;
        public static final int main_layout = 0x7f0b000f;
        public static final int main_note_edit_text = 0x7f0b0020;
        public static final int main_note_edit_text_frame = 0x7f0b001f;
        public static final int main_spinner_color = 0x7f0b001a;
        public static final int main_spinner_horizontal_align = 0x7f0b001c;
        public static final int main_spinner_rotation = 0x7f0b001e;
        public static final int main_spinner_text_color = 0x7f0b0012;
        public static final int main_spinner_text_size = 0x7f0b0013;
        public static final int main_spinner_transparency = 0x7f0b001b;
        public static final int main_spinner_vertical_align = 0x7f0b001d;
        public static final int main_toggle_bold = 0x7f0b0014;
        public static final int main_toggle_italic = 0x7f0b0015;
        public static final int main_toggle_underline = 0x7f0b0016;
        public static final int main_top_icons_bar = 0x7f0b0011;
        public static final int none = 0x7f0b0005;
        public static final int note_id = 0x7f0b0022;
        public static final int note_list_item = 0x7f0b0021;
        public static final int note_title = 0x7f0b0023;
        public static final int tag_ignore_action = 0x7f0b0000;
        public static final int tag_int_value = 0x7f0b0001;
        public static final int tag_not_user_action = 0x7f0b0002;
        public static final int textView = 0x7f0b000c;
        public static final int titleView = 0x7f0b000a;
        public static final int widget_background = 0x7f0b002a;
        public static final int widget_background_bottom = 0x7f0b0029;
        public static final int widget_background_bottom_left = 0x7f0b0026;
        public static final int widget_background_bottom_right = 0x7f0b0027;
        public static final int widget_background_top = 0x7f0b0028;
        public static final int widget_background_top_left = 0x7f0b0025;
        public static final int widget_background_top_right = 0x7f0b0024;
        public static final int widget_text_bottom_center = 0x7f0b0033;
        public static final int widget_text_bottom_center_rot180 = 0x7f0b0045;
        public static final int widget_text_bottom_center_rot270 = 0x7f0b004e;
        public static final int widget_text_bottom_center_rot90 = 0x7f0b003c;
        public static final int widget_text_bottom_left = 0x7f0b0032;
        public static final int widget_text_bottom_left_rot180 = 0x7f0b0044;
        public static final int widget_text_bottom_left_rot270 = 0x7f0b004d;
        public static final int widget_text_bottom_left_rot90 = 0x7f0b003b;
        public static final int widget_text_bottom_right = 0x7f0b0034;
        public static final int widget_text_bottom_right_rot180 = 0x7f0b0046;
        public static final int widget_text_bottom_right_rot270 = 0x7f0b004f;
        public static final int widget_text_bottom_right_rot90 = 0x7f0b003d;
        public static final int widget_text_center = 0x7f0b0030;
        public static final int widget_text_center_left = 0x7f0b002f;
        public static final int widget_text_center_left_rot180 = 0x7f0b0041;
        public static final int widget_text_center_left_rot270 = 0x7f0b004a;
        public static final int widget_text_center_left_rot90 = 0x7f0b0038;
        public static final int widget_text_center_right = 0x7f0b0031;
        public static final int widget_text_center_right_rot180 = 0x7f0b0043;
        public static final int widget_text_center_right_rot270 = 0x7f0b004c;
        public static final int widget_text_center_right_rot90 = 0x7f0b003a;
        public static final int widget_text_center_rot180 = 0x7f0b0042;
        public static final int widget_text_center_rot270 = 0x7f0b004b;
        public static final int widget_text_center_rot90 = 0x7f0b0039;
        public static final int widget_text_loading = 0x7f0b002b;
        public static final int widget_text_top_center = 0x7f0b002d;
        public static final int widget_text_top_center_rot180 = 0x7f0b003f;
        public static final int widget_text_top_center_rot270 = 0x7f0b0048;
        public static final int widget_text_top_center_rot90 = 0x7f0b0036;
        public static final int widget_text_top_left = 0x7f0b002c;
        public static final int widget_text_top_left_rot180 = 0x7f0b003e;
        public static final int widget_text_top_left_rot270 = 0x7f0b0047;
        public static final int widget_text_top_left_rot90 = 0x7f0b0035;
        public static final int widget_text_top_right = 0x7f0b002e;
        public static final int widget_text_top_right_rot180 = 0x7f0b0040;
        public static final int widget_text_top_right_rot270 = 0x7f0b0049;
        public static final int widget_text_top_right_rot90 = 0x7f0b0037;
    }
    public static final class integer {
        public static final int border_radius = 0x7f070000;
        public static final int google_play_services_version = 0x7f070001;
    }
    public static final class layout {
        public static final int colorpicker = 0x7f030000;
        public static final int help_activity = 0x7f030001;
        public static final int main_activity = 0x7f030002;
        public static final int main_window = 0x7f030003;
        public static final int note_list_item = 0x7f030004;
        public static final int widget = 0x7f030005;
    }
    public static final class raw {
        public static final int gtm_analytics = 0x7f050000;
    }
    public static final class string {
        public static final int accept = 0x7f060020;
        public static final int analytics_id = 0x7f060021;
        public static final int app_name = 0x7f060022;
        public static final int argb = 0x7f060023;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f060024;
        public static final int auth_google_play_services_client_google_display_name = 0x7f060025;
        public static final int banner_ad_unit_id = 0x7f060026;
        public static final int common_android_wear_notification_needs_update_text = 0x7f060000;
        public static final int common_android_wear_update_text = 0x7f060001;
        public static final int common_android_wear_update_title = 0x7f060002;
        public static final int common_google_play_services_api_unavailable_text = 0x7f060003;
        public static final int common_google_play_services_enable_button = 0x7f060004;
        public static final int common_google_play_services_enable_text = 0x7f060005;
        public static final int common_google_play_services_enable_title = 0x7f060006;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f060007;
        public static final int common_google_play_services_install_button = 0x7f060008;
        public static final int common_google_play_services_install_text_phone = 0x7f060009;
        public static final int common_google_play_services_install_text_tablet = 0x7f06000a;
        public static final int common_google_play_services_install_title = 0x7f06000b;
        public static final int common_google_play_services_invalid_account_text = 0x7f06000c;
        public static final int common_google_play_services_invalid_account_title = 0x7f06000d;
        public static final int common_google_play_services_needs_enabling_title = 0x7f06000e;
        public static final int common_google_play_services_network_error_text = 0x7f06000f;
        public static final int common_google_play_services_network_error_title = 0x7f060010;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f060011;
        public static final int common_google_play_services_notification_ticker = 0x7f060012;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f060013;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f060014;
        public static final int common_google_play_services_unknown_issue = 0x7f060015;
        public static final int common_google_play_services_unsupported_text = 0x7f060016;
        public static final int common_google_play_services_unsupported_title = 0x7f060017;
        public static final int common_google_play_services_update_button = 0x7f060018;
        public static final int common_google_play_services_update_text = 0x7f060019;
        public static final int common_google_play_services_update_title = 0x7f06001a;
        public static final int common_google_play_services_updating_text = 0x7f06001b;
        public static final int common_google_play_services_updating_title = 0x7f06001c;
        public static final int common_open_on_phone = 0x7f06001d;
        public static final int common_signin_button_text = 0x7f06001e;
        public static final int common_signin_button_text_long = 0x7f06001f;
        public static final int create_calendar_message = 0x7f060027;
        public static final int create_calendar_title = 0x7f060028;
        public static final int decline = 0x7f060029;
        public static final int how_to_add_widget = 0x7f06002a;
        public static final int how_to_add_widget_title = 0x7f06002b;
        public static final int interstitial_ad_unit_id = 0x7f06002c;
        public static final int leave_question = 0x7f06002d;
        public static final int loading = 0x7f06002e;
        public static final int ok = 0x7f06002f;
        public static final int store_picture_message = 0x7f060030;
        public static final int store_picture_title = 0x7f060031;
        public static final int test_device_id = 0x7f060032;
        public static final int widget_name_1x1 = 0x7f060033;
        public static final int widget_name_1x2 = 0x7f060034;
        public static final int widget_name_1x4 = 0x7f060035;
        public static final int widget_name_2x1 = 0x7f060036;
        public static final int widget_name_2x2 = 0x7f060037;
        public static final int widget_name_2x4 = 0x7f060038;
        public static final int widget_name_4x1 = 0x7f060039;
        public static final int widget_name_4x2 = 0x7f06003a;
        public static final int widget_name_resizable = 0x7f06003b;
    }
    public static final class style {
        public static final int Theme_IAPTheme = 0x7f0c0000;
        public static final int action_icon = 0x7f0c0001;
        public static final int action_spinner = 0x7f0c0002;
        public static final int action_toggle = 0x7f0c0003;
        public static final int widget_h = 0x7f0c0004;
        public static final int widget_v = 0x7f0c0005;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001, 0x7f010002 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 0x7f010003, 0x7f010004, 0x7f010005 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
    public static final class xml {
        public static final int widget_info_1x1 = 0x7f040000;
        public static final int widget_info_1x2 = 0x7f040001;
        public static final int widget_info_1x4 = 0x7f040002;
        public static final int widget_info_2x1 = 0x7f040003;
        public static final int widget_info_2x2 = 0x7f040004;
        public static final int widget_info_2x4 = 0x7f040005;
        public static final int widget_info_4x1 = 0x7f040006;
        public static final int widget_info_4x2 = 0x7f040007;
        public static final int widget_info_resizable = 0x7f040008;
    }
}
