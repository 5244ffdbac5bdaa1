package com.quadafen.android;

public final class R {
	public static final class array {
		public static final int error_slate_msg = 2131361793;
		public static final int error_slate_url = 2131361792;
	}

	public static final class color {
		public static final int black = 2131165207;
		public static final int white = 2131165208;
	}

	public static final class drawable {
		public static final int av_full_screen = 2130837616;
		public static final int av_pause = 2130837617;
		public static final int av_play = 2130837618;
		public static final int av_return_from_full_screen = 2130837619;
		public static final int av_rewind = 2130837620;
		public static final int cc_btn_off = 2130837640;
		public static final int cc_btn_on = 2130837641;
		public static final int done_btn = 2130837669;
		public static final int email = 2130837674;
		public static final int email_background = 2130837675;
		public static final int exit_fullscreen_btn = 2130837676;
		public static final int facebook = 2130837677;
		public static final int facebook_background = 2130837678;
		public static final int go_fullscreen_btn = 2130837681;
		public static final int go_live_txt = 2130837682;
		public static final int gray_bar = 2130837684;
		public static final int live_txt = 2130837702;
		public static final int pause_btn = 2130837704;
		public static final int play_btn = 2130837706;
		public static final int popover_arrow_down = 2130837710;
		public static final int popover_arrow_left = 2130837711;
		public static final int popover_arrow_right = 2130837712;
		public static final int popover_arrow_up = 2130837713;
		public static final int popover_background = 2130837714;
		public static final int popover_bg = 2130837715;
		public static final int progress_bar_thumb = 2130837718;
		public static final int share_btn = 2130837728;
		public static final int slider_left = 2130837732;
		public static final int slider_right = 2130837733;
		public static final int social_share = 2130837734;
		public static final int thirty_sec_btn = 2130837742;
		public static final int thumb = 2130837743;
		public static final int thumb_glow = 2130837744;
		public static final int thumbtime = 2130837745;
		public static final int twitter = 2130837747;
		public static final int twitter_background = 2130837748;
		public static final int vmnprogress_horizontal = 2130837750;
	}

	public static final class id {
		public static final int ad_closed_captions = 2131230866;
		public static final int ad_controls_bottom = 2131230862;
		public static final int ad_controls_top = 2131230868;
		public static final int ad_fullscreen_btn = 2131230867;
		public static final int ad_pause_bar_wrap = 2131230863;
		public static final int ad_pause_btn = 2131230864;
		public static final int ad_progress_bar = 2131230865;
		public static final int ad_remaining_time = 2131230869;
		public static final int ad_screen = 2131230861;
		public static final int bottom_control_bar = 2131230871;
		public static final int captions_dialog_btn = 2131230796;
		public static final int captions_dialog_msg = 2131230795;
		public static final int closed_captions = 2131230880;
		public static final int current_time = 2131230878;
		public static final int disable_captions_btn = 2131230794;
		public static final int enable_captions_btn = 2131230793;
		public static final int end_time = 2131230876;
		public static final int full_screen = 2131230881;
		public static final int learn_more_btn = 2131230870;
		public static final int live_status = 2131230874;
		public static final int loadingPanel = 2131230834;
		public static final int play_pause = 2131230873;
		public static final int progress_bar = 2131230879;
		public static final int rewind = 2131230872;
		public static final int scrubber = 2131230875;
		public static final int share = 2131230883;
		public static final int share_email = 2131230856;
		public static final int share_facebook = 2131230854;
		public static final int share_twitter = 2131230855;
		public static final int sharing_cancel_btn = 2131230885;
		public static final int sharing_title = 2131230884;
		public static final int sharing_web_view = 2131230886;
		public static final int stream_ended_dialog_btn = 2131230858;
		public static final int stream_ended_dialog_msg = 2131230857;
		public static final int time_separator = 2131230877;
		public static final int top_control_bar = 2131230882;
	}

	public static final class layout {
		public static final int caption_block = 2130903063;
		public static final int caption_dialog = 2130903064;
		public static final int caption_text = 2130903065;
		public static final int loading = 2130903073;
		public static final int social_menu = 2130903086;
		public static final int stream_ended_dialog = 2130903087;
		public static final int vmn_ad_screen = 2130903089;
		public static final int vmn_media_controller_lower = 2130903090;
		public static final int vmn_media_controller_upper = 2130903091;
		public static final int web_sharing = 2130903092;
	}

	public static final class string {
		public static final int app_name = 2131099690;
		public static final int time_placeholder = 2131099691;
		public static final int time_delimiter = 2131099692;
		public static final int android_device = 2131099693;
		public static final int desc_play = 2131099694;
		public static final int desc_pause = 2131099695;
		public static final int desc_rewind = 2131099696;
		public static final int desc_live = 2131099697;
		public static final int desc_closed_captions = 2131099698;
		public static final int desc_full_screen = 2131099699;
		public static final int desc_share = 2131099700;
		public static final int desc_learn_more = 2131099701;
		public static final int desc_ad_play = 2131099702;
		public static final int desc_ad_pause = 2131099703;
		public static final int ad_countdown_msg = 2131099704;
		public static final int share_facebook = 2131099705;
		public static final int share_twitter = 2131099706;
		public static final int share_email = 2131099707;
		public static final int twitter_share_title = 2131099708;
		public static final int facebook_share_title = 2131099709;
		public static final int no_email_msg = 2131099710;
		public static final int email_title = 2131099711;
		public static final int email_share_subject = 2131099712;
		public static final int email_share_body = 2131099713;
		public static final int caption_dialog_title = 2131099714;
		public static final int captions_available = 2131099715;
		public static final int captions_unavailable = 2131099716;
		public static final int stream_ended_dialog_title = 2131099717;
		public static final int stream_has_ended_msg = 2131099718;
		public static final int on = 2131099719;
		public static final int off = 2131099720;
		public static final int done = 2131099721;
		public static final int cancel = 2131099722;
		public static final int close = 2131099723;
		public static final int package_version_unavailable = 2131099724;
		public static final int error_video_unavailable = 2131099725;
		public static final int error_video_mgid_or_token = 2131099726;
		public static final int error_video_invalid = 2131099727;
		public static final int error_videos_unavailable = 2131099728;
		public static final int pmt_service_url = 2131099729;
		public static final int base_appName_url = 2131099730;
		public static final int web_sharing_url = 2131099731;
		public static final int vmn_player_version = 2131099689;
	}

	public static final class style {
		public static final int vmn_media_button = 2131034117;
		public static final int vmn_media_button_play = 2131034118;
		public static final int vmn_media_button_rewind = 2131034119;
		public static final int vmn_media_button_live = 2131034120;
		public static final int vmn_media_button_captions = 2131034121;
		public static final int vmn_media_button_go_fullscreen = 2131034122;
		public static final int vmn_media_button_share = 2131034123;
		public static final int caption_text_default = 2131034124;
		public static final int caption_text_bold = 2131034125;
		public static final int caption_text_italic = 2131034126;
		public static final int GenericProgressBackground = 2131034127;
		public static final int GenericProgressIndicator = 2131034128;
		public static final int vmn_control_text = 2131034129;
		public static final int vmn_progress_bar = 2131034130;
		public static final int sharing_background = 2131034131;
		public static final int sharing_layout = 2131034132;
		public static final int sharing_title_bar = 2131034133;
		public static final int sharing_title = 2131034134;
		public static final int sharing_close_btn = 2131034135;
	}
}
