package com.mbridge.msdk.interstitial;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int corner = 2130969059;

        private attr() {
        }
    }

    public static final class color {
        public static final int mbridge_black = 2131100501;
        public static final int mbridge_black_66 = 2131100502;
        public static final int mbridge_black_alpha_50 = 2131100503;
        public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 2131100504;
        public static final int mbridge_cm_feedback_rb_text_color_color_list = 2131100505;
        public static final int mbridge_common_white = 2131100508;
        public static final int mbridge_cpb_blue = 2131100509;
        public static final int mbridge_cpb_blue_dark = 2131100510;
        public static final int mbridge_cpb_green = 2131100511;
        public static final int mbridge_cpb_green_dark = 2131100512;
        public static final int mbridge_cpb_grey = 2131100513;
        public static final int mbridge_cpb_red = 2131100514;
        public static final int mbridge_cpb_red_dark = 2131100515;
        public static final int mbridge_cpb_white = 2131100516;
        public static final int mbridge_dd_grey = 2131100517;
        public static final int mbridge_ee_grey = 2131100518;
        public static final int mbridge_interstitial_black = 2131100519;
        public static final int mbridge_interstitial_white = 2131100520;
        public static final int mbridge_purple_200 = 2131100528;
        public static final int mbridge_purple_500 = 2131100529;
        public static final int mbridge_purple_700 = 2131100530;
        public static final int mbridge_teal_200 = 2131100547;
        public static final int mbridge_teal_700 = 2131100548;
        public static final int mbridge_video_common_alertview_bg = 2131100549;
        public static final int mbridge_video_common_alertview_cancel_button_bg_default = 2131100550;
        public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 2131100551;
        public static final int mbridge_video_common_alertview_cancel_button_textcolor = 2131100552;
        public static final int mbridge_video_common_alertview_confirm_button_bg_default = 2131100553;
        public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 2131100554;
        public static final int mbridge_video_common_alertview_confirm_button_textcolor = 2131100555;
        public static final int mbridge_video_common_alertview_content_textcolor = 2131100556;
        public static final int mbridge_video_common_alertview_feedback_rb_bg = 2131100557;
        public static final int mbridge_video_common_alertview_title_textcolor = 2131100558;
        public static final int mbridge_white = 2131100559;

        private color() {
        }
    }

    public static final class dimen {
        public static final int mbridge_video_common_alertview_bg_padding = 2131165870;
        public static final int mbridge_video_common_alertview_button_height = 2131165871;
        public static final int mbridge_video_common_alertview_button_margintop = 2131165872;
        public static final int mbridge_video_common_alertview_button_radius = 2131165873;
        public static final int mbridge_video_common_alertview_button_textsize = 2131165874;
        public static final int mbridge_video_common_alertview_button_width = 2131165875;
        public static final int mbridge_video_common_alertview_content_margintop = 2131165876;
        public static final int mbridge_video_common_alertview_content_size = 2131165877;
        public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131165878;
        public static final int mbridge_video_common_alertview_contentview_minwidth = 2131165879;
        public static final int mbridge_video_common_alertview_title_size = 2131165880;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int mbridge_cm_alertview_bg = 2131233421;
        public static final int mbridge_cm_alertview_cancel_bg = 2131233422;
        public static final int mbridge_cm_alertview_cancel_bg_nor = 2131233423;
        public static final int mbridge_cm_alertview_cancel_bg_pressed = 2131233424;
        public static final int mbridge_cm_alertview_confirm_bg = 2131233425;
        public static final int mbridge_cm_alertview_confirm_bg_nor = 2131233426;
        public static final int mbridge_cm_alertview_confirm_bg_pressed = 2131233427;
        public static final int mbridge_cm_backward = 2131233428;
        public static final int mbridge_cm_backward_disabled = 2131233429;
        public static final int mbridge_cm_backward_nor = 2131233430;
        public static final int mbridge_cm_backward_selected = 2131233431;
        public static final int mbridge_cm_btn_shake = 2131233432;
        public static final int mbridge_cm_circle_50black = 2131233433;
        public static final int mbridge_cm_end_animation = 2131233434;
        public static final int mbridge_cm_exits = 2131233435;
        public static final int mbridge_cm_exits_nor = 2131233436;
        public static final int mbridge_cm_exits_selected = 2131233437;
        public static final int mbridge_cm_feedback_btn_bg = 2131233438;
        public static final int mbridge_cm_feedback_choice_btn_bg = 2131233439;
        public static final int mbridge_cm_feedback_choice_btn_bg_nor = 2131233440;
        public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 2131233441;
        public static final int mbridge_cm_feedback_dialog_view_bg = 2131233442;
        public static final int mbridge_cm_feedback_dialog_view_btn_bg = 2131233443;
        public static final int mbridge_cm_forward = 2131233444;
        public static final int mbridge_cm_forward_disabled = 2131233445;
        public static final int mbridge_cm_forward_nor = 2131233446;
        public static final int mbridge_cm_forward_selected = 2131233447;
        public static final int mbridge_cm_head = 2131233448;
        public static final int mbridge_cm_highlight = 2131233449;
        public static final int mbridge_cm_progress = 2131233450;
        public static final int mbridge_cm_progress_drawable = 2131233451;
        public static final int mbridge_cm_progress_icon = 2131233452;
        public static final int mbridge_cm_refresh = 2131233453;
        public static final int mbridge_cm_refresh_nor = 2131233454;
        public static final int mbridge_cm_refresh_selected = 2131233455;
        public static final int mbridge_cm_tail = 2131233456;
        public static final int mbridge_download_message_dialog_star_sel = 2131233459;
        public static final int mbridge_download_message_dilaog_star_nor = 2131233460;
        public static final int mbridge_interstitial_close = 2131233465;
        public static final int mbridge_interstitial_over = 2131233466;
        public static final int mbridge_shape_btn = 2131233540;
        public static final int mbridge_shape_line = 2131233542;

        private drawable() {
        }
    }

    public static final class id {
        public static final int mbridge_interstitial_iv_close = 2131428796;
        public static final int mbridge_interstitial_pb = 2131428797;
        public static final int mbridge_interstitial_wv = 2131428798;
        public static final int mbridge_progressBar1 = 2131428850;
        public static final int mbridge_textView = 2131428894;
        public static final int mbridge_video_common_alertview_cancel_button = 2131428925;
        public static final int mbridge_video_common_alertview_confirm_button = 2131428926;
        public static final int mbridge_video_common_alertview_contentview = 2131428927;
        public static final int mbridge_video_common_alertview_contentview_scrollview = 2131428928;
        public static final int mbridge_video_common_alertview_private_action_button = 2131428929;
        public static final int mbridge_video_common_alertview_titleview = 2131428930;

        private id() {
        }
    }

    public static final class layout {
        public static final int loading_alert = 2131624479;
        public static final int mbridge_cm_alertview = 2131624526;
        public static final int mbridge_cm_feedback_notice_layout = 2131624527;
        public static final int mbridge_cm_feedbackview = 2131624528;
        public static final int mbridge_cm_loading_layout = 2131624529;
        public static final int mbridge_interstitial_activity = 2131624530;

        private layout() {
        }
    }

    public static final class string {
        public static final int mbridge_cm_feedback_btn_text = 2131952353;
        public static final int mbridge_cm_feedback_dialog_close_close = 2131952354;
        public static final int mbridge_cm_feedback_dialog_close_submit = 2131952355;
        public static final int mbridge_cm_feedback_dialog_content_fraud = 2131952356;
        public static final int mbridge_cm_feedback_dialog_content_misleading = 2131952357;
        public static final int mbridge_cm_feedback_dialog_content_not_play = 2131952358;
        public static final int mbridge_cm_feedback_dialog_content_other = 2131952359;
        public static final int mbridge_cm_feedback_dialog_content_por_violence = 2131952360;
        public static final int mbridge_cm_feedback_dialog_content_sound_problems = 2131952361;
        public static final int mbridge_cm_feedback_dialog_privacy_des = 2131952362;
        public static final int mbridge_cm_feedback_dialog_submit_notice = 2131952363;
        public static final int mbridge_cm_feedback_dialog_title = 2131952364;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2132017160;
        public static final int MBridgeAppTheme = 2132017548;
        public static final int mbridge_common_activity_style = 2132018502;
        public static final int mbridge_transparent_common_activity_style = 2132018504;
        public static final int myDialog = 2132018506;

        private style() {
        }
    }

    public static final class styleable {
        public static final int RoundRectImageView_corner = 0;
        public static final int[] RoundRectImageView = {R.attr.corner};

        private styleable() {
        }
    }
}
