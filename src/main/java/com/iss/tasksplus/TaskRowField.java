/*
 * Names the fields of a task row: text, colour, size, image, visibility and click-action entries
 * for the task lines, notes, date, checkbox, bullet, priority, sub-task indicators, separators and
 * dividers.
 */
package com.iss.tasksplus;

public enum TaskRowField {
	_id, task1_text, task1_text_bold, task1_color, task2_text, task2_text_bold, task2_color, notes_text, notes_color, notes_vis, date_text, date_color, date_size, date_vis, checkbox_img, chk_indent_img, chk_indent_vis, bullet_text, bullet_size, bullet_vis, priority_img, priority_vis, sub_indicator_left, sub_indicator_left_vis, sub_indicator_right, sub_indicator_right_vis, sep_top_vis, task_vis, sep_bottom_vis, sep_top_text, sep_top_text_info, sep_bottom_text, sep_bottom_text_info, agenda_click_action, divider_top_vis, divider_mid_vis, divider_top_bottom_vis;
}
