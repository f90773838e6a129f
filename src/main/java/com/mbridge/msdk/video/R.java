package com.mbridge.msdk.video;

public final class R {

    private R (){}

    public static final class attr {

        private attr (){}

        public static final int corner = 0x7f0401e3;
    }

    public static final class color {

        private color (){}

        public static final int mbridge_black = 0x7f060355;
        public static final int mbridge_black_66 = 0x7f060356;
        public static final int mbridge_black_alpha_50 = 0x7f060357;
        public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 0x7f060358;
        public static final int mbridge_cm_feedback_rb_text_color_color_list = 0x7f060359;
        public static final int mbridge_color_999999 = 0x7f06035a;
        public static final int mbridge_color_cc000000 = 0x7f06035b;
        public static final int mbridge_common_white = 0x7f06035c;
        public static final int mbridge_cpb_blue = 0x7f06035d;
        public static final int mbridge_cpb_blue_dark = 0x7f06035e;
        public static final int mbridge_cpb_green = 0x7f06035f;
        public static final int mbridge_cpb_green_dark = 0x7f060360;
        public static final int mbridge_cpb_grey = 0x7f060361;
        public static final int mbridge_cpb_red = 0x7f060362;
        public static final int mbridge_cpb_red_dark = 0x7f060363;
        public static final int mbridge_cpb_white = 0x7f060364;
        public static final int mbridge_dd_grey = 0x7f060365;
        public static final int mbridge_ee_grey = 0x7f060366;
        public static final int mbridge_more_offer_list_bg = 0x7f060369;
        public static final int mbridge_purple_200 = 0x7f060370;
        public static final int mbridge_purple_500 = 0x7f060371;
        public static final int mbridge_purple_700 = 0x7f060372;
        public static final int mbridge_reward_black = 0x7f060373;
        public static final int mbridge_reward_cta_bg = 0x7f060374;
        public static final int mbridge_reward_desc_textcolor = 0x7f060375;
        public static final int mbridge_reward_endcard_hor_bg = 0x7f060376;
        public static final int mbridge_reward_endcard_land_bg = 0x7f060377;
        public static final int mbridge_reward_endcard_line_bg = 0x7f060378;
        public static final int mbridge_reward_endcard_vast_bg = 0x7f060379;
        public static final int mbridge_reward_layer_text_bg = 0x7f06037b;
        public static final int mbridge_reward_minicard_bg = 0x7f06037c;
        public static final int mbridge_reward_six_black_transparent = 0x7f06037d;
        public static final int mbridge_reward_six_black_transparent1 = 0x7f06037e;
        public static final int mbridge_reward_six_black_transparent2 = 0x7f06037f;
        public static final int mbridge_reward_title_textcolor = 0x7f060380;
        public static final int mbridge_reward_white = 0x7f060381;
        public static final int mbridge_teal_200 = 0x7f060383;
        public static final int mbridge_teal_700 = 0x7f060384;
        public static final int mbridge_video_common_alertview_bg = 0x7f060385;
        public static final int mbridge_video_common_alertview_cancel_button_bg_default = 0x7f060386;
        public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 0x7f060387;
        public static final int mbridge_video_common_alertview_cancel_button_textcolor = 0x7f060388;
        public static final int mbridge_video_common_alertview_confirm_button_bg_default = 0x7f060389;
        public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 0x7f06038a;
        public static final int mbridge_video_common_alertview_confirm_button_textcolor = 0x7f06038b;
        public static final int mbridge_video_common_alertview_content_textcolor = 0x7f06038c;
        public static final int mbridge_video_common_alertview_feedback_rb_bg = 0x7f06038d;
        public static final int mbridge_video_common_alertview_title_textcolor = 0x7f06038e;
        public static final int mbridge_white = 0x7f06038f;
    }

    public static final class dimen {

        private dimen (){}

        public static final int mbridge_video_common_alertview_bg_padding = 0x7f0702ae;
        public static final int mbridge_video_common_alertview_button_height = 0x7f0702af;
        public static final int mbridge_video_common_alertview_button_margintop = 0x7f0702b0;
        public static final int mbridge_video_common_alertview_button_radius = 0x7f0702b1;
        public static final int mbridge_video_common_alertview_button_textsize = 0x7f0702b2;
        public static final int mbridge_video_common_alertview_button_width = 0x7f0702b3;
        public static final int mbridge_video_common_alertview_content_margintop = 0x7f0702b4;
        public static final int mbridge_video_common_alertview_content_size = 0x7f0702b5;
        public static final int mbridge_video_common_alertview_contentview_maxwidth = 0x7f0702b6;
        public static final int mbridge_video_common_alertview_contentview_minwidth = 0x7f0702b7;
        public static final int mbridge_video_common_alertview_title_size = 0x7f0702b8;
    }

    public static final class drawable {

        private drawable (){}

        public static final int mbridge_bottom_media_control = 0x7f080a8c;
        public static final int mbridge_cm_alertview_bg = 0x7f080a8d;
        public static final int mbridge_cm_alertview_cancel_bg = 0x7f080a8e;
        public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f080a8f;
        public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f080a90;
        public static final int mbridge_cm_alertview_confirm_bg = 0x7f080a91;
        public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f080a92;
        public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f080a93;
        public static final int mbridge_cm_backward = 0x7f080a94;
        public static final int mbridge_cm_backward_disabled = 0x7f080a95;
        public static final int mbridge_cm_backward_nor = 0x7f080a96;
        public static final int mbridge_cm_backward_selected = 0x7f080a97;
        public static final int mbridge_cm_btn_shake = 0x7f080a98;
        public static final int mbridge_cm_circle_50black = 0x7f080a99;
        public static final int mbridge_cm_end_animation = 0x7f080a9a;
        public static final int mbridge_cm_exits = 0x7f080a9b;
        public static final int mbridge_cm_exits_nor = 0x7f080a9c;
        public static final int mbridge_cm_exits_selected = 0x7f080a9d;
        public static final int mbridge_cm_feedback_btn_bg = 0x7f080a9e;
        public static final int mbridge_cm_feedback_choice_btn_bg = 0x7f080a9f;
        public static final int mbridge_cm_feedback_choice_btn_bg_nor = 0x7f080aa0;
        public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 0x7f080aa1;
        public static final int mbridge_cm_feedback_dialog_view_bg = 0x7f080aa2;
        public static final int mbridge_cm_feedback_dialog_view_btn_bg = 0x7f080aa3;
        public static final int mbridge_cm_forward = 0x7f080aa4;
        public static final int mbridge_cm_forward_disabled = 0x7f080aa5;
        public static final int mbridge_cm_forward_nor = 0x7f080aa6;
        public static final int mbridge_cm_forward_selected = 0x7f080aa7;
        public static final int mbridge_cm_head = 0x7f080aa8;
        public static final int mbridge_cm_highlight = 0x7f080aa9;
        public static final int mbridge_cm_progress = 0x7f080aaa;
        public static final int mbridge_cm_progress_drawable = 0x7f080aab;
        public static final int mbridge_cm_progress_icon = 0x7f080aac;
        public static final int mbridge_cm_refresh = 0x7f080aad;
        public static final int mbridge_cm_refresh_nor = 0x7f080aae;
        public static final int mbridge_cm_refresh_selected = 0x7f080aaf;
        public static final int mbridge_cm_tail = 0x7f080ab0;
        public static final int mbridge_download_message_dialog_star_sel = 0x7f080ab3;
        public static final int mbridge_download_message_dilaog_star_nor = 0x7f080ab4;
        public static final int mbridge_finger_media_control = 0x7f080ab5;
        public static final int mbridge_icon_click_circle = 0x7f080ab6;
        public static final int mbridge_icon_click_hand = 0x7f080ab7;
        public static final int mbridge_icon_play_bg = 0x7f080ab8;
        public static final int mbridge_order_layout_list_bg = 0x7f080ad4;
        public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f080ad5;
        public static final int mbridge_reward_close = 0x7f080ad6;
        public static final int mbridge_reward_close_ec = 0x7f080ad7;
        public static final int mbridge_reward_end_close_shape_oval = 0x7f080ad8;
        public static final int mbridge_reward_end_land_shape = 0x7f080ad9;
        public static final int mbridge_reward_end_pager_logo = 0x7f080ada;
        public static final int mbridge_reward_end_shape_oval = 0x7f080adb;
        public static final int mbridge_reward_flag_cn = 0x7f080adc;
        public static final int mbridge_reward_flag_en = 0x7f080add;
        public static final int mbridge_reward_more_offer_default_bg = 0x7f080ade;
        public static final int mbridge_reward_notice = 0x7f080adf;
        public static final int mbridge_reward_shape_choice = 0x7f080ae1;
        public static final int mbridge_reward_shape_choice_rl = 0x7f080ae2;
        public static final int mbridge_reward_shape_end_pager = 0x7f080ae3;
        public static final int mbridge_reward_shape_mf_selector = 0x7f080ae4;
        public static final int mbridge_reward_shape_mof_like_normal = 0x7f080ae5;
        public static final int mbridge_reward_shape_mof_like_pressed = 0x7f080ae6;
        public static final int mbridge_reward_shape_order = 0x7f080ae7;
        public static final int mbridge_reward_shape_order_history = 0x7f080ae8;
        public static final int mbridge_reward_shape_progress = 0x7f080ae9;
        public static final int mbridge_reward_shape_videoend_buttonbg = 0x7f080aea;
        public static final int mbridge_reward_sound_close = 0x7f080aeb;
        public static final int mbridge_reward_sound_open = 0x7f080aec;
        public static final int mbridge_reward_two_title_arabia_land = 0x7f080aed;
        public static final int mbridge_reward_two_title_arabia_por = 0x7f080aee;
        public static final int mbridge_reward_two_title_en_land = 0x7f080aef;
        public static final int mbridge_reward_two_title_en_por = 0x7f080af0;
        public static final int mbridge_reward_two_title_france_land = 0x7f080af1;
        public static final int mbridge_reward_two_title_france_por = 0x7f080af2;
        public static final int mbridge_reward_two_title_germany_land = 0x7f080af3;
        public static final int mbridge_reward_two_title_germany_por = 0x7f080af4;
        public static final int mbridge_reward_two_title_japan_land = 0x7f080af5;
        public static final int mbridge_reward_two_title_japan_por = 0x7f080af6;
        public static final int mbridge_reward_two_title_korea_land = 0x7f080af7;
        public static final int mbridge_reward_two_title_korea_por = 0x7f080af8;
        public static final int mbridge_reward_two_title_russian_land = 0x7f080af9;
        public static final int mbridge_reward_two_title_russian_por = 0x7f080afa;
        public static final int mbridge_reward_two_title_zh = 0x7f080afb;
        public static final int mbridge_reward_two_title_zh_trad = 0x7f080afc;
        public static final int mbridge_reward_user = 0x7f080afd;
        public static final int mbridge_reward_vast_end_close = 0x7f080afe;
        public static final int mbridge_reward_vast_end_ok = 0x7f080aff;
        public static final int mbridge_reward_video_icon = 0x7f080b00;
        public static final int mbridge_reward_video_progress_bg = 0x7f080b01;
        public static final int mbridge_reward_video_progressbar_bg = 0x7f080b02;
        public static final int mbridge_reward_video_time_count_num_bg = 0x7f080b03;
        public static final int mbridge_shape_btn = 0x7f080b04;
        public static final int mbridge_shape_line = 0x7f080b06;
    }

    public static final class id {

        private id (){}

        public static final int item = 0x7f0b042b;
        public static final int mbridge_animation_click_view = 0x7f0b059f;
        public static final int mbridge_bottom_finger_bg = 0x7f0b05a0;
        public static final int mbridge_bottom_icon_iv = 0x7f0b05a1;
        public static final int mbridge_bottom_item_rl = 0x7f0b05a2;
        public static final int mbridge_bottom_iv = 0x7f0b05a3;
        public static final int mbridge_bottom_play_bg = 0x7f0b05a4;
        public static final int mbridge_bottom_ration = 0x7f0b05a5;
        public static final int mbridge_bottom_title_tv = 0x7f0b05a6;
        public static final int mbridge_bt_container_root = 0x7f0b05a8;
        public static final int mbridge_center_view = 0x7f0b05a9;
        public static final int mbridge_choice_frl = 0x7f0b05aa;
        public static final int mbridge_choice_one_countdown_tv = 0x7f0b05ab;
        public static final int mbridge_cta_layout = 0x7f0b05ac;
        public static final int mbridge_ec_layout_center = 0x7f0b05ad;
        public static final int mbridge_ec_layout_top = 0x7f0b05ae;
        public static final int mbridge_interstitial_pb = 0x7f0b05bd;
        public static final int mbridge_iv_adbanner = 0x7f0b05bf;
        public static final int mbridge_iv_adbanner_bg = 0x7f0b05c0;
        public static final int mbridge_iv_appicon = 0x7f0b05c1;
        public static final int mbridge_iv_close = 0x7f0b05c2;
        public static final int mbridge_iv_flag = 0x7f0b05c3;
        public static final int mbridge_iv_icon = 0x7f0b05c4;
        public static final int mbridge_iv_iconbg = 0x7f0b05c5;
        public static final int mbridge_iv_link = 0x7f0b05c6;
        public static final int mbridge_iv_logo = 0x7f0b05c7;
        public static final int mbridge_iv_vastclose = 0x7f0b05cd;
        public static final int mbridge_iv_vastok = 0x7f0b05ce;
        public static final int mbridge_layout_bottomLayout = 0x7f0b05cf;
        public static final int mbridge_lv_desc_tv = 0x7f0b05d2;
        public static final int mbridge_lv_icon_iv = 0x7f0b05d3;
        public static final int mbridge_lv_item_rl = 0x7f0b05d4;
        public static final int mbridge_lv_iv = 0x7f0b05d5;
        public static final int mbridge_lv_iv_bg = 0x7f0b05d6;
        public static final int mbridge_lv_iv_burl = 0x7f0b05d7;
        public static final int mbridge_lv_iv_cover = 0x7f0b05d8;
        public static final int mbridge_lv_sv_starlevel = 0x7f0b05d9;
        public static final int mbridge_lv_title_tv = 0x7f0b05da;
        public static final int mbridge_lv_tv_install = 0x7f0b05db;
        public static final int mbridge_more_offer_ll_item = 0x7f0b05dc;
        public static final int mbridge_moreoffer_hls = 0x7f0b05dd;
        public static final int mbridge_native_ec_controller = 0x7f0b05df;
        public static final int mbridge_native_ec_layer_layout = 0x7f0b05e0;
        public static final int mbridge_native_ec_layout = 0x7f0b05e1;
        public static final int mbridge_native_endcard_feed_btn = 0x7f0b05e2;
        public static final int mbridge_native_order_camp_controller = 0x7f0b05e3;
        public static final int mbridge_native_order_camp_feed_btn = 0x7f0b05e4;
        public static final int mbridge_order_view_h_lv = 0x7f0b05e9;
        public static final int mbridge_order_view_iv_close = 0x7f0b05ea;
        public static final int mbridge_order_view_lv = 0x7f0b05eb;
        public static final int mbridge_order_viewed_tv = 0x7f0b05ec;
        public static final int mbridge_reward_bottom_widget = 0x7f0b05f3;
        public static final int mbridge_reward_choice_one_like_iv = 0x7f0b05f4;
        public static final int mbridge_reward_click_tv = 0x7f0b05f5;
        public static final int mbridge_reward_cta_layout = 0x7f0b05f6;
        public static final int mbridge_reward_desc_tv = 0x7f0b05f7;
        public static final int mbridge_reward_end_card_item_iv = 0x7f0b05f8;
        public static final int mbridge_reward_end_card_item_title_tv = 0x7f0b05f9;
        public static final int mbridge_reward_end_card_like_tv = 0x7f0b05fa;
        public static final int mbridge_reward_end_card_more_offer_rl = 0x7f0b05fb;
        public static final int mbridge_reward_end_card_offer_title_rl = 0x7f0b05fc;
        public static final int mbridge_reward_icon_riv = 0x7f0b05fd;
        public static final int mbridge_reward_logo_iv = 0x7f0b05fe;
        public static final int mbridge_reward_popview = 0x7f0b05ff;
        public static final int mbridge_reward_segment_progressbar = 0x7f0b0601;
        public static final int mbridge_reward_stars_mllv = 0x7f0b0602;
        public static final int mbridge_reward_title_tv = 0x7f0b0603;
        public static final int mbridge_rl_content = 0x7f0b0604;
        public static final int mbridge_rl_playing_close = 0x7f0b0606;
        public static final int mbridge_sound_switch = 0x7f0b0607;
        public static final int mbridge_sv_starlevel = 0x7f0b061a;
        public static final int mbridge_tag_icon = 0x7f0b061b;
        public static final int mbridge_tag_title = 0x7f0b061c;
        public static final int mbridge_text_layout = 0x7f0b061f;
        public static final int mbridge_title_layout = 0x7f0b0621;
        public static final int mbridge_top_control = 0x7f0b0622;
        public static final int mbridge_top_finger_bg = 0x7f0b0623;
        public static final int mbridge_top_icon_iv = 0x7f0b0624;
        public static final int mbridge_top_item_rl = 0x7f0b0625;
        public static final int mbridge_top_iv = 0x7f0b0626;
        public static final int mbridge_top_play_bg = 0x7f0b0627;
        public static final int mbridge_top_ration = 0x7f0b0628;
        public static final int mbridge_top_title_tv = 0x7f0b0629;
        public static final int mbridge_tv_appdesc = 0x7f0b062a;
        public static final int mbridge_tv_apptitle = 0x7f0b062b;
        public static final int mbridge_tv_count = 0x7f0b062c;
        public static final int mbridge_tv_cta = 0x7f0b062d;
        public static final int mbridge_tv_desc = 0x7f0b062e;
        public static final int mbridge_tv_install = 0x7f0b062f;
        public static final int mbridge_tv_number = 0x7f0b0630;
        public static final int mbridge_tv_number_layout = 0x7f0b0631;
        public static final int mbridge_tv_reward_status = 0x7f0b0632;
        public static final int mbridge_tv_title = 0x7f0b0633;
        public static final int mbridge_tv_vasttag = 0x7f0b0634;
        public static final int mbridge_tv_vasttitle = 0x7f0b0635;
        public static final int mbridge_vec_btn = 0x7f0b0636;
        public static final int mbridge_vec_iv_close = 0x7f0b0637;
        public static final int mbridge_vec_iv_icon = 0x7f0b0638;
        public static final int mbridge_vec_tv_desc = 0x7f0b0639;
        public static final int mbridge_vec_tv_title = 0x7f0b063a;
        public static final int mbridge_vfpv = 0x7f0b063b;
        public static final int mbridge_vfpv_fl = 0x7f0b063c;
        public static final int mbridge_video_common_alertview_cancel_button = 0x7f0b063d;
        public static final int mbridge_video_common_alertview_confirm_button = 0x7f0b063e;
        public static final int mbridge_video_common_alertview_contentview = 0x7f0b063f;
        public static final int mbridge_video_common_alertview_contentview_scrollview = 0x7f0b0640;
        public static final int mbridge_video_common_alertview_private_action_button = 0x7f0b0641;
        public static final int mbridge_video_common_alertview_titleview = 0x7f0b0642;
        public static final int mbridge_video_progress_bar = 0x7f0b0643;
        public static final int mbridge_videoview_bg = 0x7f0b0648;
        public static final int mbridge_viewgroup_ctaroot = 0x7f0b064a;
        public static final int mbridge_windwv_close = 0x7f0b064b;
        public static final int mbridge_windwv_content_rl = 0x7f0b064c;
    }

    public static final class layout {

        private layout (){}

        public static final int mbridge_bt_container = 0x7f0e024d;
        public static final int mbridge_cm_alertview = 0x7f0e024e;
        public static final int mbridge_cm_feedback_notice_layout = 0x7f0e024f;
        public static final int mbridge_cm_feedbackview = 0x7f0e0250;
        public static final int mbridge_cm_loading_layout = 0x7f0e0251;
        public static final int mbridge_order_layout_item = 0x7f0e0258;
        public static final int mbridge_order_layout_list_landscape = 0x7f0e0259;
        public static final int mbridge_order_layout_list_portrait = 0x7f0e025a;
        public static final int mbridge_reward_clickable_cta = 0x7f0e025e;
        public static final int mbridge_reward_end_card_layout_landscape = 0x7f0e025f;
        public static final int mbridge_reward_end_card_layout_portrait = 0x7f0e0260;
        public static final int mbridge_reward_end_card_more_offer_item = 0x7f0e0261;
        public static final int mbridge_reward_endcard_h5 = 0x7f0e0262;
        public static final int mbridge_reward_endcard_native_half_landscape = 0x7f0e0263;
        public static final int mbridge_reward_endcard_native_half_portrait = 0x7f0e0264;
        public static final int mbridge_reward_endcard_native_hor = 0x7f0e0265;
        public static final int mbridge_reward_endcard_native_land = 0x7f0e0266;
        public static final int mbridge_reward_endcard_vast = 0x7f0e0267;
        public static final int mbridge_reward_layer_floor = 0x7f0e0268;
        public static final int mbridge_reward_layer_floor_302 = 0x7f0e0269;
        public static final int mbridge_reward_layer_floor_802 = 0x7f0e026a;
        public static final int mbridge_reward_layer_floor_904 = 0x7f0e026b;
        public static final int mbridge_reward_layer_floor_bottom = 0x7f0e026c;
        public static final int mbridge_reward_more_offer_view = 0x7f0e026d;
        public static final int mbridge_reward_videoend_cover = 0x7f0e026e;
        public static final int mbridge_reward_videoview_item = 0x7f0e026f;
        public static final int mbridge_reward_view_tag_item = 0x7f0e0270;
        public static final int mbridge_same_choice_one_layout_landscape = 0x7f0e0271;
        public static final int mbridge_same_choice_one_layout_portrait = 0x7f0e0272;
    }

    public static final class string {

        private string (){}

        public static final int mbridge_cm_feedback_btn_text = 0x7f1302e1;
        public static final int mbridge_cm_feedback_dialog_close_close = 0x7f1302e2;
        public static final int mbridge_cm_feedback_dialog_close_submit = 0x7f1302e3;
        public static final int mbridge_cm_feedback_dialog_content_fraud = 0x7f1302e4;
        public static final int mbridge_cm_feedback_dialog_content_misleading = 0x7f1302e5;
        public static final int mbridge_cm_feedback_dialog_content_not_play = 0x7f1302e6;
        public static final int mbridge_cm_feedback_dialog_content_other = 0x7f1302e7;
        public static final int mbridge_cm_feedback_dialog_content_por_violence = 0x7f1302e8;
        public static final int mbridge_cm_feedback_dialog_content_sound_problems = 0x7f1302e9;
        public static final int mbridge_cm_feedback_dialog_privacy_des = 0x7f1302ea;
        public static final int mbridge_cm_feedback_dialog_submit_notice = 0x7f1302eb;
        public static final int mbridge_cm_feedback_dialog_title = 0x7f1302ec;
        public static final int mbridge_reward_appdesc = 0x7f1302ed;
        public static final int mbridge_reward_apptitle = 0x7f1302ee;
        public static final int mbridge_reward_clickable_cta_btntext = 0x7f1302ef;
        public static final int mbridge_reward_endcard_ad = 0x7f1302f0;
        public static final int mbridge_reward_endcard_vast_notice = 0x7f1302f1;
        public static final int mbridge_reward_install = 0x7f1302f3;
        public static final int mbridge_reward_video_view_reward_time_complete = 0x7f1302f4;
        public static final int mbridge_reward_video_view_reward_time_left = 0x7f1302f5;
    }

    public static final class style {

        private style (){}

        public static final int AppBaseTheme = 0x7f140008;
        public static final int MBridgeAppTheme = 0x7f14018c;
        public static final int mbridge_common_activity_style = 0x7f140546;
        public static final int mbridge_transparent_common_activity_style = 0x7f140548;
        public static final int myDialog = 0x7f14054a;
    }

    public static final class styleable {

        private styleable (){}

        public static final int[] RoundRectImageView = {
                0x7f0401e3
        };

        public static final int RoundRectImageView_corner = 0;
    }
}
