package com.brareno.ui;

/**
 * Resource ids of the brareno UI, grouped by resource type.
 * 
 * Usage Example. The id of drawable pp_bg_pattern is R.drawable.pp_bg_pattern
 * 
 */
public final class R {
	private R() {
	}

	/**
	 * Internal resources of Color.
	 * 
	 *
	 */
	public static final class color {
		private color() {
		}

		public static int pp_activity_bg = 2131100586;
		public static int pp_btn_blank_text = 2131100587;
		public static int pp_btn_grad_black_end = 2131100588;
		public static int pp_btn_grad_black_press_end = 2131100589;
		public static int pp_btn_grad_black_press_start = 2131100590;
		public static int pp_btn_grad_black_start = 2131100591;
		public static int pp_btn_grad_blue_end = 2131100592;
		public static int pp_btn_grad_blue_press_end = 2131100593;
		public static int pp_btn_grad_blue_press_start = 2131100594;
		public static int pp_btn_grad_blue_start = 2131100595;
		public static int pp_btn_grad_grey_end = 2131100596;
		public static int pp_btn_grad_grey_press_end = 2131100597;
		public static int pp_btn_grad_grey_press_end2 = 2131100598;
		public static int pp_btn_grad_grey_press_start = 2131100599;
		public static int pp_btn_grad_grey_start = 2131100600;
		public static int pp_btn_grad_red_end = 2131100601;
		public static int pp_btn_grad_red_press_end = 2131100602;
		public static int pp_btn_grad_red_press_start = 2131100603;
		public static int pp_btn_grad_red_start = 2131100604;
		public static int pp_btn_grey_short_light2_text = 2131100605;
		public static int pp_btn_grey_short_text = 2131100606;
		public static int pp_btn_msg_end = 2131100607;
		public static int pp_btn_msg_press_start = 2131100608;
		public static int pp_btn_msg_send_text = 2131100609;
		public static int pp_btn_msg_start = 2131100610;
		public static int pp_btn_short_grad_black_end = 2131100611;
		public static int pp_btn_short_grad_black_press_end = 2131100612;
		public static int pp_btn_short_grad_black_press_start = 2131100613;
		public static int pp_btn_short_grad_black_start = 2131100614;
		public static int pp_btn_short_grey_disable = 2131100615;
		public static int pp_btn_short_grey_disable2 = 2131100616;
		public static int pp_btn_short_grey_pressed_stroke = 2131100617;
		public static int pp_btn_short_grey_stroke = 2131100618;
		public static int pp_btn_stroke = 2131100619;
		public static int pp_btn_stroke_short = 2131100620;
		public static int pp_error_bg = 2131100621;
		public static int pp_list_stroke = 2131100622;
		public static int pp_profile_item_text = 2131100623;
		public static int pp_row_bg = 2131100624;
		public static int pp_row_bg_pressed = 2131100625;
		public static int pp_row_loading_bg = 2131100626;
		public static int pp_shadow_on_dark = 2131100627;
		public static int pp_shadow_on_light = 2131100628;
		public static int pp_text_darkgrey = 2131100629;
		public static int pp_text_default = 2131100630;
		public static int pp_text_full_white = 2131100631;
		public static int pp_text_grey_recent = 2131100632;
		public static int pp_text_lightgrey = 2131100633;
		public static int pp_text_red = 2131100634;
		public static int pp_text_row_grey = 2131100635;
		public static int pp_text_subtitle = 2131100636;
		public static int pp_text_white = 2131100637;
		public static int pp_txt_diag_noti_text1 = 2131100638;
		public static int pp_txt_diag_noti_text2 = 2131100639;

		/** Default Color */
		public static int pp_white_base_bg = 2131100640;

		public static int pp_white_seperator2 = 2131100642;

		/** EditText Seperator */
		public static int pp_white_seperator1 = 2131100641;

		/** Title Text Color */
		public static int pp_white_text_title = 2131100651;

		/** Content Text Color */
		public static int pp_white_text_content = 2131100649;

		/** Sub Content Text Color */
		public static int pp_white_text_subcontent = 2131100650;

		/** Dialog String (Grayish Color) */
		public static int pp_white_text_btn_grey = 2131100644;

		/** Dialog String (Grayish Color) */
		public static int pp_white_text_btn_grey_shadow = 2131100645;

		/** Dialog String (Lighter Color) */
		public static int pp_white_text_btn_string = 2131100646;

		/** Dialog String (White Color) */
		public static int pp_white_text_btn_white = 2131100647;

		/** Dialog String (White Color) */
		public static int pp_white_text_btn_white_shadow = 2131100648;

		/** Dialog String (White Color) */
		public static int pp_white_text_title_btn = 2131100652;

		/** Dialog String (Disable) (Lighter Color) */
		public static int pp_white_text_btn_disable_string = 2131100643;
	}

	/**
	 * Internal resources of Dimension.
	 * 
	 *
	 */
	public static final class dimen {
		private dimen() {
		}

		public static int pp_btn_arrow_right_pad = 2131166249;
		public static int pp_btn_bg_height = 2131166250;
		public static int pp_btn_bg_height_short = 2131166251;
		public static int pp_btn_radius = 2131166252;
		public static int pp_btn_radius_short = 2131166253;
		public static int pp_btn_radius_small = 2131166254;
		public static int pp_btn_short_padding_side = 2131166255;
		public static int pp_btn_short_text_size = 2131166256;
		public static int pp_btn_total_height = 2131166257;
		public static int pp_btn_total_height_short = 2131166258;

		/** Whitebase Dialog Margin */
		public static int pp_diag_btn_margin = 2131166259;

		/** Whitebase Dialog Margin Top */
		public static int pp_diag_margin_top = 2131166260;
		public static int pp_emoticon_padding = 2131166261;
		public static int pp_error_top_padding = 2131166262;
		public static int pp_img_app = 2131166263;
		public static int pp_img_profile_big = 2131166264;
		public static int pp_img_profile_compare = 2131166265;
		public static int pp_img_profile_middle = 2131166266;
		public static int pp_img_profile_small = 2131166267;
		public static int pp_img_profile_welcome = 2131166268;
		public static int pp_img_round_radius = 2131166269;
		public static int pp_img_round_radius_inner = 2131166270;
		public static int pp_leaderboard_footer_height = 2131166271;
		public static int pp_listview_radius = 2131166272;
		public static int pp_member_setting_list_label_width = 2131166273;
		public static int pp_noti_side_padding = 2131166274;
		public static int pp_noti_top_padding = 2131166275;
		public static int pp_noti_welcome_height = 2131166276;
		public static int pp_panel_margin_side = 2131166277;
		public static int pp_panel_margin_top = 2131166278;
		public static int pp_row_achv_point_part_margin_bottom = 2131166279;
		public static int pp_row_achv_point_part_margin_top = 2131166280;
		public static int pp_row_achv_point_part_width = 2131166281;
		public static int pp_row_arrow_left_margin = 2131166282;
		public static int pp_row_arrow_right_margin = 2131166283;
		public static int pp_row_below_margin_top = 2131166284;
		public static int pp_row_icon_margin_left = 2131166285;
		public static int pp_row_icon_margin_right = 2131166286;
		public static int pp_row_message_icon_margin_left = 2131166287;
		public static int pp_row_text_margin_side = 2131166288;
		public static int pp_screen_padding_bottom = 2131166289;
		public static int pp_statusbar_close = 2131166290;
		public static int pp_statusbar_height = 2131166291;
		public static int pp_statusbar_name_txt = 2131166292;
		public static int pp_statusbar_padding = 2131166293;
		public static int pp_subtitle_margin_bottom = 2131166294;
		public static int pp_subtitle_margin_left = 2131166295;
		public static int pp_table_row_height = 2131166296;
		public static int pp_table_row_height_new = 2131166297;
		public static int pp_textsize_default = 2131166298;
		public static int pp_textsize_large = 2131166299;
		public static int pp_textsize_main_game_info = 2131166300;
		public static int pp_textsize_small = 2131166301;
		public static int pp_textsize_subtitle = 2131166302;
		public static int pp_textsize_title = 2131166303;

		public static int pp_white_base_dialog_margin = 2131166304;
		public static int pp_white_base_gender_dialog_height = 2131166305;
		public static int pp_white_base_gender_dialog_width = 2131166306;
		public static int pp_white_base_grid_hspace = 2131166307;
		public static int pp_white_base_member_approve_popup_height = 2131166308;
		public static int pp_white_base_member_approve_popup_width = 2131166309;
		public static int pp_white_base_nickname_dialog_height = 2131166310;
		public static int pp_white_base_nickname_dialog_width = 2131166311;

		/** WhiteBase bottom Long Button Height */
		public static int pp_white_common_btn_height = 2131166312;

		/** WhiteBase bottom Single Button Height */
		public static int pp_white_common_single_btn_height = 2131166313;
	}

	/**
	 * Internal resources of Drawable.
	 * 
	 *
	 */
	public static final class drawable {
		private drawable() {
		}

		public static int close = 2131231086;
		public static int gcm_dialog_box_bg = 2131231231;
		public static int gcm_dialog_line = 2131231232;
		public static int gcm_dialog_symbol = 2131231233;
		public static int ic_error_data = 2131231277;
		public static int ico_next_off = 2131231297;
		public static int ico_next_on = 2131231298;
		public static int ico_next_over = 2131231299;
		public static int ico_prev_off = 2131231300;
		public static int ico_prev_on = 2131231301;
		public static int ico_prev_over = 2131231302;
		public static int neonlogo = 2131231543;
		public static int pp_bg_loading = 2131231580;
		public static int pp_bg_pattern = 2131231581;
		public static int pp_bg_translucent_70 = 2131231582;
		public static int pp_btn_arrow = 2131231583;
		public static int pp_btn_arrow_pure = 2131231584;
		public static int pp_btn_black = 2131231585;
		public static int pp_btn_black_short = 2131231586;
		public static int pp_btn_blank = 2131231587;
		public static int pp_btn_blank_disable = 2131231588;
		public static int pp_btn_blank_normal = 2131231589;
		public static int pp_btn_blank_press = 2131231590;
		public static int pp_btn_blue = 2131231591;
		public static int pp_btn_close = 2131231592;
		public static int pp_btn_friend_block = 2131231593;
		public static int pp_btn_friend_block_click = 2131231594;
		public static int pp_btn_friend_block_normal = 2131231595;
		public static int pp_btn_friend_unblock = 2131231596;
		public static int pp_btn_friend_unblock_click = 2131231597;
		public static int pp_btn_friend_unblock_normal = 2131231598;
		public static int pp_btn_grey = 2131231599;
		public static int pp_btn_grey_short = 2131231600;
		public static int pp_btn_grey_short_light = 2131231601;
		public static int pp_btn_grey_short_light2 = 2131231602;
		public static int pp_btn_msg_send = 2131231603;
		public static int pp_btn_next = 2131231604;
		public static int pp_btn_next_go = 2131231605;
		public static int pp_btn_prev = 2131231606;
		public static int pp_btn_red = 2131231607;
		public static int pp_btn_red_short = 2131231608;
		public static int pp_btn_shadow = 2131231609;
		public static int pp_btn_shadow_short = 2131231610;
		public static int pp_btn_shadow_short_light = 2131231611;
		public static int pp_btn_title_left = 2131231612;
		public static int pp_btn_title_left_press = 2131231613;
		public static int pp_btn_title_right = 2131231614;
		public static int pp_btn_title_right_press = 2131231615;
		public static int pp_bullet = 2131231616;
		public static int pp_chat_box = 2131231617;
		public static int pp_checkbox = 2131231618;
		public static int pp_checkbox_check = 2131231619;
		public static int pp_checkbox_check_new = 2131231620;
		public static int pp_checkbox_new = 2131231621;
		public static int pp_checkbox_nocheck = 2131231622;
		public static int pp_checkbox_nocheck_new = 2131231623;
		public static int pp_close = 2131231624;
		public static int pp_diag_disable_edit_bg = 2131231625;
		public static int pp_diag_edit_bg = 2131231626;
		public static int pp_diag_edititem_icon_blank = 2131231627;
		public static int pp_diag_loading_bg = 2131231628;
		public static int pp_divider_dotline = 2131231629;
		public static int pp_edititem_bg = 2131231630;
		public static int pp_edititem_bg_disable = 2131231631;
		public static int pp_edititem_bg_focused = 2131231632;
		public static int pp_edititem_bg_normal = 2131231633;
		public static int pp_frame_darkgray_default = 2131231634;
		public static int pp_frame_darkgray_large = 2131231635;
		public static int pp_frame_lightgray_default = 2131231636;
		public static int pp_frame_lightgray_over = 2131231637;
		public static int pp_frame_lightgray_small = 2131231638;
		public static int pp_friend_block = 2131231639;
		public static int pp_ic_delete = 2131231640;
		public static int pp_ic_error = 2131231641;
		public static int pp_ic_exit = 2131231642;
		public static int pp_ic_home = 2131231643;
		public static int pp_ic_no_check = 2131231644;
		public static int pp_ic_ok_check = 2131231645;
		public static int pp_img_arrow_norm = 2131231646;
		public static int pp_img_arrow_over = 2131231647;
		public static int pp_img_box_select = 2131231648;
		public static int pp_img_logo01 = 2131231649;
		public static int pp_list_content = 2131231650;
		public static int pp_list_devider = 2131231651;
		public static int pp_list_top_row = 2131231652;
		public static int pp_loading_icon_default = 2131231653;
		public static int pp_loading_icon_game = 2131231654;
		public static int pp_loading_icon_medium = 2131231655;
		public static int pp_loading_icon_small = 2131231656;
		public static int pp_more = 2131231657;
		public static int pp_more_normal = 2131231658;
		public static int pp_more_pressed = 2131231659;
		public static int pp_myranking_bar = 2131231660;
		public static int pp_noti_bg = 2131231661;
		public static int pp_profile_back = 2131231662;
		public static int pp_profile_edit_bg = 2131231663;
		public static int pp_profile_gender_man = 2131231664;
		public static int pp_profile_gender_woman = 2131231665;
		public static int pp_profile_image_album = 2131231666;
		public static int pp_profile_image_album_off = 2131231667;
		public static int pp_profile_image_album_on = 2131231668;
		public static int pp_profile_image_camera = 2131231669;
		public static int pp_profile_image_camera_off = 2131231670;
		public static int pp_profile_image_camera_on = 2131231671;
		public static int pp_profile_item_area_selected_bg = 2131231672;
		public static int pp_profile_item_bg = 2131231673;
		public static int pp_profile_item_bg_normal = 2131231674;
		public static int pp_profile_item_bg_pressed = 2131231675;
		public static int pp_profile_item_bg_selected = 2131231676;
		public static int pp_profile_man_off = 2131231677;
		public static int pp_profile_man_on = 2131231678;
		public static int pp_profile_woman_off = 2131231679;
		public static int pp_profile_woman_on = 2131231680;
		public static int pp_roundshape = 2131231681;
		public static int pp_roundshape_normal = 2131231682;
		public static int pp_roundshape_normal_black = 2131231683;
		public static int pp_roundshape_pressed = 2131231684;
		public static int pp_skip_bg = 2131231685;
		public static int pp_status_btn_x = 2131231686;
		public static int pp_status_btn_x_pressed = 2131231687;
		public static int pp_statusbar = 2131231688;
		public static int pp_statusbar_line = 2131231689;
		public static int pp_table_row_divider = 2131231690;
		public static int pp_table_row_divier_dotline = 2131231691;
		public static int pp_title_bar = 2131231692;
		public static int pp_user_icon_default = 2131231693;
		public static int pp_user_icon_large = 2131231694;
		public static int pp_user_icon_small = 2131231695;
		public static int pp_white_btn_facebook = 2131231696;
		public static int pp_white_btn_google = 2131231697;

		/** WhiteBase Dialog Bottom Button Background */
		public static int pp_white_btn_grey = 2131231698;
		public static int pp_white_btn_naver = 2131231699;

		/** WhiteBase Dialog Bottom Button Background */
		public static int pp_white_btn_red = 2131231700;

		/** WhiteBase Button Background */
		public static int pp_white_new_btn_grey = 2131231701;

		/** WhiteBase Button Background(Selected) */
		public static int pp_white_new_btn_grey_press = 2131231702;

		/** WhiteBase Bottom Button Background */
		public static int pp_white_new_btn_red = 2131231703;

		/** WhiteBase Button Background(Selected) */
		public static int pp_white_new_btn_red_press = 2131231704;

		/** WhiteBase Bottom Button Seperator Bar (Images for Install) */
		public static int pp_white_seperator_horizontal = 2131231705;

		/** WhiteBase Bottom Button Seperator Bar (Images for Install) */
		public static int pp_white_seperator_vertical = 2131231706;

		/** WhiteBase Images for Install (Title Bar) */
		public static int pp_white_title_bar = 2131231707;
		public static int pp_white_title_left_btn = 2131231708;
		public static int pp_white_title_right_btn = 2131231709;

		/** scroll bar */
		public static int scrollbar_vertical_thumb = 2131231712;
	}

	/**
	 * Internal resources of id.
	 * 
	 *
	 */
	public static final class id {
		private id() {
		}

		public static int achieved_layout = 2131361849;
		public static int banner_context = 2131361931;
		public static int banner_title = 2131361935;

		/** ProgressBar */
		public static int bar = 2131361936;

		/** Button (dialog icon, leaderboard buttons) */
		public static int btn_back = 2131362037;

		/** Buttons */
		public static int btn_block = 2131362038;

		/** Button (Close button) */
		public static int btn_close = 2131362040;

		/** Facebook Login Button */
		public static int btn_facebook_login = 2131362041;

		/** Button (dialog icon, leaderboard buttons) */
		public static int btn_forward = 2131362042;

		public static int btn_list = 2131362044;

		/** Button (dialog, activity) */
		public static int btn_ok = 2131362045;

		/** Button (dialog icon, leaderboard buttons) */
		public static int btn_unblock = 2131362047;
		public static int confirm = 2131362102;

		/** FrameLayout */
		public static int container = 2131362107;

		/** LinearLayout */
		public static int countylist = 2131362117;

		/** in profile dialog two row select dropbox arrow image */
		public static int diag_arrow_down = 2131362139;

		public static int diag_auto_tv1 = 2131362140;

		/** in profile dialog edititem */
		public static int diag_et1 = 2131362141;

		/** in profile dialog edititem */
		public static int diag_iv_check_no = 2131362142;

		/** in profile dialog edititem */
		public static int diag_iv_check_ok = 2131362143;

		/** in profile dialog edititem */
		public static int diag_iv_delete = 2131362144;

		/** in profile dialog edititem */
		public static int diag_iv_delete2 = 2131362145;

		/** in profile dialog edititem */
		public static int diag_tv1 = 2131362146;

		/** EditText */
		public static int edit_profile_nickname = 2131362171;
		public static int friend_break = 2131362259;
		public static int gender_woman = 2131362262;
		public static int img_gender_man = 2131362339;

		/** ImageView */
		public static int iv_profile_album = 2131362565;

		/** ImageView */
		public static int iv_profile_album2 = 2131362566;
		public static int la_profile_album = 2131362569;
		public static int la_profile_camera = 2131362570;
		public static int layout = 2131362573;

		/** ProgressBar */
		public static int p_lb_sub_loading_img = 2131362924;
		public static int pp_approve_exceeded_guide1 = 2131362978;
		public static int pp_approve_exceeded_guide1_1 = 2131362979;
		public static int pp_auth_count = 2131362980;
		public static int pp_auth_number = 2131362981;
		public static int pp_banner_check = 2131362982;
		public static int pp_banner_check_today = 2131362983;

		/** RelativeLayout */
		public static int pp_base_layout = 2131362984;
		public static int pp_btn_agree = 2131362985;
		public static int pp_btn_anony_login = 2131362986;
		public static int pp_btn_cancel = 2131362987;
		public static int pp_btn_captcha_refresh = 2131362988;
		public static int pp_btn_confirm = 2131362989;
		public static int pp_btn_login = 2131362990;

		/** Buttons */
		public static int pp_btn_login_facebook = 2131362991;
		public static int pp_btn_login_google = 2131362992;
		public static int pp_btn_login_naver = 2131362993;
		public static int pp_btn_ok = 2131362994;
		public static int pp_btn_reload = 2131362995;
		public static int pp_btn_reset_passwd = 2131362996;
		public static int pp_btn_retry = 2131362997;
		public static int pp_captcha_string = 2131362998;

		/** CheckBox */
		public static int pp_checkbox_pmang_eula = 2131362999;
		public static int pp_customer_webview = 2131363000;
		public static int pp_district_expand = 2131363001;
		public static int pp_district_name = 2131363002;

		/** view */
		public static int pp_edit_prog = 2131363003;

		/** FrameLayout */
		public static int pp_editdropitem_layout = 2131363004;

		/** FrameLayout */
		public static int pp_edititem_layout = 2131363005;

		/** Error Page Icon */
		public static int pp_error_iv_icon = 2131363006;

		/** Error Page Text */
		public static int pp_error_tv = 2131363007;

		/** Error Page Text2 */
		public static int pp_error_tv_content = 2131363008;
		public static int pp_error_tv_exit = 2131363009;

		/** PMang EULA Content WebView */
		public static int pp_eula_pmang = 2131363010;
		public static int pp_eula_webview = 2131363011;
		public static int pp_find_id = 2131363012;
		public static int pp_find_pw = 2131363013;

		/** add for Notification */
		public static int pp_gcm_bg_bottom = 2131363014;
		public static int pp_gcm_bg_top = 2131363015;
		public static int pp_gcm_dialog_bi = 2131363016;
		public static int pp_gcm_dialog_cancel = 2131363017;
		public static int pp_gcm_dialog_confirm = 2131363018;
		public static int pp_gcm_dialog_content = 2131363019;
		public static int pp_gcm_dialog_icon = 2131363020;
		public static int pp_gcm_dialog_line = 2131363021;
		public static int pp_gcm_dialog_title = 2131363022;
		public static int pp_gcm_dialog_title_linear = 2131363023;
		public static int pp_gcm_expand_background = 2131363024;
		public static int pp_gcm_expand_big_picture = 2131363025;
		public static int pp_gcm_expand_content = 2131363026;
		public static int pp_gcm_expand_content_view = 2131363027;
		public static int pp_gcm_expand_date = 2131363028;
		public static int pp_gcm_expand_large_icon = 2131363029;
		public static int pp_gcm_expand_normal_view = 2131363030;
		public static int pp_gcm_expand_title = 2131363031;
		public static int pp_gcm_expand_title_view = 2131363032;
		public static int pp_gcm_image_dialog_layout = 2131363033;
		public static int pp_gcm_normal_background = 2131363034;
		public static int pp_gcm_normal_content = 2131363035;
		public static int pp_gcm_normal_content_view = 2131363036;
		public static int pp_gcm_normal_date = 2131363037;
		public static int pp_gcm_normal_large_icon = 2131363038;
		public static int pp_gcm_normal_title = 2131363039;
		public static int pp_gcm_normal_title_view = 2131363040;
		public static int pp_image = 2131363041;

		/** ImageView */
		public static int pp_image_captchar = 2131363042;

		public static int pp_image_container = 2131363043;

		/** ImageView */
		public static int pp_imageview = 2131363044;

		/** ImageView: background */
		public static int pp_iv_background = 2131363045;

		/** ImageView: icon */
		public static int pp_iv_icon = 2131363046;

		/** ImageView: picture */
		public static int pp_iv_picture = 2131363047;

		/** View (Last play time) */
		public static int pp_lastplayed = 2131363048;

		/** Title Bar Left Button */
		public static int pp_left_button = 2131363049;

		/** ListView top row (sign up : US) view */
		public static int pp_list_top_row = 2131363050;

		public static int pp_ll_sns_login = 2131363051;

		/** View (Loaded Text) */
		public static int pp_loaded = 2131363052;

		/** View (Loading View) */
		public static int pp_loading_layout = 2131363053;

		/** ProgressBar (Loading ProgressBar) */
		public static int pp_loading_progress = 2131363054;

		/** Login Captcha String, EditText */
		public static int pp_login_captcha_guide = 2131363055;

		/** Login Email+Password EditText */
		public static int pp_login_email = 2131363056;
		public static int pp_login_pass = 2131363057;

		/** Login Welcome Text Layout */
		public static int pp_login_welcome_text = 2131363058;

		/** View (Game Info LinearLayout) */
		public static int pp_main_me_games = 2131363059;

		public static int pp_main_me_logout = 2131363060;

		public static int pp_main_me_own_games = 2131363061;

		public static int pp_main_me_player_info = 2131363062;

		/** Member - Setting - Information */
		public static int pp_member_info = 2131363063;

		public static int pp_member_merge_confirm_apps = 2131363064;

		public static int pp_member_unregister_confirm_apps = 2131363065;
		public static int pp_merge_confirm_guide1 = 2131363066;

		public static int pp_merge_confirm_guide2 = 2131363067;

		public static int pp_name = 2131363068;
		public static int pp_phone_auth_confirm_guide_1 = 2131363069;
		public static int pp_phone_auth_guide_1 = 2131363070;
		public static int pp_phone_number = 2131363071;
		public static int pp_player_chatbox = 2131363072;

		public static int pp_player_feeling = 2131363073;

		/** ImageButton (Player image ImageButton) */
		public static int pp_player_image = 2131363074;

		public static int pp_player_image_btn = 2131363075;

		public static int pp_player_nick = 2131363076;

		/** PMang Facebook Login WebView */
		public static int pp_pmang_fb_login_web = 2131363077;

		/** Privacy Policy WebView */
		public static int pp_policy_webview = 2131363078;
		public static int pp_publisher_info = 2131363079;
		public static int pp_publisher_info_link = 2131363080;
		public static int pp_right_button = 2131363081;

		/** Select Row */
		public static int pp_row_arrow = 2131363082;

		/** TextView */
		public static int pp_row_content = 2131363083;

		/** Select Row */
		public static int pp_row_label = 2131363084;
		public static int pp_row_loading = 2131363085;

		/** More Row */
		public static int pp_row_more_loading = 2131363086;

		/** More Row */
		public static int pp_row_more_tv = 2131363087;

		/** Select Row */
		public static int pp_row_value = 2131363088;
		public static int pp_scroll_content = 2131363089;
		public static int pp_select_dist_curr = 2131363090;
		public static int pp_select_dist_global = 2131363091;
		public static int pp_select_dist_list = 2131363092;
		public static int pp_setting_anony_memberid = 2131363093;
		public static int pp_setting_anony_memberid_layout = 2131363094;
		public static int pp_setting_anony_memberid_title = 2131363095;
		public static int pp_setting_block_push_layout = 2131363096;
		public static int pp_setting_btn_confirm = 2131363097;
		public static int pp_setting_check_block_push = 2131363098;
		public static int pp_setting_contact_phone = 2131363099;
		public static int pp_setting_contact_txt_mynumber = 2131363100;
		public static int pp_setting_contacts = 2131363101;
		public static int pp_setting_contacts_recent_refresh = 2131363102;
		public static int pp_setting_contacts_recent_refresh_btn = 2131363103;
		public static int pp_setting_friends_delete_contact_friend = 2131363104;
		public static int pp_setting_friends_delete_contact_friend_btn = 2131363105;
		public static int pp_setting_friends_delete_game_friend = 2131363106;
		public static int pp_setting_friends_delete_game_friend_btn = 2131363107;
		public static int pp_setting_friends_refresh_all = 2131363108;
		public static int pp_setting_friends_refresh_all_btn = 2131363109;
		public static int pp_setting_input = 2131363110;
		public static int pp_setting_input_warn = 2131363111;
		public static int pp_setting_list_member = 2131363112;
		public static int pp_setting_list_sns = 2131363113;
		public static int pp_setting_login = 2131363114;
		public static int pp_setting_login_btn = 2131363115;
		public static int pp_signup = 2131363116;
		public static int pp_signup_email = 2131363117;
		public static int pp_signup_email_warn = 2131363118;
		public static int pp_signup_email_warn_layout = 2131363119;
		public static int pp_signup_pass = 2131363120;
		public static int pp_signup_pass_warn = 2131363121;
		public static int pp_signup_pass_warn_layout = 2131363122;
		public static int pp_sns_duplication_guide2 = 2131363123;

		public static int pp_sns_login_guide = 2131363124;

		/** View */
		public static int pp_statusbar = 2131363125;

		/** View (title text) */
		public static int pp_title = 2131363126;

		/** View (Main Info RelativeLayout) */
		public static int pp_title_screen_content = 2131363127;

		/** View (Logo RelativeLayout) */
		public static int pp_title_screen_footer = 2131363128;

		/** View (Main RelativeLayout) */
		public static int pp_title_screen_main = 2131363129;

		/** Text (game title text) */
		public static int pp_title_text = 2131363130;

		public static int pp_top_status_bar = 2131363131;

		public static int pp_top_status_pplogo = 2131363132;

		public static int pp_top_status_text = 2131363133;

		public static int pp_topstatus_close = 2131363134;

		/** Description Text */
		public static int pp_tv_content = 2131363135;

		/** Date */
		public static int pp_tv_date = 2131363136;

		/** Title */
		public static int pp_tv_title = 2131363137;

		/** View (Web Failed RelativeLayout) */
		public static int pp_web_fail_layout = 2131363138;

		/** View (Web View RelativeLayout) */
		public static int pp_web_layout = 2131363139;

		/** Button (Inspection web retry button) */
		public static int pp_web_retry_btn = 2131363140;

		/** Web View */
		public static int pp_webview = 2131363141;

		/** WhiteBase Padding Left Right Content body layout */
		public static int pp_white_content_body = 2131363142;

		/** WhiteBase Paninding Left Right bottom button layout */
		public static int pp_white_content_bottom = 2131363143;

		/** WhiteBase Body Footer */
		public static int pp_white_content_footer = 2131363144;

		/** WhiteBase Padding Left Right Main Content Layout */
		public static int pp_white_content_main = 2131363145;

		/** WhiteBase Bottom Button Seperator Bar */
		public static int pp_white_seperator_bar = 2131363146;

		/** WhiteBase Title Area (Title + Btn) */
		public static int pp_white_title = 2131363147;

		/** Back Image */
		public static int pp_white_title_back_img = 2131363148;

		/** Close Image */
		public static int pp_white_title_close_img = 2131363149;

		/** WhiteBase Title Image Area */
		public static int pp_white_title_layout = 2131363150;

		/** WhiteBase Title Left Button */
		public static int pp_white_title_left_btn = 2131363151;

		/** WhiteBase Title Right Button */
		public static int pp_white_title_right_btn = 2131363152;

		/** WhiteBase Title Text */
		public static int pp_white_title_text = 2131363153;
		public static int profile_area = 2131363160;
		public static int profile_block_image = 2131363161;
		public static int profile_female = 2131363162;
		public static int profile_image = 2131363163;
		public static int profile_male = 2131363164;

		/** ProgressBar */
		public static int progress = 2131363165;
		public static int progress_bar5 = 2131363169;
		public static int row_item = 2131363190;
		public static int tv_copyright = 2131363349;
		public static int txt_gender_man = 2131363352;

		/** EditText */
		public static int txt_nickname = 2131363353;

		/** WebView */
		public static int webview = 2131363379;
	}

	/**
	 * Internal resources of Layout.
	 * 
	 *
	 */
	public static final class layout {
		private layout() {
		}

		public static int layout = 2131558680;

		/** Customer Center WebView */
		public static int pp_customer_center = 2131558832;

		/** adult approve */
		public static int pp_diag_adult_approve = 2131558833;

		/** Dialog Item */
		public static int pp_diag_edititem = 2131558834;

		/** Inspection Layout (of Dialog) */
		public static int pp_diag_inspection_landscape = 2131558835;

		/** Inspection Layout (of Dialog) */
		public static int pp_diag_inspection_portrait = 2131558836;

		/** Loading Layout (of Dialog) */
		public static int pp_diag_loading = 2131558837;

		/** Publisher Policy Dialog */
		public static int pp_diag_publisher_policy = 2131558838;

		/** DropDownList Layout */
		public static int pp_dropdown_list = 2131558839;

		/** Error Page */
		public static int pp_error = 2131558840;

		/** P(-) EULA Page */
		public static int pp_eula = 2131558841;

		/** add for Notification */
		public static int pp_gcm_image_dialog = 2131558842;
		public static int pp_gcm_notification_expand = 2131558843;
		public static int pp_gcm_notification_expand_text = 2131558844;
		public static int pp_gcm_notification_normal = 2131558845;
		public static int pp_inlink_webview = 2131558846;

		/** Inspection Layout */
		public static int pp_inspection = 2131558847;

		/** Loading Activity */
		public static int pp_loading = 2131558848;

		/** MainActivity Player Me Tab */
		public static int pp_main_me = 2131558849;

		/** Member Setting Input Page */
		public static int pp_member_setting_input = 2131558850;

		/** Member Setting Phone Auth Page */
		public static int pp_member_setting_phone_auth = 2131558851;

		/** Member Setting Phone Auth Confirm Page */
		public static int pp_member_setting_phone_auth_confirm = 2131558852;
		public static int pp_notification = 2131558853;

		/** MainActivity Own Games Tab */
		public static int pp_own_games = 2131558854;

		/** PMang Facebook Login WebView Layout */
		public static int pp_pmang_fb_login_web = 2131558855;

		/** Promotion Banner */
		public static int pp_promotion_banner = 2131558856;

		public static int pp_row_common = 2131558857;

		/** Row */
		public static int pp_row_common_list = 2131558858;

		/** Row - District */
		public static int pp_row_district = 2131558859;

		/** Row */
		public static int pp_row_label = 2131558860;

		public static int pp_row_label_and_value = 2131558861;

		/** Row - Loading (progressbar) */
		public static int pp_row_loading = 2131558862;

		/** Row - More */
		public static int pp_row_more = 2131558863;

		/** Select County Page */
		public static int pp_select_county = 2131558864;

		/** Select District Page */
		public static int pp_select_district = 2131558865;

		/** Terms and Policy EULA Page */
		public static int pp_terms_and_policy = 2131558866;

		/** Title Screen */
		public static int pp_title_screen = 2131558867;

		/** Notification Top Status View */
		public static int pp_top_status = 2131558868;

		/** WhiteBase No Scroll View Screen */
		public static int pp_white_base_noscroll_screen = 2131558869;

		/** WhiteBase Scroll View Screen */
		public static int pp_white_base_screen = 2131558870;

		/** WhiteBase Web View Screen */
		public static int pp_white_base_web_screen = 2131558871;

		/** Friend Break Dialog (Authentication) */
		public static int pp_white_diag_friend_break = 2131558872;

		/** Friend Break Dialog Item (Authentication) */
		public static int pp_white_diag_friend_break_item = 2131558873;

		/** Select Area Dialog (Layout of LinearLayout) */
		public static int pp_white_diag_set_profile_area = 2131558874;

		/** Select Area Dialog (Layout of Each Row) */
		public static int pp_white_diag_set_profile_area_item = 2131558875;

		/** Select Gender Dialog (Authentication) */
		public static int pp_white_diag_set_profile_gender = 2131558876;

		/** Select Profile Image Dialog (Authentication) */
		public static int pp_white_diag_set_profile_image = 2131558877;

		/** Select Profile Image Dialog Item (Authentication) */
		public static int pp_white_diag_set_profile_image_item = 2131558878;

		/** Select Profile Nickname Dialog (Authentication) */
		public static int pp_white_diag_set_profile_nickname = 2131558879;

		/** WhiteBase Dialog Full Footer - Agree Layout (Authentication) */
		public static int pp_white_footer_agree = 2131558880;

		/** pmang login page */
		public static int pp_white_login = 2131558881;

		/** pmang approve exceeded guide page */
		public static int pp_white_login_approve_exceeded = 2131558882;

		/** pmang login captcha page */
		public static int pp_white_login_captcha = 2131558883;

		/** SNS login page */
		public static int pp_white_login_sns = 2131558884;

		/** SNS login page */
		public static int pp_white_login_sns_dup = 2131558885;

		/** SNS merge confirm page */
		public static int pp_white_member_merge_confirm = 2131558886;

		/** Signup page */
		public static int pp_white_signup = 2131558887;

		/** WhiteBase Dialog Title Layout (Authentication - Including Log) */
		public static int pp_white_title = 2131558888;

		/** SNS unregistered member confirm page */
		public static int pp_white_unregister_member_confirm = 2131558889;

		/** Welcome page */
		public static int pp_white_welcome = 2131558890;

		/** Dialog Item Dropdown - combobox */
		public static int pp_widget_editdropitem = 2131558891;

		/** Dialog Item */
		public static int pp_widget_edititem = 2131558892;

		/** Player Information */
		public static int pp_widget_player_info = 2131558893;

		/** Title bar */
		public static int pp_widget_title = 2131558894;
	}

	/**
	 * Internal resources of Plurals.
	 * 
	 *
	 */
	public static final class plurals {
		private plurals() {
		}

		public static int pp_me_own_games = 2131820547;
	}

	/**
	 * Internal resources of String.
	 * 
	 *
	 */
	public static final class string {
		private string() {
		}

		public static int AD_AGREE_CN = 2131951616;
		public static int AD_AGREE_DE = 2131951617;
		public static int AD_AGREE_ES = 2131951618;
		public static int AD_AGREE_FR = 2131951619;
		public static int AD_AGREE_JP = 2131951620;
		public static int AD_AGREE_KR = 2131951621;
		public static int AD_AGREE_TH = 2131951622;
		public static int AD_AGREE_TW = 2131951623;
		public static int AD_AGREE_US = 2131951624;
		public static int AD_CONTENTS_CN = 2131951625;
		public static int AD_CONTENTS_DE = 2131951626;
		public static int AD_CONTENTS_ES = 2131951627;
		public static int AD_CONTENTS_FR = 2131951628;
		public static int AD_CONTENTS_JP = 2131951629;
		public static int AD_CONTENTS_KR = 2131951630;
		public static int AD_CONTENTS_TH = 2131951631;
		public static int AD_CONTENTS_TW = 2131951632;
		public static int AD_CONTENTS_US = 2131951633;
		public static int AD_DAYTIME_CN = 2131951634;
		public static int AD_DAYTIME_DE = 2131951635;
		public static int AD_DAYTIME_ES = 2131951636;
		public static int AD_DAYTIME_FR = 2131951637;
		public static int AD_DAYTIME_JP = 2131951638;
		public static int AD_DAYTIME_KR = 2131951639;
		public static int AD_DAYTIME_TH = 2131951640;
		public static int AD_DAYTIME_TW = 2131951641;
		public static int AD_DAYTIME_US = 2131951642;
		public static int AD_DISAGREE_CN = 2131951643;
		public static int AD_DISAGREE_DE = 2131951644;
		public static int AD_DISAGREE_ES = 2131951645;
		public static int AD_DISAGREE_FR = 2131951646;
		public static int AD_DISAGREE_JP = 2131951647;
		public static int AD_DISAGREE_KR = 2131951648;
		public static int AD_DISAGREE_TH = 2131951649;
		public static int AD_DISAGREE_TW = 2131951650;
		public static int AD_DISAGREE_US = 2131951651;
		public static int AD_NIGHTTIME_CN = 2131951652;
		public static int AD_NIGHTTIME_DE = 2131951653;
		public static int AD_NIGHTTIME_ES = 2131951654;
		public static int AD_NIGHTTIME_FR = 2131951655;
		public static int AD_NIGHTTIME_JP = 2131951656;
		public static int AD_NIGHTTIME_KR = 2131951657;
		public static int AD_NIGHTTIME_TH = 2131951658;
		public static int AD_NIGHTTIME_TW = 2131951659;
		public static int AD_NIGHTTIME_US = 2131951660;
		public static int AD_TIME_CN = 2131951661;
		public static int AD_TIME_DE = 2131951662;
		public static int AD_TIME_ES = 2131951663;
		public static int AD_TIME_FR = 2131951664;
		public static int AD_TIME_JP = 2131951665;
		public static int AD_TIME_KR = 2131951666;
		public static int AD_TIME_TH = 2131951667;
		public static int AD_TIME_TW = 2131951668;
		public static int AD_TIME_US = 2131951669;
		public static int pp_adult_approve_url_fail_1 = 2131952160;
		public static int pp_adult_approve_url_fail_2 = 2131952161;

		/** alerts */
		public static int pp_alert = 2131952162;

		public static int pp_anony_memberid = 2131952163;

		/** Title Bar Title */
		public static int pp_app_name = 2131952166;

		public static int pp_approve_exceeded_guide1 = 2131952168;
		public static int pp_approve_exceeded_guide1_1 = 2131952169;
		public static int pp_approve_exceeded_guide2 = 2131952170;

		/** Banner */
		public static int pp_banner_hide_n_day = 2131952171;
		public static int pp_banner_hide_today = 2131952172;

		/** Toast Content */
		public static int pp_blank = 2131952173;

		/** GR web button string */
		public static int pp_block = 2131952174;

		/** pmang setting - show push alarm text */
		public static int pp_block_push_alarm = 2131952175;

		/** pmang eula related strings */
		public static int pp_btn_agree = 2131952176;

		/** Button Text for Welcome screen */
		public static int pp_btn_anony_login = 2131952177;
		public static int pp_btn_continue = 2131952178;
		public static int pp_btn_login = 2131952179;
		public static int pp_btn_login_no_signup = 2131952180;
		public static int pp_btn_simple_signup = 2131952181;

		/** dialog button label, etc., verbs */
		public static int pp_cancel = 2131952182;
		public static int pp_captchar_error = 2131952183;

		/** CaptChar Title */
		public static int pp_captchar_title = 2131952184;

		/** dialog button label, etc., verbs */
		public static int pp_change = 2131952185;

		/** Message Moving Page button link text */
		public static int pp_check_gift = 2131952186;

		/** pmang password check */
		public static int pp_check_passwd_wrong_passwd = 2131952187;
		public static int pp_close = 2131952188;

		/** Complete label */
		public static int pp_complete = 2131952189;

		/** dialog button label, etc., verbs */
		public static int pp_confirm = 2131952190;

		/** Copyright label */
		public static int pp_copyright = 2131952191;
		public static int pp_copyright_int = 2131952192;
		public static int pp_copyright_nps = 2131952193;

		/** Dashboard */
		public static int pp_dashboard = 2131952194;

		/** GR web button string */
		public static int pp_delete = 2131952195;

		/** SelectDistrictActivity Message */
		public static int pp_district_current_position_f = 2131952196;
		public static int pp_district_global = 2131952197;
		public static int pp_district_unknown = 2131952198;

		/** GR web button string */
		public static int pp_edit = 2131952199;

		/** label, etc., verbs */
		public static int pp_email = 2131952200;
		public static int pp_err_banner_get_image = 2131952201;
		public static int pp_err_camera = 2131952202;
		public static int pp_err_format_email = 2131952203;
		public static int pp_err_format_nickname = 2131952204;
		public static int pp_err_logout = 2131952205;
		public static int pp_err_message_fail = 2131952206;
		public static int pp_err_message_fail2 = 2131952207;
		public static int pp_err_token_expired = 2131952208;
		public static int pp_err_update_member_setting = 2131952209;
		public static int pp_err_update_memberinfo = 2131952210;
		public static int pp_err_update_memberprofile = 2131952211;

		/** P(-) review related strings */
		public static int pp_error_crackapp = 2131952212;

		/** Error Button Label */
		public static int pp_error_exit = 2131952213;

		/** Error Page Strings */
		public static int pp_error_network = 2131952214;
		public static int pp_error_network_content = 2131952215;

		/** Error Dialog */
		public static int pp_error_network_diag = 2131952216;
		public static int pp_error_reset_password_confirm = 2131952217;
		public static int pp_error_retry_btn = 2131952218;
		public static int pp_eula = 2131952219;
		public static int pp_eula_advertise = 2131952220;
		public static int pp_eula_all = 2131952221;

		/** service title */
		public static int pp_eula_game_service_title = 2131952222;
		public static int pp_eula_marketing = 2131952223;
		public static int pp_eula_mobile_service = 2131952224;
		public static int pp_eula_mobile_service_url = 2131952225;
		public static int pp_eula_operate = 2131952226;
		public static int pp_eula_operate_url = 2131952227;

		/** P(-) EULA Webview */
		public static int pp_eula_pmang = 2131952228;
		public static int pp_eula_privacy = 2131952229;

		/** EU region privacy policy detailed summary (inside EULA) */
		public static int pp_eula_privacy_int_summary = 2131952230;
		public static int pp_eula_privacy_int_summary_url = 2131952231;

		/** Non-EU region privacy policy basic summary (inside EULA) */
		public static int pp_eula_privacy_non_summary = 2131952232;
		public static int pp_eula_privacy_non_summary_url = 2131952233;
		public static int pp_eula_privacy_url = 2131952234;
		public static int pp_eula_publisher_privacy_url = 2131952235;

		/** publisher privacy */
		public static int pp_eula_publisher_title = 2131952236;
		public static int pp_eula_publisher_url = 2131952237;

		/** push alert settings strings */
		public static int pp_eula_push_allow = 2131952238;
		public static int pp_eula_push_confirm = 2131952239;

		/**
		 * PMang EULA strings - push strings
		 */
		public static int pp_eula_push_day = 2131952240;
		public static int pp_eula_push_day_night = 2131952241;
		public static int pp_eula_push_desc = 2131952242;
		public static int pp_eula_push_marketing_night = 2131952243;
		public static int pp_eula_push_refuse = 2131952244;
		public static int pp_eula_url = 2131952245;

		/** Title Bar Exit Button Label */
		public static int pp_exit = 2131952246;

		/** Find User ID, Find Password */
		public static int pp_find_id = 2131952247;
		public static int pp_find_id_url = 2131952248;
		public static int pp_find_pw = 2131952249;
		public static int pp_find_pw_url = 2131952250;

		/** GR web button string */
		public static int pp_friend_block = 2131952251;

		/** GR web button string */
		public static int pp_friend_block_error1 = 2131952252;

		/** GR web confirm string */
		public static int pp_friend_block_noti1 = 2131952253;

		/** GR web confirm string */
		public static int pp_friend_block_noti2 = 2131952254;

		/** F&F invite button */
		public static int pp_friend_invite = 2131952255;

		/** Gender */
		public static int pp_gender_female = 2131952256;
		public static int pp_gender_male = 2131952257;

		/** googleplay iab */
		public static int pp_googleplay_iab_already_owned_subs_item = 2131952258;
		public static int pp_googleplay_iab_errcode = 2131952259;
		public static int pp_googleplay_iab_not_effectuate = 2131952260;
		public static int pp_googleplay_iab_unsupported = 2131952261;

		/** Initialize */
		public static int pp_initialize = 2131952262;

		/** Inspection Notice, Progressbar Title */
		public static int pp_inspection_noti = 2131952263;

		/** TextView for about dialog */
		public static int pp_label_version = 2131952264;

		/** last play time */
		public static int pp_lastplay_ndaysago = 2131952265;
		public static int pp_lastplay_today = 2131952266;
		public static int pp_lastplay_yesterday = 2131952267;

		/** last played day label */
		public static int pp_lastplayed = 2131952268;

		/** Title Bar List Button Label */
		public static int pp_list = 2131952269;

		/** loading */
		public static int pp_loading = 2131952270;

		/** login, etc., verbs */
		public static int pp_login = 2131952271;
		public static int pp_login_blank = 2131952272;
		public static int pp_login_blank_email = 2131952273;
		public static int pp_login_blank_password = 2131952274;

		/** login captcha related strings */
		public static int pp_login_captcha_hint = 2131952275;
		public static int pp_login_captcha_refresh = 2131952276;
		public static int pp_login_fail = 2131952277;

		/** PMang Login Guide */
		public static int pp_login_guide_2 = 2131952278;
		public static int pp_login_guide_captcha = 2131952279;
		public static int pp_login_guide_sns = 2131952280;

		/** Login Welcome Guide String */
		public static int pp_login_guide_welcome = 2131952281;
		public static int pp_login_guide_welcome_merge = 2131952282;
		public static int pp_login_guide_welcome_no_anonymous = 2131952283;
		public static int pp_login_restore_used_info = 2131952284;
		public static int pp_login_success = 2131952285;

		/** logout */
		public static int pp_logout = 2131952286;
		public static int pp_logout_confirm = 2131952287;

		/** View My Games button label */
		public static int pp_main_me_mygame = 2131952288;

		/** member approve label */
		public static int pp_member_approve_delay_approve = 2131952289;

		/** member approve popup */
		public static int pp_member_approve_popup_down_comment = 2131952290;
		public static int pp_member_approve_popup_no = 2131952291;
		public static int pp_member_approve_popup_title = 2131952292;
		public static int pp_member_approve_popup_yes = 2131952293;

		/** Member Confirm */
		public static int pp_member_confirm = 2131952294;

		public static int pp_member_confirm_expire = 2131952295;

		/** Member information */
		public static int pp_member_info = 2131952296;
		public static int pp_member_input_email = 2131952297;
		public static int pp_member_input_nick = 2131952298;
		public static int pp_member_input_pass = 2131952299;
		public static int pp_member_login = 2131952300;

		/** Member Register */
		public static int pp_member_register = 2131952301;
		public static int pp_member_sns_register_yesno = 2131952302;

		/** Menu */
		public static int pp_menu_exit = 2131952303;
		public static int pp_menu_home = 2131952304;
		public static int pp_merge_confirm = 2131952305;
		public static int pp_merge_confirm_guide1 = 2131952306;
		public static int pp_merge_confirm_guide2 = 2131952307;

		public static int pp_message_format_date = 2131952308;

		/** More label */
		public static int pp_more = 2131952309;

		/** label, etc., verbs */
		public static int pp_nickname = 2131952310;

		/** dialog button label, etc., verbs */
		public static int pp_no = 2131952311;

		/** Not Found */
		public static int pp_not_found = 2131952312;

		/** abroad user */
		public static int pp_overseas_user = 2131952313;

		/** label, etc., verbs */
		public static int pp_password = 2131952314;

		/** AlertDialog Strings */
		public static int pp_payment_deliver_alert_quit = 2131952315;
		public static int pp_payment_deliver_alert_retry = 2131952316;
		public static int pp_payment_deliver_alert_wait = 2131952317;

		/** pmang error code - Toast Message String */
		public static int pp_pmang_error_msg_already_pmang_loggedin = 2131952318;
		public static int pp_pmang_error_msg_auth_member = 2131952319;
		public static int pp_pmang_error_msg_auth_register_require = 2131952320;
		public static int pp_pmang_error_msg_auto_login_auth_member = 2131952321;
		public static int pp_pmang_error_msg_block_game_account = 2131952322;
		public static int pp_pmang_error_msg_dup_email = 2131952323;
		public static int pp_pmang_error_msg_extra_password_account = 2131952324;
		public static int pp_pmang_error_msg_fraud_account = 2131952325;
		public static int pp_pmang_error_msg_fraud_child_account = 2131952326;
		public static int pp_pmang_error_msg_illegal_email = 2131952327;
		public static int pp_pmang_error_msg_illegal_email_max = 2131952328;
		public static int pp_pmang_error_msg_illegal_email_min = 2131952329;
		public static int pp_pmang_error_msg_illegal_nickname = 2131952330;
		public static int pp_pmang_error_msg_illegal_nickname_max = 2131952331;
		public static int pp_pmang_error_msg_illegal_nickname_min = 2131952332;
		public static int pp_pmang_error_msg_illegal_nickname_nnum = 2131952333;
		public static int pp_pmang_error_msg_illegal_nickname_nnumrepeat = 2131952334;
		public static int pp_pmang_error_msg_illegal_nickname_nsonsonant_vowel = 2131952335;
		public static int pp_pmang_error_msg_illegal_password = 2131952336;
		public static int pp_pmang_error_msg_illegal_password_max = 2131952337;
		public static int pp_pmang_error_msg_illegal_password_min = 2131952338;
		public static int pp_pmang_error_msg_illegal_password_nrepeat = 2131952339;
		public static int pp_pmang_error_msg_illegal_password_nsequence = 2131952340;
		public static int pp_pmang_error_msg_invalid_nickname = 2131952341;
		public static int pp_pmang_error_msg_nickname_change_exceeded = 2131952342;
		public static int pp_pmang_error_msg_restricted_userid = 2131952343;
		public static int pp_pmang_error_msg_sleep_account = 2131952344;
		public static int pp_pmang_error_msg_suspended_account = 2131952345;
		public static int pp_pmang_error_msg_unknown_login_error = 2131952346;
		public static int pp_pmang_error_msg_unregister_account = 2131952347;
		public static int pp_pmang_error_msg_wrong_password_count_exceeded = 2131952348;

		/** PMang EULA Not-check Message */
		public static int pp_pmang_eula_not_check_msg = 2131952349;

		public static int pp_pmang_existid_login = 2131952350;
		public static int pp_pmang_login = 2131952351;
		public static int pp_pmang_merge_login = 2131952352;

		/** for pmangID signup */
		public static int pp_pmang_signup = 2131952353;
		public static int pp_pmang_signup_pass_wrong = 2131952354;

		public static int pp_pmangid_or_email = 2131952355;

		/** label, etc., verbs */
		public static int pp_prev = 2131952356;

		/** Progress Message For Process */
		public static int pp_process_logout = 2131952357;

		/** Set Profile Area Title */
		public static int pp_profile_area = 2131952358;

		/** Set Profile Gender Title */
		public static int pp_profile_gender = 2131952359;

		/** Set Profile Image Title */
		public static int pp_profile_image = 2131952360;

		/** 이미지 변경(카메라/갤러리 중에 택1) */
		public static int pp_profile_image_camera = 2131952361;
		public static int pp_profile_image_gallery = 2131952362;
		public static int pp_profile_image_title = 2131952363;

		/** Set Profile Nickname Title */
		public static int pp_profile_nickname = 2131952364;

		/** green bar's progress. */
		public static int pp_progress = 2131952365;

		public static int pp_publisher_gms = 2131952366;
		public static int pp_publisher_gms_url = 2131952367;

		/** publisher info */
		public static int pp_publisher_info = 2131952368;
		public static int pp_publisher_int = 2131952369;
		public static int pp_publisher_int_url = 2131952370;
		public static int pp_publisher_nps = 2131952371;
		public static int pp_publisher_nps_url = 2131952372;

		/** refresh button */
		public static int pp_refresh = 2131952373;

		/** Message string */
		public static int pp_request_feeling = 2131952374;

		/** inquiry label */
		public static int pp_research = 2131952375;

		/** password reset */
		public static int pp_reset_passwd = 2131952376;
		public static int pp_reset_password_guide1_2 = 2131952377;
		public static int pp_reset_password_guide2 = 2131952378;

		/** Error Button Label */
		public static int pp_retry = 2131952379;

		/** SDK Kill Message */
		public static int pp_sdk_kill_message = 2131952380;

		/** contact label */
		public static int pp_sendmail = 2131952381;

		/** my info - contacts */
		public static int pp_setting_contact_myphone = 2131952382;
		public static int pp_setting_contact_refresh_updated = 2131952383;
		public static int pp_setting_contacts_recent_refresh = 2131952384;
		public static int pp_setting_contacts_refresh = 2131952385;

		/** my info - mobile service */
		public static int pp_setting_eula_mobile_service = 2131952386;

		/** myinfo - friend */
		public static int pp_setting_friends = 2131952387;
		public static int pp_setting_friends_alert_delete_contact_friend = 2131952388;
		public static int pp_setting_friends_alert_delete_game_friend = 2131952389;
		public static int pp_setting_friends_alert_find_friend_by_contact = 2131952390;
		public static int pp_setting_friends_alert_refresh_all = 2131952391;
		public static int pp_setting_friends_alert_research_contact_friend = 2131952392;
		public static int pp_setting_friends_delete_contact_friend = 2131952393;
		public static int pp_setting_friends_delete_game_friend = 2131952394;
		public static int pp_setting_friends_recovery_contact_friend = 2131952395;
		public static int pp_setting_friends_refresh_all = 2131952396;

		/** My infromation Title */
		public static int pp_setting_myinfo_id = 2131952397;

		/** sms auth */
		public static int pp_setting_phone_auth_confirm_error_nomatch = 2131952398;
		public static int pp_setting_phone_auth_confirm_guide_1 = 2131952399;
		public static int pp_setting_phone_auth_confirm_sms = 2131952400;
		public static int pp_setting_phone_auth_confirm_sms_retry = 2131952401;
		public static int pp_setting_phone_auth_confirm_title = 2131952402;
		public static int pp_setting_phone_auth_guide_1 = 2131952403;
		public static int pp_setting_phone_auth_phone = 2131952404;
		public static int pp_setting_phone_auth_receive_sms = 2131952405;
		public static int pp_setting_phone_auth_title = 2131952406;
		public static int pp_share = 2131952407;

		/** signup */
		public static int pp_signup = 2131952408;
		public static int pp_signup_email_wrong = 2131952409;
		public static int pp_signup_email_wrong_already = 2131952410;
		public static int pp_signup_nick_wrong_already_diag = 2131952411;
		public static int pp_signup_nick_wrong_length = 2131952412;
		public static int pp_signup_nick_wrong_ngword_diag = 2131952413;
		public static int pp_signup_ok_title = 2131952414;
		public static int pp_signup_pass_wrong = 2131952415;
		public static int pp_signup_required_email = 2131952416;
		public static int pp_signup_required_exceeded_email = 2131952417;
		public static int pp_signup_required_password = 2131952418;
		public static int pp_signup_required_password_confirm = 2131952419;
		public static int pp_signup_required_password_warn = 2131952420;

		/** pmang sns auth */
		public static int pp_sns_duplication_guide2 = 2131952421;

		/** SNS Login */
		public static int pp_sns_fb = 2131952422;
		public static int pp_sns_oauth_success = 2131952423;
		public static int pp_sns_provider_fb = 2131952424;
		public static int pp_sns_provider_google = 2131952425;

		/** SNS Auth */
		public static int pp_sns_twt = 2131952426;

		/** ssl certificate */
		public static int pp_ssl_error_continue_message = 2131952427;
		public static int pp_ssl_error_default_message = 2131952428;
		public static int pp_ssl_error_expired_message = 2131952429;
		public static int pp_ssl_error_id_miss_match_message = 2131952430;
		public static int pp_ssl_error_not_date_message = 2131952431;
		public static int pp_ssl_error_not_yet_valid_message = 2131952432;
		public static int pp_ssl_error_title = 2131952433;
		public static int pp_ssl_error_untrusted_message = 2131952434;

		/** Player Games List Tab - Main Area Title */
		public static int pp_tab_game_area = 2131952435;

		/** Title of Choose Emoticon Page */
		public static int pp_title_choose_emoticon = 2131952436;

		public static int pp_unblock = 2131952437;

		/** alert guide for member register */
		public static int pp_unregister_auto_info = 2131952438;
		public static int pp_unregister_auto_info_alert = 2131952439;
		public static int pp_unregister_confirm_guide1 = 2131952440;
		public static int pp_unregister_confirm_guide2 = 2131952441;
		public static int pp_unregister_list_title = 2131952442;
		public static int pp_unregister_member_title = 2131952443;

		public static int pp_version = 2131952444;

		/** View label */
		public static int pp_view = 2131952445;

		/** Warning text prefix */
		public static int pp_warning_text_prefix = 2131952446;

		/** Login Welcome Guide String */
		public static int pp_welcome_pmang_1 = 2131952447;
		public static int pp_welcome_pmang_merge = 2131952448;

		/** dialog button label, etc., verbs */
		public static int pp_yes = 2131952449;

		/** Profile Image Change (from Camera) Title */
		public static int profile_change_avatar = 2131952451;

		/** Profile Image Change (from Camera) String */
		public static int profile_change_camera = 2131952452;

		/** Profile Image Change (from Gallery) String */
		public static int profile_change_gallery = 2131952453;
	}

	/**
	 * Internal resources of Style.
	 * 
	 *
	 */
	public static final class style {
		private style() {
		}

		public static int NoDisplay = 2132017512;
		public static int NoShadowButton = 2132017513;
		public static int TranslucentTheme = 2132017993;
		public static int pp_activity = 2132018440;
		public static int pp_btn = 2132018441;
		public static int pp_btn_arrow = 2132018442;
		public static int pp_btn_black = 2132018443;
		public static int pp_btn_black_short = 2132018444;
		public static int pp_btn_black_short_olympic = 2132018445;
		public static int pp_btn_blank = 2132018446;
		public static int pp_btn_blue = 2132018447;
		public static int pp_btn_blue_panel = 2132018448;
		public static int pp_btn_grey = 2132018449;
		public static int pp_btn_grey_panel = 2132018450;
		public static int pp_btn_grey_short = 2132018451;
		public static int pp_btn_grey_short_light = 2132018452;
		public static int pp_btn_grey_short_light2 = 2132018453;
		public static int pp_btn_msg_send = 2132018454;
		public static int pp_btn_red = 2132018455;
		public static int pp_btn_red_panel = 2132018456;
		public static int pp_btn_red_short = 2132018457;
		public static int pp_btn_red_short_dialog = 2132018458;
		public static int pp_btn_sns = 2132018459;
		public static int pp_btn_sns_with_pmang = 2132018460;

		/** compare text (large, darkgrey, shadow) */
		public static int pp_compare_text_large = 2132018461;
		public static int pp_copyright_text = 2132018462;
		public static int pp_diag_btm_button_long_grey = 2132018463;
		public static int pp_diag_btm_button_long_red = 2132018464;
		public static int pp_diag_disable_edit_item = 2132018465;
		public static int pp_diag_edit_item = 2132018466;
		public static int pp_diag_edit_label = 2132018467;
		public static int pp_diag_edit_text = 2132018468;
		public static int pp_diag_noti_text1 = 2132018469;
		public static int pp_diag_noti_text2 = 2132018470;
		public static int pp_diag_text_info1 = 2132018471;
		public static int pp_diag_text_info1_lightgrey = 2132018472;
		public static int pp_diag_text_info2 = 2132018473;
		public static int pp_diag_text_info2_medium = 2132018474;
		public static int pp_diag_text_warn = 2132018475;
		public static int pp_diag_title = 2132018476;
		public static int pp_dialog = 2132018477;
		public static int pp_dialog_full = 2132018478;
		public static int pp_dialog_full_loading = 2132018479;
		public static int pp_dialog_full_loading_2 = 2132018481;
		public static int pp_dialog_loading = 2132018480;
		public static int pp_edit_item = 2132018482;
		public static int pp_edit_item_disable = 2132018483;
		public static int pp_edit_item_focused = 2132018484;
		public static int pp_edit_text = 2132018485;
		public static int pp_empty_text = 2132018486;
		public static int pp_error_exit = 2132018487;

		/** Text View for Error Page */
		public static int pp_error_tv = 2132018488;

		/** TextView for Error Page */
		public static int pp_error_tv_content = 2132018489;
		public static int pp_friend_block_btn = 2132018490;
		public static int pp_friend_unblock_btn = 2132018491;
		public static int pp_game_info_title = 2132018492;
		public static int pp_game_list = 2132018493;
		public static int pp_img_achv = 2132018494;
		public static int pp_img_profile = 2132018495;
		public static int pp_img_profile_big = 2132018496;

		/** image profile size */
		public static int pp_img_profile_compare = 2132018497;
		public static int pp_img_profile_welcome = 2132018498;

		/** Leaderboard Period Button */
		public static int pp_leaderboard_period_btn_text = 2132018499;
		public static int pp_list_content = 2132018500;
		public static int pp_list_content_text = 2132018501;
		public static int pp_list_top_row = 2132018502;
		public static int pp_listview = 2132018503;
		public static int pp_listview_sub = 2132018504;
		public static int pp_main = 2132018505;
		public static int pp_main_game_lastplayed = 2132018507;
		public static int pp_main_game_title = 2132018508;
		public static int pp_main_nick = 2132018509;
		public static int pp_main_notfullscreen = 2132018510;
		public static int pp_main_screen = 2132018511;
		public static int pp_main_translucent = 2132018506;
		public static int pp_message_chat_date = 2132018512;
		public static int pp_message_chat_edit_text = 2132018513;
		public static int pp_notification = 2132018514;
		public static int pp_panel = 2132018515;
		public static int pp_panel_subseq = 2132018516;
		public static int pp_profile_text_gray = 2132018517;
		public static int pp_pull2refresh_text = 2132018518;
		public static int pp_row_achv_point = 2132018519;
		public static int pp_row_achv_point_check = 2132018520;
		public static int pp_row_arrow = 2132018521;
		public static int pp_row_friend_image = 2132018522;
		public static int pp_row_image = 2132018523;
		public static int pp_row_image_container = 2132018524;
		public static int pp_row_image_container_new = 2132018525;
		public static int pp_row_image_lb = 2132018526;
		public static int pp_row_image_lb_new = 2132018527;
		public static int pp_row_image_message = 2132018528;
		public static int pp_row_text_below = 2132018529;
		public static int pp_row_text_upper = 2132018530;
		public static int pp_statusbar_name = 2132018531;
		public static int pp_subtitle = 2132018532;
		public static int pp_table_header = 2132018533;
		public static int pp_text = 2132018534;

		/** button text size */
		public static int pp_text_btn = 2132018537;
		public static int pp_text_btn_disable = 2132018539;
		public static int pp_text_btn_portrait = 2132018538;
		public static int pp_text_grey = 2132018540;
		public static int pp_text_grey_small = 2132018541;
		public static int pp_text_large = 2132018535;
		public static int pp_text_lb_event = 2132018542;
		public static int pp_text_notice = 2132018543;
		public static int pp_text_red = 2132018544;
		public static int pp_text_red_large = 2132018545;
		public static int pp_text_red_small = 2132018546;
		public static int pp_text_shadow_on_dark = 2132018547;
		public static int pp_text_shadow_on_light = 2132018548;

		/** text size */
		public static int pp_text_small = 2132018536;

		/** twt length checker */
		public static int pp_text_twt_length_chk = 2132018549;
		public static int pp_text_warn = 2132018550;
		public static int pp_text_warn_shadow = 2132018551;
		public static int pp_text_warn_sub = 2132018552;
		public static int pp_welcome_popup = 2132018553;
		public static int pp_white_btn = 2132018554;
		public static int pp_white_btn_facebook = 2132018555;
		public static int pp_white_btn_google = 2132018556;
		public static int pp_white_btn_grey = 2132018557;
		public static int pp_white_btn_naver = 2132018558;
		public static int pp_white_btn_red = 2132018559;

		/** Default Value for Content Text Size (20pt) in White Base Template */
		public static int pp_white_content_text = 2132018560;
		public static int pp_white_eula_content_text = 2132018561;
		public static int pp_white_main_screen_content = 2132018562;

		/** Sub Content Text Size (16pt) in White Base Template */
		public static int pp_white_subcontent_text = 2132018563;
		public static int pp_white_title_btn = 2132018564;
		public static int pp_white_title_btn_left = 2132018565;
		public static int pp_white_title_btn_right = 2132018566;

		/** Default Value for Title Text Size (22pt) in White Base Template */
		public static int pp_white_title_text = 2132018567;
	}
}
