package com.ww.wwalertdialog;

public final class R {

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050005;
		public static final int activity_vertical_margin = 0x7f050006;

		public static final int px35 = 0x7f05000e;
		public static final int px40 = 0x7f05000f;
		public static final int padding10 = 0x7f050010;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f02005e;

		public static final int line = 0x7f02007f;
		public static final int loading = 0x7f020081;
		public static final int loading_bg = 0x7f020082;

		public static final int dialog_selector = 0x7f020045;
		public static final int dialog_background = 0x7f02003e;
		public static final int dialog_selector_left = 0x7f020046;
		public static final int dialog_selector_right = 0x7f020047;

		public static final int ww_btn_bg = 0x7f0200ad;
		public static final int stroke_dialog = 0x7f020099;
		public static final int stroke_dialog_down = 0x7f02009a;
		public static final int stroke_dialog_down_left = 0x7f02009b;
		public static final int stroke_dialog_down_right = 0x7f02009c;

		public static final int menudialog_bottom_selector = 0x7f02008a;
		public static final int menudialog_bottom2_selector = 0x7f020089;
		public static final int menudialog_center_selector = 0x7f02008b;
		public static final int menudialog_top_selector = 0x7f02008c;

		public static final int ww_bg_blue = 0x7f0200ab;
		public static final int ww_bg_white = 0x7f0200ac;

		/*
		* menu
		* */
		public static final int ww_popup_bottom = 0x7f0200b0;
		public static final int ww_popup_center = 0x7f0200b1;
		public static final int ww_popup_full = 0x7f0200b2;
		public static final int ww_popup_top = 0x7f0200b3;
		public static final int ww_dialog_bg = 0x7f0200af;
		public static final int ww_btn_check = 0x7f0200ae;

	}

	public static final class id {

		public static final int topPanel = 0x7F0600B1;
		public static final int title_template = 0x7F0600B2;

		public static final int icon = 0x7F0600B3;
		public static final int alertTitle = 0x7F0600B4;
		public static final int scrollView = 0x7F0600B7;
		public static final int contentPanel = 0x7F0600B6;
		public static final int message = 0x7F0600B8;
		public static final int customPanel = 0x7F0600B9;
		public static final int custom = 0x7F06014C;
		public static final int buttonPanel = 0x7F0600BA;
		public static final int button1 = 0x7F0600BC;
		public static final int button3 = 0x7F0600BE;
		public static final int leftSpacer = 0x7F0600BB;
		public static final int button2 = 0x7F0600C0;
		public static final int rightSpacer = 0x7F0600C2;
		public static final int point = 0x7F0600C3;
		public static final int toast = 0x7F0600C4;
		public static final int line3 = 0x7F0600BF;
		public static final int line2 = 0x7F0600C1;
		public static final int cancel = 0x7F0600C7;
		public static final int divider = 0x7F0600C8;
		public static final int divider1 = 0x7F0600C5;
		public static final int ok = 0x7F0600C6;
		public static final int confirm = 0x7F0600C9;
		public static final int titleLine = 0x7F0600CF;
		public static final int title = 0x7F0600CE;
		public static final int dialogLayout = 0x7F0600D0;

		public static final int is_scale_fontsize_tag = 0x7F060006;
		public static final int is_scale_tag = 0x7F060005;
		public static final int is_scale_fontsize_tag_alert = 0x7F060004;
		public static final int is_scale_tag_alert = 0x7F060003;

		public static final int titleDivider = 0x7F0600B5;
		public static final int line1 = 0x7F0600BD;

		public static final int progressBar1 = 0x7F060114;

		public static final int action_settings = 0x7F060154;
		public static final int parentPanel = 0x7F0600B0;
		public static final int pcenterPanel = 0x7F06014B;
		public static final int my_select_dialog_listview = 0x7F06014D;

		public static final int edittext = 0x7F060136;

	}

	public static final class layout {
		public static final int alert_dialog = 0x7F03003A;
		public static final int dialog = 0x7F03003B;
		public static final int dialog_radio = 0x7F03003F;
		public static final int view_line = 0x7F030082;
		public static final int view_line_h = 0x7F030083;
		public static final int view_loading = 0x7F030085;

		public static final int ww_alert_dialog = 0x7F03008D;
		public static final int ww_select_dialog = 0x7F03008E;
		public static final int ww_select_dialog_item = 0x7F03008F;
		public static final int ww_select_dialog_multichoice = 0x7F030090;
		public static final int ww_select_dialog_singlechoice = 0x7F030091;

	}

	public static final class menu {
		public static final int main = 0x7F0B0000;
	}

	public static final class style {
		public static final int WW_Theme_Dialog_Alert = 0x7F080004;
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
		public static final int DialogWindowTitle = 0x7f080005;
		public static final int LodingDialog = 0x7F080006;
		public static final int divider_horizontal = 0x7f080009;
		public static final int divider_vertical = 0x7f08000a;
		public static final int DialogStyle = 0x7f080007;
		public static final int dialogAnim = 0x7F080008;
	}

	public static final class string {
		public static final int app_name = 0x7f070009;

		public static final int hello_world = 0x7f07000b;
		public static final int action_settings = 0x7f07000a;

		public static final int pointMessage = 0x7f07000c;

		public static final int cancel = 0x7f07000d;
		public static final int confirm = 0x7f07000e;
		public static final int title_ok = 0x7f07000f;

	}

	public static final class anim {
		public static final int dialog_show = 0x7F040005;
		public static final int dialog_dismiss = 0x7F040002;
		public static final int slide_left_in = 0x7F04000C;
		public static final int slide_left_out = 0x7F04000D;
		public static final int slide_right_in = 0x7F040010;
		public static final int slide_right_out = 0x7F040011;
		public static final int loading_ani = 0x7F040008;
	}

	public static final class color {
		public static final int gray_m = 0x7f090003;
		public static final int blue_m = 0x7f090004;
		public static final int red_m = 0x7f090005;

		public static final int dialog_bg_color = 0x7f090006;

		public static final int transparent_h = 0x7F090002;
		public static final int black = 0x7F090008;
		public static final int white = 0x7F090007;

		public static final int bgColor = 0x7F09000B;
		public static final int Gray = 0x7F09000C;
		public static final int black_light = 0x7F09000D;
		public static final int black_drak = 0x7F09000E;
		public static final int Gray_stroke = 0x7F09000F;

		public static final int green = 0x7f090009;
		public static final int red = 0x7f09000a;
		public static final int white_ligght = 0x7F090010;
		public static final int white_grey = 0x7F090011;
		public static final int typeBlack = 0x7F090012;
		public static final int listItem = 0x7F090013;
		public static final int listGray = 0x7F090014;

		public static final int c_ffbd3e = 0x7F090015;
		public static final int c_progressbarBg = 0x7f090016;
		public static final int dialogColor = 0x7F090017;

		public static final int dialogTxtColor = 0x7F090018;
		public static final int newsInfoList = 0x7F090019;
	}

}
