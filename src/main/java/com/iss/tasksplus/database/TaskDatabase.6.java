package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.iss.tasksplus.Task;

/**
 * Database access helper for the tasks.
 */
@TargetApi(8)
public final class TaskDatabase {

	// -- Database fields
	private SQLiteDatabase  mDatabase;
	
	/**
	 * Moves the task at insertListPos, together with its children, to
	 * listPos and gives it the given indent and parent
	 */
	public final boolean insertTaskBeforePos (long list, int insertListPos, int listPos, int indent, long parent, boolean parentOpen) {
		// Both branches return true directly after writing. Reaching the end means nothing moved.
		boolean ret = false;
		checkDbState();
		long now = System.currentTimeMillis();
		
		// A non-positive list or a negative insertListPos returns false with no change.
		if (list > 0 && insertListPos >= 0) {
			int downEnd = 0;
			int downStart = insertListPos;
			int upStart = listPos;
			int oldlistPos = -1;
			int oldIndent = 0;
			long oldParent = 0;
			Cursor c = fetchAllTasksInOwnerListByListPos(list);
			String stupidSqliteGreaterSmallerArgumentCrazination;
			if (c.moveToPosition(insertListPos)) {
				oldlistPos = insertListPos;
				oldIndent = c.getInt(c.getColumnIndex("ind"));
				oldParent = c.getLong(c.getColumnIndex("p"));
				// we have the tasks indent, now we need to move down the list
				// until we hit a task with equal or lesser indent to know how
				// many children there are
				int kids = 0;
				// Children are the rows right after the task with a larger ind. The first row with
				// equal or smaller ind ends the block, so downEnd is insertListPos + kids.
				while (c.moveToNext()
						&& (c.getInt(c.getColumnIndex("ind")) > oldIndent)) {
					++kids;
				}
				downEnd = oldlistPos + kids;
				upStart = downEnd + 1;
				// listPos must be an existing row position. When moveToPosition fails, nothing is
				// written and the method returns false.
				if (c.moveToPosition(listPos)) {
					c.getInt(c.getColumnIndex("ind"));
					if (listPos > insertListPos) {
						// moving up
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						// Marks the moving task and its children with mf = 1. The next update
						// shifts other rows into part of this l_p range, and the mf = 1 filter in
						// the update after that is the only way to tell the moved block apart from
						// them.
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET mf = 1 WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND l_p >= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downStart)
								+ " AND l_p <= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downEnd);
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						mDatabase
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// Rows from upStart to listPos - 1 slide up by the block size. Example:
						// insertListPos 2 with one child gives a block at 2..3 and upStart 4; with
						// listPos 7, rows 4..6 become 2..4.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						// l_p is changed for all tasks between start and end
						// (up, follow me?)
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET l_p = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downStart)
								+ " + (l_p - ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(upStart)
								+ ")"
								+ ", l_m = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(now)
								+ " WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND l_p >= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(upStart)
								+ " AND l_p <= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(listPos - 1);
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						mDatabase
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// The marked block then moves down by listPos - upStart. Every row in it
						// shifts ind by indent - oldIndent, so children keep their depth relative
						// to the head. In the example the block moves by 3 to 5..6, directly above
						// the row still at 7.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET l_p = l_p + ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(listPos - upStart)
								+ ""
								+ ", ind = ind + ("
								+ Integer.toString(indent)
								+ " - "
								+ Integer.toString(oldIndent) + ")"
								+ ", l_m = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(now)
								+ ", mf = 0 WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND l_p >= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(insertListPos)
								+ " AND l_p <= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downEnd)
								+ " AND mf = 1";
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						mDatabase
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// Only the moved head, now at listPos - upStart + insertListPos (5 in the
						// example), gets the new parent. Its children keep their p.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						// now we updated with the listPos we used to point to
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET ";
						stupidSqliteGreaterSmallerArgumentCrazination += "p = "
								+ Long.toString(parent) + ", ";
						stupidSqliteGreaterSmallerArgumentCrazination += "l_m = "
								+ Long.toString(now) + ", ";
						stupidSqliteGreaterSmallerArgumentCrazination += "mf = 0 ";
						stupidSqliteGreaterSmallerArgumentCrazination += "WHERE o_l = "
								+ Long.toString(list)
								+ " AND l_p = "
								+ (listPos - upStart + insertListPos);
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						mDatabase
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// Clears any mark still set in this list, so later moves that filter on mf
						// start from zero.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET mf = 0 WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND mf > 0";
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						mDatabase
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// Sets pt = 1 on the new parent when it reads 0. When no row has _id =
						// parent, pt stays 0 and the update matches nothing.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "SELECT * ";
						stupidSqliteGreaterSmallerArgumentCrazination += "FROM tasktable ";
						stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
								+ Long.toString(parent);
						Cursor parT = mDatabase.rawQuery(
								stupidSqliteGreaterSmallerArgumentCrazination
										.toString(), null);
						if (parT != null) {
							int pt = 0;
							if (parT.moveToFirst()) {
								// now we check if the parent has shown
								// children, ie, mark parent too
								pt = parT
										.getInt(parT
												.getColumnIndex("pt"));
							}
							if (pt == 0) {
								stupidSqliteGreaterSmallerArgumentCrazination = "";
								stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE ";
								stupidSqliteGreaterSmallerArgumentCrazination += "tasktable SET ";
								stupidSqliteGreaterSmallerArgumentCrazination += "pt = 1 ";
								stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
										+ Long.toString(parent);
								mDatabase
										.execSQL(stupidSqliteGreaterSmallerArgumentCrazination
												.toString());
							}
							parT.close();
						}
						// pt on the old parent is reset to 0 only when hasChild reports no
						// remaining children.
						if (!this.hasChild(oldParent)) {
							stupidSqliteGreaterSmallerArgumentCrazination = "";
							stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE ";
							stupidSqliteGreaterSmallerArgumentCrazination += "tasktable SET ";
							stupidSqliteGreaterSmallerArgumentCrazination += "pt = 0 ";
							stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
									+ Long.toString(oldParent);
							mDatabase
									.execSQL(stupidSqliteGreaterSmallerArgumentCrazination
											.toString());
						}
						// Children of the new parent are expanded only when parentOpen is set and
						// the parent is positive.
						if (parentOpen && (parent > 0)) {
							this.expandChildrenOf(parent);
						}
						c.close();
						return true;
					}// up
					else {
						// listPos <= insertListPos, moving DOWN
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET mf = 1 WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND l_p >= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downStart)
								+ " AND l_p <= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downEnd);
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						mDatabase
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET l_p = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(listPos)
								+ " + (l_p - ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downStart)
								+ "), ";
						stupidSqliteGreaterSmallerArgumentCrazination += "ind = ind + (";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(indent)
								+ " - "
								+ Integer.toString(oldIndent) + "), l_m = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(now)
								+ " WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND l_p >= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downStart)
								+ " AND l_p <= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downEnd)
								+ " AND mf = 1";
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						mDatabase
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// Rows from listPos to downStart - 1 move down by the block size. The mf =
						// 0 filter skips the block, which now sits at the start of that range. In
						// the example rows 2..4 become 4..6.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET ";
						stupidSqliteGreaterSmallerArgumentCrazination += "l_p = l_p + "
								+ Integer.toString(downEnd - downStart + 1)
								+ ", "
								+ "l_m = "
								+ Long.toString(now)
								+ " ";
						stupidSqliteGreaterSmallerArgumentCrazination += "WHERE o_l = "
								+ Long.toString(list)
								+ " AND l_p >= "
								+ Integer.toString(listPos)
								+ " AND l_p <= "
								+ Integer.toString(downStart - 1)
								+ " AND mf = 0";
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						mDatabase
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// The head now sits at listPos itself, so the parent is set there.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						// now we updated with the listPos we used to point to
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET ";
						stupidSqliteGreaterSmallerArgumentCrazination += "p = "
								+ Long.toString(parent) + ", ";
						stupidSqliteGreaterSmallerArgumentCrazination += "l_m = "
								+ Long.toString(now) + ", ";
						stupidSqliteGreaterSmallerArgumentCrazination += "mf = 0 ";
						stupidSqliteGreaterSmallerArgumentCrazination += "WHERE o_l = "
								+ Long.toString(list)
								+ " AND l_p = "
								+ listPos;
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						mDatabase
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET mf = 0 WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND mf > 0";
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						mDatabase
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "SELECT * ";
						stupidSqliteGreaterSmallerArgumentCrazination += "FROM tasktable ";
						stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
								+ Long.toString(parent);
						Cursor parT = mDatabase.rawQuery(
								stupidSqliteGreaterSmallerArgumentCrazination
										.toString(), null);
						if (parT != null) {
							int pt = 0;
							if (parT.moveToFirst()) {
								// now we check if the parent has shown
								// children, ie, mark parent too
								pt = parT
										.getInt(parT
												.getColumnIndex("pt"));
							}
							if (pt == 0) {
								stupidSqliteGreaterSmallerArgumentCrazination = "";
								stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE ";
								stupidSqliteGreaterSmallerArgumentCrazination += "tasktable SET ";
								stupidSqliteGreaterSmallerArgumentCrazination += "pt = 1 ";
								stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
										+ Long.toString(parent);
								mDatabase
										.execSQL(stupidSqliteGreaterSmallerArgumentCrazination
												.toString());
							}
							parT.close();
						}
						if (!this.hasChild(oldParent)) {
							stupidSqliteGreaterSmallerArgumentCrazination = "";
							stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE ";
							stupidSqliteGreaterSmallerArgumentCrazination += "tasktable SET ";
							stupidSqliteGreaterSmallerArgumentCrazination += "pt = 0 ";
							stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
									+ Long.toString(oldParent);
							mDatabase
									.execSQL(stupidSqliteGreaterSmallerArgumentCrazination
											.toString());
						}
						if (parentOpen && (parent > 0)) {
							this.expandChildrenOf(parent);
						}
						c.close();
						return true;
					} // down
				}// moveto insert pos in db

			} // move to old pos in db

			if (c != null) {
				c.close();
			}
		} // within list
		return ret;
	}
	
	/**
	 * Moves the given task to the top of its list. Returns true if we moved
	 * correctly, else false
	 */
	public final boolean moveTaskTop(long tid) {
		checkDbState();
		boolean ret = false;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT *  FROM tasktable WHERE _id = ");
		sql.append(tid);
		Cursor c = mDatabase.rawQuery(sql.toString(), null);
		long owner = -1;
		int owner_pos = -1;
		if (c.moveToFirst()) {
			// Columns 4 and 5 of SELECT * are read as owner list and list position. This depends
			// on the column order of tasktable.
			owner = c.getLong(4);
			owner_pos = c.getInt(5);
		}
		if (c != null)
			c.close();

		// check if movable
		if ((owner > 0) && (owner_pos >= 0)) {
			// Returns false with no writes when the task is missing, its owner is not positive, or
			// its position is not found in the list.
			Cursor c2 = fetchAllTasksInOwnerListByListPos(owner);
			if (c2.moveToPosition(owner_pos)) {
				// see how many children we got to move with us
				// (how many 'higher up' indent there are after this task
				int kids = 0;
				int thisIndent = c2.getInt(c2
						.getColumnIndex("ind"));
				long oldp = c2.getLong(c2.getColumnIndex("p"));
				while (c2.moveToNext()) {
					if (c2.getInt(c2.getColumnIndex("ind")) > thisIndent) {
						// kid
						++kids;
					} else {
						break;
					}
				}

				if (c2 != null)
					c2.close();
				// now we know how many kids under us to push meaning we can
				// mark those

				int down_start = owner_pos;
				int down_end = down_start + kids;
				long now = System.currentTimeMillis();

				sql.setLength(0);
				sql.append("UPDATE ");
				sql.append("tasktable SET ");
				sql.append("mf = 1 ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ");
				sql.append(Integer.toString(down_start));
				sql.append(" AND l_p <= ");
				sql.append(Integer.toString(down_end));
				mDatabase.execSQL(sql.toString());

				// l_p is changed for all tasks between start and end (up,
				// follow me?)
				sql.setLength(0);
				// Rows above the block move down by kids + 1. Example: a task at 4 with two
				// children has a block at 4..6, and rows 0..3 become 3..6.
				sql.append("UPDATE ");
				sql.append("tasktable SET ");
				sql.append("l_p = l_p + ");
				sql.append(Integer.toString(kids + 1));
				sql.append(", ");
				sql.append("l_m = ");
				sql.append(Long.toString(now));
				sql.append(" ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ");
				sql.append(Integer.toString(0));
				sql.append(" AND l_p < ");
				sql.append(Integer.toString(down_start));
				mDatabase.execSQL(sql.toString());

				// now we updated with the listPos we used to point to
				sql.setLength(0);
				// The shifted rows now overlap 4..6, so the block is picked out by mf = 1. It
				// moves by -down_start to 0..2.
				sql.append("UPDATE ");
				sql.append("tasktable SET ");
				sql.append("l_p = l_p - ").append(down_start).append(", ");
				sql.append("l_m = ").append(Long.toString(now));
				sql.append(" ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ").append(Integer.toString(down_start));
				sql.append(" AND l_p <= ").append(Integer.toString(down_end));
				sql.append(" AND mf = 1");
				mDatabase.execSQL(sql.toString());

				// fix the first-elem's indent + unmark
				sql.setLength(0);
				// ind drops by the head's indent on rows 0..kids, giving the head indent 0 while
				// children keep their relative depth. mf is cleared in the same step.
				sql.append("UPDATE ");
				sql.append("tasktable SET ");
				sql.append("mf = 0, ");
				sql.append("ind = ind - ").append(Integer.toString(thisIndent))
						.append(" ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ").append(Integer.toString(0));
				sql.append(" AND l_p <= ").append(Integer.toString(kids));
				sql.append(" AND mf = 1");
				mDatabase.execSQL(sql.toString());

				// parent
				sql.setLength(0);
				// The head is at l_p 0 and becomes a root with p = 0.
				sql.append("UPDATE ");
				sql.append("tasktable SET ");
				sql.append("p = 0 ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p = ");
				sql.append(Integer.toString(0));
				mDatabase.execSQL(sql.toString());

				// fix our old parent
				if (!hasChild(oldp)) {
					sql.setLength(0);
					sql.append("UPDATE ");
					sql.append("tasktable SET ");
					sql.append("pt = 0 ");
					sql.append("WHERE _id = ");
					sql.append(Long.toString(oldp));
					mDatabase.execSQL(sql.toString());
				}
				ret = true;

			}// moveto
			else if (c2 != null)
				c2.close();
		}// good params

		return ret;
	}
	
	/**
	 * Moves the given task to the bottom of its list. Returns true if we moved
	 * correctly, else false
	 */
	public final boolean moveTaskBottom(long tid) {
		boolean ret = false;
		checkDbState();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT *  ");
		sql.append("FROM tasktable ");
		sql.append("WHERE _id = ").append(tid);
		Cursor c = mDatabase.rawQuery(sql.toString(), null);
		long owner = -1;
		int owner_pos = -1;
		if (c.moveToFirst()) {
			// Same column-order dependence as moveTaskTop.
			owner = c.getLong(4);
			owner_pos = c.getInt(5);

			c.deactivate();
			if (c != null) {
				c.close();
			}
		}
		if (c != null) {
			c.close();
		}
		// Check if movable
		int owner_last_pos = this.getMaxListPos(owner);
		if ((owner_pos >= 0) && (owner_pos < owner_last_pos)) {
			Cursor c2 = fetchAllTasksInOwnerListByListPos(owner);
			if (c2.moveToPosition(owner_pos)) {
				// see how many children we got to move with us
				// (how many 'higher up' indent there are after this task
				int kids = 0;
				int thisIndent = c2.getInt(c2
						.getColumnIndex("ind"));
				long oldp = c2.getLong(c2.getColumnIndex("p"));
				while (c2.moveToNext()) {
					if (c2.getInt(c2.getColumnIndex("ind")) > thisIndent) {
						// kid
						++kids;
					} else {
						break;
					}
				}
				// We dont care if we close this twice
				if (c2 != null)
					c2.close();

				// now we know how many kids under us to push meaning we can
				// mark those
				int down_start = owner_pos;
				int down_end = down_start + kids;
				long now = System.currentTimeMillis();

				// mark our owned tasks
				sql.setLength(0);
				sql.append("UPDATE tasktable SET ");
				sql.append("mf = 1 WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ");
				sql.append(Integer.toString(down_start));
				sql.append(" AND l_p <= ");
				sql.append(Integer.toString(down_end));
				mDatabase.execSQL(sql.toString());

				// Update the rest of the tasks in the list
				sql.setLength(0);
				// Rows after the block move up by kids + 1. Example: owner_last_pos 9 and a task
				// at 3 with two children give a block at 3..5, and rows 6..9 become 3..6.
				sql.append("UPDATE tasktable SET ");
				sql.append("l_p = l_p - ");
				sql.append(Integer.toString(kids + 1)).append(", ");
				sql.append("l_m = ").append(Long.toString(now));
				sql.append(" WHERE o_l = ").append(Long.toString(owner));
				sql.append(" AND l_p > ").append(Integer.toString(down_end));
				mDatabase.execSQL(sql.toString());

				// Move the marked tasks to the end of the list
				sql.setLength(0);
				// The marked block moves by owner_last_pos - down_end, 4 in the example, to 7..9.
				// The mf = 1 filter separates it from the rows shifted into 3..5.
				sql.append("UPDATE tasktable SET ");
				sql.append("l_p = l_p + ");
				sql.append(Integer.toString(owner_last_pos - down_end))
						.append(", ");
				sql.append("l_m = ").append(Long.toString(now));
				sql.append(" WHERE o_l = ").append(Long.toString(owner));
				sql.append(" AND l_p >= ").append(Integer.toString(down_start));
				sql.append(" AND l_p <= ").append(Integer.toString(down_end));
				sql.append(" AND mf = 1");
				mDatabase.execSQL(sql.toString());

				// Clear the flag as well as fix the first elems indent
				sql.setLength(0);
				// The block now ends at owner_last_pos, so its head is at owner_last_pos - kids (7
				// in the example). Indent and mf are reset over that range as in moveTaskTop.
				sql.append("UPDATE tasktable SET ");
				sql.append("mf = 0, ");
				sql.append("ind = ind - ");
				sql.append(Integer.toString(thisIndent)).append(" ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ");
				sql.append(Integer.toString(owner_last_pos - kids));
				sql.append(" AND l_p <= ");
				sql.append(Integer.toString(owner_last_pos));
				sql.append(" AND mf = 1");
				mDatabase.execSQL(sql.toString());

				// Fix the parent
				sql.setLength(0);
				sql.append("UPDATE tasktable SET p = 0 ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p = ");
				sql.append(Integer.toString(owner_last_pos - kids));
				mDatabase.execSQL(sql.toString());

				// fix our old parent
				if (!hasChild(oldp)) {
					sql.setLength(0);
					sql.append("UPDATE ");
					sql.append("tasktable SET ");
					sql.append("pt = 0 ");
					sql.append("WHERE _id = ");
					sql.append(Long.toString(oldp));
					mDatabase.execSQL(sql.toString());
				}

				ret = true;
			}// moveto
			else if (c2 != null)
				c2.close();
		}// good params

		return ret;
	}

	/**
	 * Moves the task with the id 'tid' to the given list, updating all fields
	 * as needed. Returns the position of the task in the new list, or -1 if
	 * we couldn't find the old task.
	 */
	public final int moveTaskToNewList(long tid, long oldid, long newid,
			boolean msft) {
		// Non-positive ids skip all work and return 0.
		int opos = 0;
		if ((tid > 0) && (oldid > 0) && (newid > 0)) {
			checkDbState();
			// who and where is the task?
			Cursor c = fetchTask(tid);
			if (c != null) {
				// get the position
				opos = c.getInt(c.getColumnIndex("l_p"));
				c.close();
			}
			opos = moveTaskPosToNewList(opos, oldid, newid, msft);
		}
		return opos;
	}

	/**
	 * Moves the task in the list at position 'tpos' to the given list, updating
	 * all fields as needed. Returns the position of the task in the new list,
	 * or -1 if we couldn't find the old task.
	 */
	public final int moveTaskPosToNewList(int tpos, long oldid, long newid,
			boolean msft) {
		checkDbState();
		int opos = -1;

		// A negative tpos, or a position not found in oldid, returns -1 with nothing written.
		if (tpos >= 0) {
			int indent = 0;
			long oldp = 0;
			// find what we are copying by attaching to the pos
			StringBuilder sql = new StringBuilder();
			Cursor tcycle = fetchAllTasksInOwnerListByListPos(oldid);
			if (tcycle.moveToPosition(tpos)) {
				// we found a task, meaning we can now harvest whatever data we
				// want to store locally as well as remove it from the old list

				// we have the opos to remove, retrieve indent as well
				indent = tcycle.getInt(tcycle.getColumnIndex("ind"));
				oldp = tcycle.getLong(tcycle.getColumnIndex("p"));

				// go forward until we hit an equal or lower indent or no more
				// tasks to know how many children we got
				int kids = 0;
				while (tcycle.moveToNext()
						&& (tcycle
								.getInt(tcycle.getColumnIndex("ind")) > indent)) {
					++kids;
				}

				if (tcycle != null)
					tcycle.close();

				// now we know how many kids and so we can calculate where our
				// broom sweep is
				int our_end = tpos + kids;

				// first is our start, last is our end, now we can do the sweep
				// and mark whatever we intend to move
				long now = System.currentTimeMillis();

				// mark our owned tasks
				sql.setLength(0);
				sql.append("UPDATE tasktable SET ");
				sql.append("mf = 1 WHERE o_l = ");
				sql.append(Long.toString(oldid));
				sql.append(" AND l_p >= ");
				sql.append(Integer.toString(tpos));
				sql.append(" AND l_p <= ");
				sql.append(Integer.toString(our_end));
				mDatabase.execSQL(sql.toString());

				// store a "moved" copy of every marked task
				String[] cols = {
						"_id" /* 0 */
				};
				// Reads every row in tasktable with mf = 1, not only rows of oldid. This relies on
				// every other move having cleared its marks.
				Cursor marked = mDatabase.query("tasktable", cols, "mf = 1", null,
						null, null, "l_p");
				// Each marked row gets a copy named "moved" with owner list -2, setDeleted(oldid)
				// and the move flag cleared. The copies are unmarked and not in oldid, so the
				// updates below, which match o_l = oldid AND mf = 1, leave them alone.
				Task t = new Task();
				if (marked != null) {
					while (marked.moveToNext()) {
						// fetch an entire row
						t = getTask(marked.getLong(0));
						// upate it
						t.setTaskName("moved");
						t.setTaskNotes("");
						t.setDeleted((int) oldid);
						t.setLastModified(now);
						t.setOwnerList(-2L);
						t.setMoveflag(false);
						t.setAlarmState(0);
						t.setReminder(0L);
						t.setUseReminder(false);
						t.setReminderType(0);
						t.setReminderId(0L);
						t.setRepeatId(0L);
						t.setRepeatType(0);
						// dump the new row
						createTask(t);
					}
					marked.close();
				}

				// Clear our old list of it's tasks
				sql.setLength(0);
				// Closes the gap in oldid: rows after our_end move up by kids + 1.
				sql.append("UPDATE tasktable SET ");
				sql.append("l_p = l_p - ");
				sql.append(Integer.toString(kids + 1)).append(", ");
				sql.append("l_m = ").append(Long.toString(now));
				sql.append(" WHERE o_l = ").append(Long.toString(oldid));
				sql.append(" AND l_p > ").append(Integer.toString(our_end));
				mDatabase.execSQL(sql.toString());

				if (msft) {
					// put them at the top
					// first drop all other down
					sql.setLength(0);
					// The new list shifts down by kids + 1 before the block arrives. If this ran
					// afterwards, the block's own rows, by then in newid, would be shifted too.
					sql.append("UPDATE tasktable SET ");
					sql.append("l_p = l_p + ");
					sql.append(Integer.toString(kids + 1)).append(", ");
					sql.append("l_m = ").append(Long.toString(now));
					sql.append(" WHERE o_l = ").append(Long.toString(newid));
					sql.append(" AND l_p >= ").append(Integer.toString(0));
					mDatabase.execSQL(sql.toString());

					// then our droppies
					sql.setLength(0);
					// Block rows land at 0..kids in newid and get an empty gid. Their marks are
					// cleared and ind drops by the head's indent, so the head becomes indent 0.
					sql.append("UPDATE tasktable SET ");
					sql.append("l_p = l_p - ").append(Integer.toString(tpos))
							.append(", ");
					sql.append("l_m = ").append(Long.toString(now));
					// fix new list id as well
					sql.append(", gid = ''");
					sql.append(", o_l = ");
					sql.append(Long.toString(newid));
					// close together
					sql.append(", mf = 0, ");
					// fix indent
					sql.append("ind = ind - ").append(Integer.toString(indent))
							.append(" ");
					// get em
					sql.append("WHERE o_l = ");
					sql.append(Long.toString(oldid));
					sql.append(" AND mf = 1");
					mDatabase.execSQL(sql.toString());

					// fix the parent
					sql.setLength(0);
					sql.append("UPDATE tasktable SET ");
					sql.append("p = 0");
					sql.append(" WHERE o_l = ");
					sql.append(Long.toString(newid));
					sql.append(" AND l_p = 0");
					mDatabase.execSQL(sql.toString());

					// fix our old parent
					if (!hasChild(oldp)) {
						sql.setLength(0);
						sql.append("UPDATE tasktable SET ");
						sql.append("pt = 0");
						sql.append(" WHERE _id = ");
						sql.append(Long.toString(oldp));
						mDatabase.execSQL(sql.toString());
					}
					// return opos = 0 since it's top
					opos = 0;
				} else {
					// add to end
					int new_opos = getMaxListPos(newid);
					// Block rows are placed after new_opos. Example: tpos 3 with one child and
					// new_opos 5 moves rows 3..4 to 6..7.
					sql.setLength(0);
					sql.append("UPDATE tasktable SET ");
					sql.append("l_p = l_p - ").append(Integer.toString(tpos));
					sql.append(" + ").append(Integer.toString(new_opos + 1));
					sql.append(", o_l = ");
					sql.append(Long.toString(newid));
					sql.append(", gid = ''");
					sql.append(", mf = 0, ");
					// fix indent
					sql.append("ind = ind - ").append(Integer.toString(indent))
							.append(", ");
					sql.append("l_m = ").append(Long.toString(now));
					sql.append(" WHERE o_l = ").append(Long.toString(oldid));
					sql.append(" AND mf = 1");
					mDatabase.execSQL(sql.toString());

					// fix the parent
					sql.setLength(0);
					sql.append("UPDATE tasktable SET ");
					sql.append("p = 0 ");
					sql.append("WHERE o_l = ");
					sql.append(Long.toString(newid));
					sql.append(" AND l_p = ");
					sql.append(Integer.toString(new_opos - kids));
					mDatabase.execSQL(sql.toString());

					// fix our old parent
					if (!hasChild(oldp)) {
						sql.setLength(0);
						sql.append("UPDATE tasktable SET ");
						sql.append("pt = 0 ");
						sql.append("WHERE _id = ");
						sql.append(Long.toString(oldp));
						mDatabase.execSQL(sql.toString());
					}

					// return the position of the task in the new list
					opos = new_opos - kids + 1;
				}
				if (tcycle != null)
					tcycle.close();
			} else if (tcycle != null)
				tcycle.close();
		}
		return opos;
	}
	
	/**
	 * Let's us determine what list position our last descendant has
	 * pos is 0 based
	 */
	public final int getLastDescendantListPosOfTaskPos(long flid, int fpos,
			boolean msft) {

		// Returns fpos unchanged when flid is not positive, fpos is negative, the position is
		// missing, or the task has no children.
		int ret_last_pos = fpos;
		checkDbState();
		if ((flid > 0) && (fpos >= 0)) {
			Cursor tasks = fetchAllTasksInOwnerListByListPos(flid);
			if (tasks.moveToPosition(fpos)) {
				// we have the first task, retrieve everything we need
				int f_indent = tasks.getInt(tasks.getColumnIndex("ind"));
				tasks.getLong(tasks.getColumnIndex("p"));
				
				int i = 0;
				// With msft, only descendants with cl = 0 are counted, so the result is fpos plus
				// the visible descendants. Example: a task at 2 with three children, one of them
				// with cl set, gives 4 with msft and 5 without.
				if(msft){
					// moving down the list looking, only counting tasks that are not collapsed
					while (tasks.moveToNext()
							&& (tasks.getInt(tasks.getColumnIndex("ind")) > f_indent)) {
						if (tasks.getInt(tasks.getColumnIndex("cl")) == 0) {
							++i;
						}
					}
				}else{
					while (tasks.moveToNext()
							&& (tasks.getInt(tasks.getColumnIndex("ind")) > f_indent)) {
						++i;
					}
				}
				// we got the last, set it as return
				ret_last_pos = fpos + i;
			}// moveto

		}
		return ret_last_pos;
	}
	
	/**
	 * Collapses all children of a given task
	 */
	public final void collapseChildrenOf(long task) {
		checkDbState();
		StringBuilder sql = new StringBuilder();
		// get owner data from task
		long owner = -1;
		int oplist = -1;
		sql.append("SELECT *  ");
		sql.append("FROM tasktable ");
		sql.append("WHERE _id = ");
		sql.append(task);
		Cursor c = mDatabase.rawQuery(sql.toString(), null);
		if (c.moveToFirst()) {
			// Same column-order dependence as moveTaskTop.
			owner = c.getLong(4);
			oplist = c.getInt(5);

			c.deactivate();
		}
		if (c != null)
			c.close();

		// handle children if get good owner
		if ((((owner > 0) && (oplist >= 0)) || (owner == -3))) {
			// A list id of -3 is accepted whatever the position. For any other owner, both a
			// positive owner and a non-negative position are needed.
			int kids = 0;
			Cursor c2 = fetchAllTasksInOwnerListByListPos(owner);
			if (c2 != null) {
				if (c2.moveToPosition(oplist)) {
					int eindent = c2.getInt(c2
							.getColumnIndex("ind"));
					// count childs
					while (c2.moveToNext()
							&& (c2.getInt(c2.getColumnIndex("ind")) > eindent)) {
						++kids;
					}
					if (c2 != null)
						c2.close();
				}
				c2.close();
			}

			// Only when children exist do rows in (oplist, oplist + kids] get cl = 1 and the task
			// get pt = 2. A childless task is left unchanged.
			if (kids > 0) {
				// update the kids thata re children of our closed task
				sql.setLength(0);
				sql.append("UPDATE tasktable SET ");
				sql.append("cl = 1 WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p > ");
				sql.append(Integer.toString(oplist));
				sql.append(" AND l_p <= ");
				sql.append(Integer.toString(oplist + kids));
				mDatabase.execSQL(sql.toString());

				// mark our parent as closed
				sql.setLength(0);
				sql.append("UPDATE tasktable SET pt = 2 WHERE _id = ");
				sql.append(Long.toString(task));
				mDatabase.execSQL(sql.toString());
			}
		}// found parent
	}
	
	/**
	 * Gets an array of the ids of the tasks in the given list
	 */
	public final long[] getListTaskIds(long l){		
		long retId[] = null;
		String sql;
		sql = "MARKCOMPLETED: getListTaskIds("+getListTitle(l)+")";
		checkDbState();
		sql = "";
		// Rows with d other than 0 are skipped, and the result is ordered by p, not by l_p.
		sql += "SELECT _id "+
		"FROM tasktable "+
		"WHERE "+
		"o_l = " + Long.toString(l) + " "+
		"AND d = 0 "+
		"ORDER BY p";
		// Returns null if the query throws or the cursor is null. A list with no matching rows
		// gives an empty array.
		try{
			Cursor c = mDatabase.rawQuery(sql, null);
			if(c != null){
				int i = 0;
				int s = c.getCount();
				sql = "MARKCOMPLETED: count = "+s;
				retId = new long[s];
				while(c.moveToNext()){
					retId[i] = c.getLong(0);
					i++;
				}
			}
		}catch(Exception e){
			retId = null;
		}
		return retId;
	}
}
