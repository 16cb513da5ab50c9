package com.elviria.tetris4000;

public final class R {
	public static final class attr {
		public static final int backgroundColor = 0x7f010000;
		public static final int keywords = 0x7f010003;
		public static final int primaryTextColor = 0x7f010001;
		public static final int refreshInterval = 0x7f010004;
		public static final int secondaryTextColor = 0x7f010002;
	}
	public static final class color {
		public static final int COLOR_BLACK = 0x7f060001;
		public static final int COLOR_WHITE = 0x7f060000;
	}
	public static final class drawable {
		public static final int block_color_blue = 0x7f020000;
		public static final int block_color_brown = 0x7f020001;
		public static final int block_color_green = 0x7f020002;
		public static final int block_color_orange = 0x7f020003;
		public static final int block_color_red = 0x7f020004;
		public static final int block_color_see = 0x7f020005;
		public static final int block_color_yellow = 0x7f020006;
		public static final int ic_menu_delete = 0x7f020007;
		public static final int icon = 0x7f020008;
		public static final int shapeicon0 = 0x7f020009;
		public static final int shapeicon1 = 0x7f02000a;
		public static final int shapeicon2 = 0x7f02000b;
		public static final int shapeicon3 = 0x7f02000c;
		public static final int shapeicon4 = 0x7f02000d;
		public static final int shapeicon5 = 0x7f02000e;
		public static final int shapeicon6 = 0x7f02000f;
	}
	public static final class id {
		public static final int ButtonAdd = 0x7f080006;
		public static final int CheckBox01 = 0x7f08000e;
		public static final int EditTextUsername = 0x7f080005;
		public static final int ListView01 = 0x7f080007;
		public static final int MainRelative = 0x7f08000a;
		public static final int RenderFrame = 0x7f08000c;
		public static final int RenderView = 0x7f08000d;
		public static final int TextView01 = 0x7f08000f;
		public static final int TextView02 = 0x7f080010;
		public static final int TextViewAddingTitle = 0x7f080004;
		public static final int TextViewGameOver = 0x7f080000;
		public static final int TextViewLevel = 0x7f080003;
		public static final int TextViewLines = 0x7f080002;
		public static final int TextViewScore = 0x7f080001;
		public static final int TextViewTablePlaceNumber = 0x7f080008;
		public static final int TextViewTableScore = 0x7f080009;
		public static final int ad = 0x7f08000b;
		public static final int clear_scores_button = 0x7f080011;
	}
	public static final class layout {
		public static final int game_over_menu = 0x7f030000;
		public static final int high_scores = 0x7f030001;
		public static final int high_scores_empty = 0x7f030002;
		public static final int high_scores_list_cell = 0x7f030003;
		public static final int main = 0x7f030004;
		public static final int settings_options_checkbox_cell = 0x7f030005;
		public static final int settings_sub = 0x7f030006;
		public static final int start_menu = 0x7f030007;
		public static final int start_menu_cell = 0x7f030008;
	}
	public static final class menu {
		public static final int high_scores_menu = 0x7f070000;
	}
	public static final class raw {
		public static final int block_destroy = 0x7f040000;
		public static final int block_hit = 0x7f040001;
		public static final int border = 0x7f040002;
		public static final int box = 0x7f040003;
	}
	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int gameover_gameover = 0x7f050001;
		public static final int gameover_level = 0x7f050004;
		public static final int gameover_lines = 0x7f050003;
		public static final int gameover_score = 0x7f050002;
		public static final int highscores_highscores = 0x7f05000d;
		public static final int options_eventsvibro = 0x7f050011;
		public static final int options_eventsvibro_add = 0x7f050012;
		public static final int options_haptics = 0x7f05000f;
		public static final int options_haptics_add = 0x7f050010;
		public static final int options_harddrop = 0x7f05001b;
		public static final int options_harddrop_add = 0x7f05001c;
		public static final int options_hardmode = 0x7f050017;
		public static final int options_hardmode_add = 0x7f050018;
		public static final int options_options = 0x7f05000e;
		public static final int options_preview = 0x7f050015;
		public static final int options_preview_add = 0x7f050016;
		public static final int options_randomcolors = 0x7f05001d;
		public static final int options_randomcolors_add = 0x7f05001e;
		public static final int options_sound = 0x7f050013;
		public static final int options_sound_add = 0x7f050014;
		public static final int options_taptorotate = 0x7f050019;
		public static final int options_taptorotate_add = 0x7f05001a;
		public static final int startmenu_highscores = 0x7f050009;
		public static final int startmenu_highscores_add = 0x7f05000a;
		public static final int startmenu_options = 0x7f05000b;
		public static final int startmenu_options_add = 0x7f05000c;
		public static final int startmenu_resumegame = 0x7f050005;
		public static final int startmenu_resumegame_add = 0x7f050006;
		public static final int startmenu_startnewgame = 0x7f050007;
		public static final int startmenu_startnewgame_add = 0x7f050008;
	}
	public static final class styleable {
		public static final int[] com_admob_android_ads_AdView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
		public static final int com_admob_android_ads_AdView_backgroundColor = 0;
		public static final int com_admob_android_ads_AdView_keywords = 3;
		public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
		public static final int com_admob_android_ads_AdView_refreshInterval = 4;
		public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
	}
}
