/*
 * Integer drawable ids written out as literals, grouped by name stem, for code that refers to
 * drawables through this class. Every field is public static final. All of them except
 * adjustgoodie and closeicon are compile-time constants; those two get their values in the static
 * block.
 */
package com.selverel.libs.widget;

public final class DrawableIds {
	/**
	 * Callers copy literal-initialised constants like this one into their own compiled code, so a
	 * changed value only reaches classes that are recompiled.
	 */
	public static final int camera_icon = 0x7f02000b;
	public static final int switch_cam = 0x7f0200cd;
	/**
	 * Blank finals assigned in the static block are not constant expressions: callers read them
	 * from this class at run time, and they cannot be used as switch case labels.
	 */
	public static final int adjustgoodie;
	public static final int closeicon;
	static {
		// Each blank final must be assigned exactly once in this block, or the class does not
		// compile.
		adjustgoodie = 0x7f020000;
		closeicon = 0x7f02000f;
	}

	public static final int flash_icon = 0x7f02003a;
	/**
	 * Names that share a stem and differ only by a suffix such as _normal, _pressed, _focused or
	 * _selected each hold their own id; one is not derived from another.
	 */
	public final static int gd_quick_action_grid_bottom_frame = 0x7f020070;
	public final static int gd_quick_action_grid_bg = 0x7f02006f;
	public final static int gd_quick_action_bar_background = 0x7f020066;
	public final static int gd_quick_action_bar_bottom_frame = 0x7f020067;
	public final static int gd_quick_action_top_frame = 0x7f020074;
	public final static int gd_quick_action_arrow_up = 0x7f020064;
	public final static int gd_quick_action_bar_arrow_down = 0x7f020065;
	public final static int gd_quick_action_grid_arrow_down = 0x7f02006e;
	public final static int gd_quick_action_bar_grip_right = 0x7f020069;
	public final static int gd_quick_action_bar_grip_left = 0x7f020068;
	public final static int gd_quick_action_grid_selector = 0x7f020071;
	public final static int gd_quick_action_grid_selector_pressed = 0x7f020073;
	public final static int gd_quick_action_grid_selector_focused = 0x7f020072;
	public final static int gd_quick_action_bar_item = 0x7f02006a;
	public final static int gd_quick_action_bar_item_normal = 0x7f02006b;
	public final static int gd_quick_action_bar_item_pressed = 0x7f02006c;
	public final static int gd_quick_action_bar_item_selected = 0x7f02006d;
	/**
	 * Nothing in this class reads these values from the platform; each is a fixed literal that
	 * stays as written until it is edited here.
	 */
	public final static int gd_tab_indicator_normal = 0x7f020080;
	public final static int gd_tab_indicator = 0x7f02007f;
	public final static int gd_tab_indicator_pressed = 0x7f020081;
	public final static int gd_tab_indicator_selected = 0x7f020082;

	public final static int gd_tab_indicator_unselected = 0x7f020083;

	public final static int gd_segment_checkmark = 0x7f020075;
	public final static int gd_segment_checkmark_off = 0x7f020076;
	public final static int gd_segment_checkmark_on = 0x7f020077;
	public final static int gd_segment_divider = 0x7f020078;
	public final static int gd_segment_label = 0x7f020079;
	public final static int gd_segment_label_focused = 0x7f02007a;
	public final static int gd_segment_label_normal = 0x7f02007b;
	public final static int gd_segment_label_pressed = 0x7f02007c;

	public final static int gd_action_bar_add = 0x7f02003b;
	public final static int gd_action_bar_all_friends = 0x7f02003c;
	public final static int gd_action_bar_compose = 0x7f02003e;
	public final static int gd_action_bar_help = 0x7f020044;
	public final static int gd_action_bar_home = 0x7f020045;
	public final static int gd_action_bar_info = 0x7f020046;
	public final static int gd_action_bar_item = 0x7f020047;
	public final static int gd_action_bar_item_focused = 0x7f020048;
	public final static int gd_action_bar_item_pressed = 0x7f020049;
	public final static int gd_action_bar_list = 0x7f02004a;
	public final static int gd_action_bar_refresh = 0x7f02004e;
	public final static int gd_action_bar_search = 0x7f02004f;
	public final static int gd_action_bar_settings = 0x7f020050;
	public final static int gd_action_bar_talk = 0x7f020057;
	public final static int gd_action_bar_trashcan = 0x7f020058;

	public final static int gd_shadow_bottom = 0x7f02007d;
	public final static int gd_shadow_top = 0x7f02007e;

	/**
	 * The page-indicator names nest two state suffixes, as in dot_normal_pressed; use them exactly
	 * as written, because callers refer to these field names.
	 */
	public final static int gd_page_indicator_dot_selected = 0x7f020060;
	public final static int gd_page_indicator_dot_selected_normal = 0x7f020062;
	public final static int gd_page_indicator_dot_selected_focused = 0x7f020061;
	public final static int gd_page_indicator_dot_selected_pressed = 0x7f020063;
	public final static int gd_page_indicator_dot = 0x7f020059;
	public final static int gd_page_indicator_dot_pressed = 0x7f02005f;
	public final static int gd_page_indicator_dot_focused = 0x7f02005a;
	public final static int gd_page_indicator_dot_normal = 0x7f02005b;

	public final static int gd_page_indicator_dot_normal_normal = 0x7f02005d;
	public final static int gd_page_indicator_dot_normal_focused = 0x7f02005c;
	public final static int gd_page_indicator_dot_normal_pressed = 0x7f02005e;
	public static final int gd_action_bar_gallery = 0x7f020042;
	public static final int mirrorbg = 0x7f020086;
	public static final int gd_action_bar_locate_myself = 0x7f02004c;
	public static final int gd_action_bar_sort_by_size = 0x7f020054;
	public static final int gd_action_bar_edit = 0x7f02003f;
	public static final int gd_action_bar_star = 0x7f020055;
	public static final int gd_action_bar_slideshow = 0x7f020052;
	public static final int gd_action_bar_share = 0x7f020051;
	public static final int gd_action_bar_export = 0x7f020040;
	public static final int gd_action_bar_locate = 0x7f02004b;
	public static final int gd_action_bar_group = 0x7f020043;
	public static final int gd_action_bar_eye = 0x7f020041;
	public static final int gd_action_bar_compass = 0x7f02003d;
	public static final int gd_action_bar_take_photo = 0x7f020056;
	public static final int gd_action_bar_mail = 0x7f02004d;
	public static final int gd_action_bar_sort_alpha = 0x7f020053;
}
