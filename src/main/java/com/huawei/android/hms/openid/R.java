package com.huawei.android.hms.openid;

public final class R {

    public static final class color {
        public static final int emui_color_gray_1 = 0x7f050067;
        public static final int emui_color_gray_10 = 0x7f050068;
        public static final int emui_color_gray_7 = 0x7f050069;
        public static final int upsdk_color_gray_1 = 0x7f050117;
        public static final int upsdk_color_gray_10 = 0x7f050118;
        public static final int upsdk_color_gray_7 = 0x7f050119;

        private color() {
        }
    }

    public static final class dimen {
        public static final int upsdk_margin_l = 0x7f060164;
        public static final int upsdk_margin_m = 0x7f060165;
        public static final int upsdk_margin_xs = 0x7f060166;
        public static final int upsdk_master_body_2 = 0x7f060167;
        public static final int upsdk_master_subtitle = 0x7f060168;

        private dimen() {
        }
    }


    public static final class drawable {
        public static final int upsdk_cancel_bg = 0x7f0702f3;
        public static final int upsdk_cancel_normal = 0x7f0702f4;
        public static final int upsdk_cancel_pressed_bg = 0x7f0702f5;
        public static final int upsdk_third_download_bg = 0x7f0702f6;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 0x7f080040;
        public static final int allsize_textview = 0x7f08005b;
        public static final int appsize_textview = 0x7f080061;
        public static final int cancel_bg = 0x7f080091;
        public static final int cancel_imageview = 0x7f080093;
        public static final int content_layout = 0x7f0800ac;
        public static final int content_textview = 0x7f0800ad;
        public static final int divider = 0x7f0800c1;
        public static final int download_info_progress = 0x7f0800c2;
        public static final int enable_service_text = 0x7f0800c5;
        public static final int hms_message_text = 0x7f0800eb;
        public static final int hms_progress_bar = 0x7f0800ec;
        public static final int hms_progress_text = 0x7f0800ed;
        public static final int name_layout = 0x7f08014b;
        public static final int name_textview = 0x7f08014c;
        public static final int scroll_layout = 0x7f0801b8;
        public static final int size_layout = 0x7f0801cb;
        public static final int third_app_dl_progress_text = 0x7f080205;
        public static final int third_app_dl_progressbar = 0x7f080206;
        public static final int third_app_warn_text = 0x7f080207;
        public static final int version_layout = 0x7f080239;
        public static final int version_textview = 0x7f08023a;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 0x7f0b001c;
        public static final int hms_download_progress = 0x7f0b0036;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0b00a4;
        public static final int upsdk_ota_update_view = 0x7f0b00a5;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100042;
        public static final int hms_abort = 0x7f100083;
        public static final int hms_abort_message = 0x7f100084;
        public static final int hms_bindfaildlg_message = 0x7f100085;
        public static final int hms_bindfaildlg_title = 0x7f100086;
        public static final int hms_cancel = 0x7f100087;
        public static final int hms_check_failure = 0x7f100088;
        public static final int hms_checking = 0x7f100089;
        public static final int hms_confirm = 0x7f10008a;
        public static final int hms_download_failure = 0x7f10008b;
        public static final int hms_download_no_space = 0x7f10008c;
        public static final int hms_download_retry = 0x7f10008d;
        public static final int hms_downloading_loading = 0x7f10008e;
        public static final int hms_install = 0x7f10008f;
        public static final int hms_install_message = 0x7f100090;
        public static final int hms_is_spoof = 0x7f100091;
        public static final int hms_retry = 0x7f100095;
        public static final int hms_spoof_hints = 0x7f100096;
        public static final int hms_update = 0x7f100097;
        public static final int hms_update_continue = 0x7f100098;
        public static final int hms_update_message = 0x7f100099;
        public static final int hms_update_message_new = 0x7f10009a;
        public static final int hms_update_nettype = 0x7f10009b;
        public static final int hms_update_title = 0x7f10009c;
        public static final int push_cat_body = 0x7f100110;
        public static final int push_cat_head = 0x7f100111;
        public static final int upsdk_app_download_info_new = 0x7f10012c;
        public static final int upsdk_app_download_installing = 0x7f10012d;
        public static final int upsdk_app_size = 0x7f10012e;
        public static final int upsdk_app_version = 0x7f10012f;
        public static final int upsdk_appstore_install = 0x7f100130;
        public static final int upsdk_cancel = 0x7f100131;
        public static final int upsdk_checking_update_prompt = 0x7f100132;
        public static final int upsdk_choice_update = 0x7f100133;
        public static final int upsdk_detail = 0x7f100134;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f100135;
        public static final int upsdk_mobile_dld_warn = 0x7f100136;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f100137;
        public static final int upsdk_ota_app_name = 0x7f100138;
        public static final int upsdk_ota_cancel = 0x7f100139;
        public static final int upsdk_ota_force_cancel_new = 0x7f10013a;
        public static final int upsdk_ota_notify_updatebtn = 0x7f10013b;
        public static final int upsdk_ota_title = 0x7f10013c;
        public static final int upsdk_storage_utils = 0x7f10013d;
        public static final int upsdk_store_url = 0x7f10013e;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f10013f;
        public static final int upsdk_third_app_dl_install_failed = 0x7f100140;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f100141;
        public static final int upsdk_update_check_no_new_version = 0x7f100142;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 0x7f1100dc;

        private style() {
        }
    }

    private R() {
    }
}
