package com.sydavik.eujian;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2131034145;

        public static int ic_launcher_background = 2131034223;

        public static int white = 2131035073;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_bottom_rounded = 2131165306;

        public static int bg_circle_avatar = 2131165307;

        public static int bg_circle_dot = 2131165308;

        public static int bg_dialog_rounded = 2131165309;

        public static int bg_gradient = 2131165310;

        public static int bg_rounded_top = 2131165311;

        public static int bg_rounded_top_white = 2131165312;

        public static int bg_status_chip = 2131165313;

        public static int bg_status_panel = 2131165314;

        public static int ic_calendar = 2131165350;

        public static int ic_info = 2131165361;

        public static int ic_launcher_background = 2131165363;

        public static int ic_launcher_foreground = 2131165364;

        public static int ic_play = 2131165373;

        public static int ic_qr_code = 2131165374;

        public static int ic_settings = 2131165376;
    }

    public static final class id {
        private id() {}

        public static int barcode_scanner_view = 2131230816;

        public static int bg_yellow_accent = 2131230823;

        public static int bottom_card = 2131230826;

        public static int btn_batal_login = 2131230836;

        public static int btn_dialog_logout = 2131230837;

        public static int btn_dialog_refresh = 2131230838;

        public static int btn_dialog_wifi = 2131230839;

        public static int btn_keluar_ujian = 2131230840;

        public static int btn_kembali_ujian = 2131230841;

        public static int btn_login_sekarang = 2131230842;

        public static int btn_menu_utama = 2131230843;

        public static int btn_mulai_ujian = 2131230844;

        public static int btn_scan_qr = 2131230845;

        public static int btn_tutup_popup = 2131230846;

        public static int btn_tutup_scanner = 2131230847;

        public static int btn_wifi_settings = 2131230848;

        public static int iv_status_dot = 2131230988;

        public static int lottieAnimation = 2131231002;

        public static int lottie_auth_anim = 2131231003;

        public static int lottie_login_anim = 2131231005;

        public static int lottie_logo = 2131231006;

        public static int lottie_security_anim = 2131231007;

        public static int panel_kanan = 2131231112;

        public static int panel_kiri = 2131231113;

        public static int panel_status = 2131231114;

        public static int panel_status_card = 2131231115;

        public static int progress_bar = 2131231130;

        public static int seekbar_brightness = 2131231167;

        public static int status_offline = 2131231206;

        public static int toolbar = 2131231249;

        public static int tvDeveloper = 2131231265;

        public static int tvSubtitle = 2131231266;

        public static int tvTitle1 = 2131231267;

        public static int tvTitle2 = 2131231268;

        public static int tvVersion = 2131231269;

        public static int tv_battery = 2131231270;

        public static int tv_developer = 2131231271;

        public static int tv_dialog_account = 2131231272;

        public static int tv_lottie_status = 2131231273;

        public static int tv_popup_content = 2131231274;

        public static int tv_popup_title = 2131231275;

        public static int tv_signal = 2131231276;

        public static int tv_subtitle = 2131231277;

        public static int tv_title = 2131231278;

        public static int webview = 2131231296;
    }

    public static final class layout {
        private layout() {}

        public static int activity_exam = 2131427356;

        public static int activity_main = 2131427357;

        public static int activity_splash = 2131427358;

        public static int dialog_lottie_auth = 2131427377;

        public static int dialog_lottie_login = 2131427378;

        public static int dialog_lottie_security = 2131427379;

        public static int dialog_menu = 2131427380;

        public static int dialog_popup_info = 2131427381;

        public static int dialog_scan_qr_popup = 2131427382;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;

        public static int ic_launcher_foreground = 2131558401;

        public static int ic_launcher_round = 2131558402;
    }

    public static final class raw {
        private raw() {}

        public static int animasi_bg_putih = 2131689472;

        public static int login_success = 2131689474;

        public static int login_warning = 2131689475;

        public static int logo_animasi = 2131689476;

        public static int security_warning = 2131689477;

        public static int splash_anim = 2131689478;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131755036;

        public static int default_web_client_id = 2131755074;

        public static int gcm_defaultSenderId = 2131755084;

        public static int google_api_key = 2131755085;

        public static int google_app_id = 2131755086;

        public static int google_crash_reporting_api_key = 2131755087;

        public static int google_storage_bucket = 2131755088;

        public static int project_id = 2131755213;

        public static int url_ujian_default = 2131755214;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_EUjian = 2131820632;

        public static int Theme_EUjian = 2131821164;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131951616;

        public static int data_extraction_rules = 2131951617;
    }
}
