/*
 * Static lookup tables shared by the rest of the app: database column-name lists for task and
 * agenda queries, widget list view ids, indent levels, background colors, per-style button
 * drawables, text separators and height icons. The button tables are parallel: one style index
 * picks the matching entry from each of them, so they must keep the same length and order. The
 * separator tables work the same way. enumColumnNames is built from the TaskColumn constants in
 * declaration order, so it follows the enum when columns are added or renamed. dayMillis copies
 * DateTimeUtil.dayMillisValue once, when the class is initialised; that field is not final.
 */
package com.iss.tasksplus.utility;

import com.iss.tasksplus.R;

/**
 * Declared abstract so it cannot be instantiated; callers use only its static members.
 */
abstract public class ColumnConstants {

	// -----------------------------------------------------------------------
	// CONSTANTS
	// -----------------------------------------------------------------------

	// One day in milliseconds.
	public static final long dayMillis = DateTimeUtil.dayMillisValue;

	/**
	 * Holds 19 names, a subset of fullColumnNames without l_p, u_rm, p, r_p, s_ps, cl and c_d.
	 * Positions therefore differ between the two lists: "co" is at index 5 here but at 6 in
	 * fullColumnNames, so an index from one list must not be used with the other.
	 */
	public final static String[] shortColumnNames = new String[] { "_id", "l_m", "t_na", "t_no", "o_l", "co", "dd",
			"u_dd", "u_dt", "rm", "al", "ind", "pr", "d", "pt", "rpt_id", "use_rpt", "snz_ti", "rmd_du" };

	/**
	 * The 26 names follow the first 26 TaskColumn constants in the same order. enumColumnNames has
	 * two more entries, extra and c_b_pc, so a new column must be added to the enum and to this
	 * list in matching positions.
	 */
	public final static String[] fullColumnNames = new String[] { "_id", "l_m", "t_na", "t_no", "o_l", "l_p", "co",
			"dd", "u_dd", "u_dt", "rm", "u_rm", "al", "ind", "pr", "d", "pt", "rpt_id", "use_rpt", "snz_ti", "rmd_du",
			"p", "r_p", "s_ps", "cl", "c_d" };

	// Indentation
	public static final int[] listIndentLevels = new int[] { 0, 0, 2, 1, 3, 3, 3 };

	// List views
	public static final int[] listViewIds = { R.id.wgtListView, R.id.wgtListView1, R.id.wgtListView2, R.id.wgtListView2,
			R.id.wgtListView2 };

	// Agenda constants
	public static final String[] agendaColumnNames = new String[] { "_id", "lid", "tp", "u_f", "u_s", "l_u", "n_u",
			"c", "n_r", "sb", "s_as", "s_n", "s_u", "st", "b", "nrd", "w", "sk", "pr", "sc", "sh_sub", "sh_dd", "sh_c",
			"chk_b", "tb", "tb_as", "agn_mo", "agn_ndd", "agn_ov", "agn_nwx", "agn_da_pr", "agn_da_fu", "agn_shw_sep",
			"agn_lsts", "agn_wgt_spec", "agn_wgt_todtom", "tcq_id", "tcq_t", "agn_clk_sep", "agn_ov_col", "s_p", "scr",
			"dbsc", "sp_lt", "wd", "he", "rcl", "shrec", "sb_lvl", "mn_pr" };

	// Background Colors (ARGB)
	//
	public final static int[] colorPalette = { 0xffee0000,// 0
			0xffee0000,// 1
			0xffee0000,// 2
			0xffee0000,// 3
			0xff00cc00,// 4
			0xff00cc00,// 5
			0xffeeee00,// 6
			0xffeeee00// 7
	};

	// Prev Button drawables
	public final static int[] prevButtonIcons = { R.drawable.widget_prev,// 0
			R.drawable.widget_prev,// 1
			R.drawable.widget_no_button,// 2
			0,// 3
			R.drawable.widget_prev_hightrans3};

	// Next Button drawables
	public static final int[] nextButtonIcons = { R.drawable.widget_next,// 0
			R.drawable.widget_next,// 1
			R.drawable.widget_no_button,// 2
			0,// 3
			R.drawable.widget_next_hightrans3};

	// Up Button drawables
	public static final int[] upButtonIcons = { R.drawable.widget_up,// 0
			R.drawable.widget_up,// 1
			R.drawable.widget_no_button,// 2
			0,// 3
			R.drawable.widget_up_hightrans3};

	// Down Button drawables
	public static final int[] downButtonIcons = { R.drawable.widget_down,// 0
			R.drawable.widget_down,// 1
			R.drawable.widget_no_button,// 2
			0,// 3
			R.drawable.widget_down_hightrans3};

	// Add Button drawables
	public final static int[] addButtonIcons = { R.drawable.widget_add,// 0
			R.drawable.widget_add,// 1
			R.drawable.widget_no_button,// 2
			0,// 3
			R.drawable.widget_add_hightrans};

	// Settings Button drawables
	public final static int[] settingsButtonIcons = { R.drawable.widget_settings,// 0
			R.drawable.widget_settings,// 1
			R.drawable.widget_no_button,// 2
			0,// 3
			R.drawable.widget_settings_hightrans3};

	/**
	 * Follows the same five-slot layout as the other button tables. Slots 0 and 1 hold the normal
	 * icon, slot 2 holds widget_no_button, slot 3 holds 0 instead of a drawable id, and slot 4
	 * holds the high-transparency left-hand variant.
	 */
	public final static int[] settingsLeftButtonIcons = { R.drawable.widget_settings_left,// 0
			R.drawable.widget_settings_left,// 1
			R.drawable.widget_no_button,// 2
			0,// 3
			R.drawable.widget_settings_hightrans3_left };

	// Refresh Button drawables
	public final static int[] refreshButtonIcons = { R.drawable.widget_refresh,// 0
			R.drawable.widget_refresh,// 1
			R.drawable.widget_no_button,// 2
			0,// 3
			R.drawable.widget_refresh_hightrans3};

	/**
	 * Right-hand counterpart of refreshButtonIcons, with the same slots; slot 4 is the
	 * high-transparency right variant.
	 */
	public final static int[] refreshRightButtonIcons = { R.drawable.widget_refresh_right,// 0
			R.drawable.widget_refresh_right,// 1
			R.drawable.widget_no_button,// 2
			0,// 3
			R.drawable.widget_refresh_hightrans3_right};

	/**
	 * The three separator tables share one index. For example, index 2 gives " - " here, " -" on
	 * the left and "- " on the right. The trailing comma in the initializer adds no element, so
	 * the length stays 3.
	 */
	public final static String[] spacedSeparators = { " ",// 0
			": ",// 1
			" - ",// 2
	};

	/**
	 * Left half of each separator, with no trailing space. Index 0 is empty, whereas
	 * spacedSeparators[0] is a single space.
	 */
	public final static String[] leftSeparators = { "",// 0
			":",// 1
			" -"};

	/**
	 * Right half of each separator: any space sits after the symbol, mirroring leftSeparators.
	 */
	public final static String[] rightSeparators = { "",// 0
			":",// 1
			"- ",};

	// short height icons
	public final static int[] shortHeightIcons = { 0,// no height
			R.drawable.height_01, R.drawable.height_02, R.drawable.height_03, R.drawable.height_04,// 4
			R.drawable.height_05, R.drawable.height_06, R.drawable.height_07, R.drawable.height_08,// 8
			R.drawable.height_09, R.drawable.height_10, R.drawable.height_11, R.drawable.height_12,// 12
			R.drawable.height_13, R.drawable.height_14, R.drawable.height_15, R.drawable.height_16,// 16
			R.drawable.height_17, R.drawable.height_18, R.drawable.height_19, R.drawable.height_20,//20
			R.drawable.height_21, R.drawable.height_22, R.drawable.height_23, R.drawable.height_24,//24
			R.drawable.height_30, R.drawable.height_40, R.drawable.height_41,
	};

	// full height icons
	public final static int[] heightIcons = { 0,// no height
			R.drawable.height_01, R.drawable.height_02, R.drawable.height_03, R.drawable.height_04,// 4
			R.drawable.height_05, R.drawable.height_06, R.drawable.height_07, R.drawable.height_08,// 8
			R.drawable.height_09, R.drawable.height_10, R.drawable.height_11, R.drawable.height_12,// 12
			R.drawable.height_13, R.drawable.height_14, R.drawable.height_15, R.drawable.height_16,// 16
			R.drawable.height_17, R.drawable.height_18, R.drawable.height_19, R.drawable.height_20,//20
			R.drawable.height_21, R.drawable.height_22, R.drawable.height_23, R.drawable.height_24,//24
			R.drawable.height_25, R.drawable.height_26, R.drawable.height_27,
			R.drawable.height_28, R.drawable.height_29, R.drawable.height_30,
			R.drawable.height_31, R.drawable.height_32, R.drawable.height_33,
			R.drawable.height_34, R.drawable.height_35, R.drawable.height_36,
			R.drawable.height_37, R.drawable.height_38, R.drawable.height_39,
			R.drawable.height_40, R.drawable.height_41,
			R.drawable.height_42, R.drawable.height_43, R.drawable.height_44,
	};

	// String constants.
	//
	public static final String[] enumColumnNames = new String[] { TaskColumn._id.toString(), // 0
			TaskColumn.l_m.toString(), TaskColumn.t_na.toString(), TaskColumn.t_no.toString(), TaskColumn.o_l.toString(), TaskColumn.l_p.toString(), TaskColumn.co.toString(),
			TaskColumn.dd.toString(), TaskColumn.u_dd.toString(), TaskColumn.u_dt.toString(), TaskColumn.rm.toString(),
			TaskColumn.u_rm.toString(), TaskColumn.al.toString(), TaskColumn.ind.toString(), TaskColumn.pr.toString(), TaskColumn.d.toString(),
			TaskColumn.pt.toString(), TaskColumn.rpt_id.toString(), TaskColumn.use_rpt.toString(), TaskColumn.snz_ti.toString(),
			TaskColumn.rmd_du.toString(), TaskColumn.p.toString(), TaskColumn.r_p.toString(), TaskColumn.s_ps.toString(), TaskColumn.cl.toString(), TaskColumn.c_d
					.toString(), TaskColumn.extra.toString(), TaskColumn.c_b_pc.toString() };


}
