package com.iss.tasksplus.utility;

// Constant names are the database column names.
public enum TaskColumn {

	/**
	 * Ordinals 0 to 25 must stay in the order of ColumnConstants.fullColumnNames.
	 */
	_id,
	l_m, t_na, t_no, o_l, l_p, co,
	dd, u_dd, u_dt, rm, u_rm,
	al,
	ind, pr, d,
	pt, rpt_id, use_rpt,
	snz_ti,
	rmd_du, p,
	r_p,
	s_ps,
	cl,
	c_d,
	extra,
	c_b_pc

}
