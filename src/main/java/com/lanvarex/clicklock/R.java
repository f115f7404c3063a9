package com.lanvarex.clicklock;

public final class R {
    private R() {}

    public static final class color {
        public static final int bt_text = 0x7f05002b;
        public static final int bt_text_pressed = 0x7f05002c;
        public static final int navigation_select = 0x7f0502e0;
        public static final int transparent = 0x7f0502f9;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060051;
        public static final int activity_vertical_margin = 0x7f060052;
        public static final int notification_item_img_height = 0x7f06030c;
        public static final int notification_item_img_width = 0x7f06030d;

        private dimen() {}
    }

    public static final class drawable {
        public static final int auto_bg = 0x7f07007a;
        public static final int backimg = 0x7f07007d;
        public static final int bg_button_edge = 0x7f07007e;
        public static final int bg_button_text = 0x7f07007f;
        public static final int bright_bg = 0x7f070080;
        public static final int btn_selector = 0x7f070089;
        public static final int dark_bg = 0x7f07009d;
        public static final int edit_bg = 0x7f0700a3;
        public static final int edit_ic = 0x7f0700a4;
        public static final int evaluate_arrow_bg = 0x7f0700a5;
        public static final int evaluate_bg = 0x7f0700a6;
        public static final int grey_round_corner_bg = 0x7f0700a9;
        public static final int home_bg = 0x7f0700aa;
        public static final int ic_appinfo = 0x7f0700ab;
        public static final int ic_five = 0x7f0700b5;
        public static final int ic_five_round = 0x7f0700b6;
        public static final int ic_four = 0x7f0700b7;
        public static final int ic_four_round = 0x7f0700b8;
        public static final int ic_launcher = 0x7f0700ba;
        public static final int ic_launcher_round = 0x7f0700bb;
        public static final int ic_notification = 0x7f0700c3;
        public static final int ic_notification_setting = 0x7f0700c4;
        public static final int ic_one = 0x7f0700c5;
        public static final int ic_one_round = 0x7f0700c6;
        public static final int ic_selected = 0x7f0700c8;
        public static final int ic_setting = 0x7f0700c9;
        public static final int ic_six = 0x7f0700ca;
        public static final int ic_six_round = 0x7f0700cb;
        public static final int ic_three = 0x7f0700cc;
        public static final int ic_three_round = 0x7f0700cd;
        public static final int ic_two = 0x7f0700ce;
        public static final int ic_two_round = 0x7f0700cf;
        public static final int line_bg = 0x7f0700d0;
        public static final int off_bg = 0x7f07011a;
        public static final int open_bg = 0x7f07011d;
        public static final int power_bg = 0x7f07011e;
        public static final int setting_bg = 0x7f07011f;
        public static final int user_project_dialog_bg = 0x7f070123;
        public static final int volumeadd_bg = 0x7f070124;
        public static final int volumeminus_bg = 0x7f070125;

        private drawable() {}
    }

    public static final class id {
        public static final int activate_btn = 0x7f080042;
        public static final int activity_layout = 0x7f080044;
        public static final int app_list_layout = 0x7f08004e;
        public static final int appinfo_time_recyclerView = 0x7f08004f;
        public static final int backimg = 0x7f080057;
        public static final int brightSwitch = 0x7f08005f;
        public static final int brightSwitchImg = 0x7f080060;
        public static final int brightView = 0x7f080061;
        public static final int brightViewLayout = 0x7f080062;
        public static final int create_shortcut = 0x7f080084;
        public static final int dialog_text = 0x7f080095;
        public static final int evaluate_Layout = 0x7f0800af;
        public static final int go_per_btn = 0x7f0800c5;
        public static final int history_layout = 0x7f0800ce;
        public static final int homeSwitch = 0x7f0800d1;
        public static final int homeSwitchImg = 0x7f0800d2;
        public static final int homeView = 0x7f0800d3;
        public static final int homeViewLayout = 0x7f0800d4;
        public static final int icon_img = 0x7f0800d8;
        public static final int im_contact_tab = 0x7f0800dd;
        public static final int imageView = 0x7f0800df;
        public static final int img = 0x7f0800e0;
        public static final int input_edit = 0x7f0800e3;
        public static final int input_edit_layout = 0x7f0800e4;
        public static final int lockSwitch = 0x7f0800f6;
        public static final int lockSwitchImg = 0x7f0800f7;
        public static final int lock_count = 0x7f0800f8;
        public static final int logo_icon = 0x7f0800f9;
        public static final int name = 0x7f080135;
        public static final int nav_view = 0x7f080136;
        public static final int navigation_app = 0x7f080137;
        public static final int navigation_setting = 0x7f08013f;
        public static final int no_shortcut_btn = 0x7f080142;
        public static final int notificationSwitch = 0x7f080145;
        public static final int notificationSwitchImg = 0x7f080146;
        public static final int ok = 0x7f08014e;
        public static final int powerView = 0x7f08016e;
        public static final int powerViewLayout = 0x7f08016f;
        public static final int privacy_policy_text = 0x7f080171;
        public static final int privacy_text = 0x7f080172;
        public static final int recycler_view = 0x7f080178;
        public static final int select_img = 0x7f080196;
        public static final int settingView = 0x7f080199;
        public static final int settingViewLayout = 0x7f08019a;
        public static final int shortcut_btn = 0x7f08019c;
        public static final int shortcut_layout = 0x7f08019d;
        public static final int t1 = 0x7f0801bd;
        public static final int t2 = 0x7f0801be;
        public static final int t3 = 0x7f0801bf;
        public static final int textView2 = 0x7f0801d5;
        public static final int time_or_count = 0x7f0801e0;
        public static final int title = 0x7f0801e1;
        public static final int title_layout = 0x7f0801e3;
        public static final int tt_body = 0x7f0801f1;
        public static final int usage_activations_item = 0x7f0801f6;
        public static final int usage_per_layout = 0x7f0801f7;
        public static final int usage_time_item = 0x7f0801f8;
        public static final int version_text = 0x7f0801fa;
        public static final int viewPager = 0x7f0801fb;
        public static final int voiceAddSwitch = 0x7f080203;
        public static final int voiceAddSwitchImg = 0x7f080204;
        public static final int voiceMinusSwitch = 0x7f080205;
        public static final int voiceMinusSwitchImg = 0x7f080206;
        public static final int volumeaddView = 0x7f080207;
        public static final int volumeaddViewLayout = 0x7f080208;
        public static final int volumeminusView = 0x7f080209;
        public static final int volumeminusViewLayout = 0x7f08020a;
        public static final int webView = 0x7f08020b;

        private id() {}
    }

    public static final class layout {
        public static final int activity_cover = 0x7f0b001c;
        public static final int activity_guide = 0x7f0b001d;
        public static final int activity_select_icon = 0x7f0b001e;
        public static final int activity_setting = 0x7f0b001f;
        public static final int activity_setting_two = 0x7f0b0020;
        public static final int activity_web_view = 0x7f0b0021;
        public static final int dialog_shortcuts = 0x7f0b0035;
        public static final int fragment_apps = 0x7f0b0036;
        public static final int fragment_setting = 0x7f0b0037;
        public static final int item_icon = 0x7f0b003a;
        public static final int notification_item = 0x7f0b0070;
        public static final int view_appinfo_item = 0x7f0b007a;

        private layout() {}
    }

    public static final class menu {
        public static final int bottom_nav_menu = 0x7f0d0000;

        private menu() {}
    }

    public static final class string {
        public static final int activate = 0x7f10001b;
        public static final int activate_description = 0x7f10001c;
        public static final int activated = 0x7f10001d;
        public static final int allow_setting = 0x7f10001e;
        public static final int app_name = 0x7f100020;
        public static final int bright_switch = 0x7f100028;
        public static final int cancel = 0x7f100030;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f100035;
        public static final int create = 0x7f100049;
        public static final int create_shortcut = 0x7f10004a;
        public static final int create_shortcuts_description = 0x7f10004b;
        public static final int diy_select_icon = 0x7f10004c;
        public static final int evaluate_text = 0x7f10004f;
        public static final int facebook_app_id = 0x7f100053;
        public static final int gcm_defaultSenderId = 0x7f100057;
        public static final int google_api_key = 0x7f100058;
        public static final int google_app_id = 0x7f100059;
        public static final int google_crash_reporting_api_key = 0x7f10005a;
        public static final int google_storage_bucket = 0x7f10005b;
        public static final int home_switch = 0x7f10005d;
        public static final int i_know = 0x7f10005e;
        public static final int join = 0x7f100061;
        public static final int lock_screen = 0x7f100062;
        public static final int lock_screen_tips = 0x7f100063;
        public static final int locked = 0x7f100064;
        public static final int notification_switch = 0x7f1000cc;
        public static final int please_activate_permissions = 0x7f1000dc;
        public static final int please_enter_name = 0x7f1000dd;
        public static final int power_switch = 0x7f1000de;
        public static final int privacy_policy = 0x7f1000df;
        public static final int project_id = 0x7f1000e0;
        public static final int select_icon = 0x7f1000ec;
        public static final int setting_title = 0x7f1000ed;
        public static final int shortcut_label = 0x7f1000ee;
        public static final int tap_icon = 0x7f1000f2;
        public static final int tip = 0x7f1000f3;
        public static final int usage = 0x7f1000f4;
        public static final int usage_permission_tip = 0x7f1000f5;
        public static final int usage_screen_activations = 0x7f1000f6;
        public static final int usage_screen_time = 0x7f1000f7;
        public static final int volumeadd_switch = 0x7f1000f8;
        public static final int volumeminus_switch = 0x7f1000f9;

        private string() {}
    }

    public static final class style {
        public static final int MyDialogStyle = 0x7f110136;
        public static final int MyTransparent = 0x7f110137;
        public static final int TabLayoutTextStyle = 0x7f110195;
        public static final int Theme_OneTouchLockGP = 0x7f110275;

        private style() {}
    }

    public static final class xml {
        public static final int filepaths = 0x7f140000;
        public static final int lock_admin = 0x7f140003;
        public static final int shortcuts = 0x7f140004;

        private xml() {}
    }
}
