package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.iss.tasksplus.Reminder;
import com.iss.tasksplus.Repeat;
import com.iss.tasksplus.Task;
import com.iss.tasksplus.RowCursor;
import com.iss.tasksplus.utility.ColumnConstants;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;

@TargetApi(8)
public final class TaskDatabase {
	private SQLiteDatabase database;

	/**
	 * Returns null when the fetch gives no cursor, no rows, or throws SQLException.
	 */
	public final Cursor setAllTasksSortByThenBySortParentsFilteredExtMatrix(
			int sortBy, int anotherSortBy, long listId, boolean sortAsc,
			boolean showSubTasks, boolean hideCompleted, int baseIndent,
			int minIndent, boolean matchAll, boolean noDue, long lowDateFrom,
			long lowDateTo, long isFilter, boolean listMode, boolean forRed,
			boolean firstLevelOnly, int height, int mode) {
		checkDbState();
		RowCursor rowCursor1 = new RowCursor(
				ColumnConstants.enumColumnNames);
		// The first fetch uses fixed arguments. The caller's filters are applied row by row below
		// instead.
		Cursor cursor = fetchAllTasksSortByThenBy(sortBy, anotherSortBy,
				listId, sortAsc, showSubTasks, true, 0, false, 0, false, 0L,
				false, false);
		int cursorCount = 0;
		if (cursor == null) {
			rowCursor1 = null;
		} else {
			int count = cursor.getCount();
			int[] dimensions = new int[2];
			// The row capacity is the task count of the list, and the column count matches
			// enumColumnNames.
			int listTaskCount = dimensions[0] = getListTaskCount(listId, false);
			dimensions[1] = ColumnConstants.enumColumnNames.length;
			Object[][] rows = (Object[][]) Array.newInstance(Object.class,
					dimensions);
			if (count == 0) {
				if (cursor != null) {
					cursor.close();
				}
				rowCursor1 = null;
			} else {
				try {
					// hashmap1 maps each task id to its column-23 value, and hashmap maps it to
					// its list position. Mode 2 needs both to place children.
					HashMap<Long, Integer> hashmap1 = new HashMap<>();
					HashMap<Long, Integer> hashmap = new HashMap<>();
					int val = 0;
					while (cursor.moveToNext()) {
						long id = cursor.getLong(0);
						int listPosition = cursor.getInt(5);
						boolean isDone = cursor.getInt(6) == 1;
						int indent = cursor.getInt(14);
						boolean isUseDueDate = false;
						if (cursor.getInt(8) == 1) {
							isUseDueDate = true;
						}
						long dueDate = cursor.getLong(7);
						cursor.getString(2);

						// A row that fails any filter gets -1 in column 23; every other row gets
						// (cursorCount + 1) * listTaskCount. With 10 tasks in the list, the third
						// row read (cursorCount 2) gets 30, so top-level values are spaced
						// listTaskCount apart.
						if (!hideCompleted && isDone)
							val = -1;
						else if (indent < minIndent)
							val = -1;
						else if (!noDue && (dueDate == 0x0L || !isUseDueDate))
							val = -1;
						else if (lowDateFrom > 10L && isUseDueDate
								&& dueDate < lowDateFrom)
							val = -1;
						else if (lowDateTo > 10L && isUseDueDate
								&& dueDate > lowDateTo)
							val = -1;
						else
							val = (cursorCount + 1) * listTaskCount;

						rows[cursorCount][0] = Long.valueOf(id);
						rows[cursorCount][1] = Long.valueOf(cursor.getLong(1));
						rows[cursorCount][2] = cursor.getString(2);
						rows[cursorCount][3] = cursor.getString(3);
						rows[cursorCount][4] = Long.valueOf(cursor.getLong(4));
						rows[cursorCount][5] = Integer
								.valueOf(cursor.getInt(5));
						rows[cursorCount][6] = Integer
								.valueOf(cursor.getInt(6));
						rows[cursorCount][7] = Long.valueOf(cursor.getLong(7));
						rows[cursorCount][8] = Integer
								.valueOf(cursor.getInt(8));
						rows[cursorCount][9] = Integer
								.valueOf(cursor.getInt(9));
						rows[cursorCount][10] = Long
								.valueOf(cursor.getLong(10));
						rows[cursorCount][11] = Integer.valueOf(cursor
								.getInt(11));
						rows[cursorCount][12] = Integer.valueOf(cursor
								.getInt(12));
						rows[cursorCount][13] = Integer.valueOf(cursor
								.getInt(13));
						rows[cursorCount][14] = Integer.valueOf(cursor
								.getInt(14));
						rows[cursorCount][15] = Integer.valueOf(cursor
								.getInt(15));
						rows[cursorCount][16] = Integer.valueOf(cursor
								.getInt(16));
						rows[cursorCount][17] = Long.valueOf(cursor
								.getLong(17));
						rows[cursorCount][18] = Integer.valueOf(cursor
								.getInt(18));
						rows[cursorCount][19] = Long.valueOf(cursor
								.getLong(19));
						rows[cursorCount][20] = Integer.valueOf(cursor
								.getInt(20));
						rows[cursorCount][21] = Long.valueOf(cursor
								.getLong(21));
						rows[cursorCount][22] = Long.valueOf(cursor
								.getLong(22));

						// Column 23 holds the computed sort value, not the database column, so
						// later sorting and filtering read this value.
						rows[cursorCount][23] = Integer.valueOf(val);
						rows[cursorCount][24] = Integer.valueOf(cursor
								.getInt(24));
						rows[cursorCount][25] = Long.valueOf(cursor
								.getLong(25));

						hashmap1.put(Long.valueOf(id), Integer.valueOf(val));
						hashmap.put(Long.valueOf(id),
								Integer.valueOf(listPosition));
						cursorCount++;
					}

					if (cursor != null) {
						cursor.close();
					}

					// rowCursor1 gets rows only on this path. For any other mode it is returned
					// with columns and no rows.
					if (mode == 2) {
						// Add the sub tasks, ordered relative to their root parent, then sort all rows.
						Cursor childCursor = fetchAllTasksSortByThenBy(8, -1,
								listId, true, showSubTasks, hideCompleted, -1,
								false, 0, false, 0L, true, false);
						while (childCursor.moveToNext()) {
							long childId = childCursor.getLong(0);
							int childPosition = childCursor.getInt(5);
							int childIndent = childCursor.getInt(13);
							long parentId = childCursor.getLong(21);
							// Only indented rows are added here. Top-level tasks are already in
							// rows from the first pass.
							if (childIndent > 0) {
								// The value is taken from the root parent, not the direct parent,
								// so every descendant falls into its root's block.
								long rootParent = getRootParent(parentId);
								int rootValue = hashmap1.get(rootParent);
								// A child is placed after its root by its position offset. A root
								// with value 30 at list position 4 gives a child at position 6 the
								// value 6 - 4 + 30 = 32. A root filtered out with -1 passes -1 on
								// to all its descendants.
								int childValue = rootValue == -1 ? -1
										: Math.abs(childPosition)
												- hashmap.get(Long.valueOf(rootParent)).intValue()
												+ rootValue;
								if (val >= 0) {
									rows[cursorCount][0] = Long.valueOf(childId);
									rows[cursorCount][1] = Long.valueOf(childCursor.getLong(1));
									rows[cursorCount][2] = childCursor.getString(2);
									rows[cursorCount][3] = childCursor.getString(3);
									rows[cursorCount][4] = Long.valueOf(childCursor.getLong(4));
									rows[cursorCount][5] = Integer.valueOf(childCursor.getInt(5));
									rows[cursorCount][6] = Integer.valueOf(childCursor.getInt(6));
									rows[cursorCount][7] = Long.valueOf(childCursor.getLong(7));
									rows[cursorCount][8] = Integer.valueOf(childCursor.getInt(8));
									rows[cursorCount][9] = Integer.valueOf(childCursor.getInt(9));
									rows[cursorCount][10] = Long.valueOf(childCursor.getLong(10));
									rows[cursorCount][11] = Integer.valueOf(childCursor.getInt(11));
									rows[cursorCount][12] = Integer.valueOf(childCursor.getInt(12));
									rows[cursorCount][13] = Integer.valueOf(childCursor.getInt(13));
									rows[cursorCount][14] = Integer.valueOf(childCursor.getInt(14));
									rows[cursorCount][15] = Integer.valueOf(childCursor.getInt(15));
									rows[cursorCount][16] = Integer.valueOf(childCursor.getInt(16));
									rows[cursorCount][17] = Long.valueOf(childCursor.getLong(17));
									rows[cursorCount][18] = Integer.valueOf(childCursor.getInt(18));
									rows[cursorCount][19] = Long.valueOf(childCursor.getLong(19));
									rows[cursorCount][20] = Integer.valueOf(childCursor.getInt(20));
									rows[cursorCount][21] = Long.valueOf(childCursor.getLong(21));
									rows[cursorCount][22] = Long.valueOf(childCursor.getLong(22));
									rows[cursorCount][23] = Integer.valueOf(childValue);
									rows[cursorCount][24] = Integer.valueOf(childCursor.getInt(24));
									rows[cursorCount][25] = Long.valueOf(childCursor.getLong(25));
								}
								cursorCount++;
							}
						}
						Arrays.sort(rows, new TaskRowComparator(this));
						for (int row = 0; row < cursorCount; row++) {
							rowCursor1.addRow(rows[row]);
						}
						return rowCursor1;
					}
					return rowCursor1;
				} catch (SQLException e) {
					e.printStackTrace();
					rowCursor1 = null;
				}
			}
		}
		return rowCursor1;
	}

	/**
	 * Copies a task, optionally with its subtree, into ownerListId and makes the copy top level.
	 * Returns the new id, or -1 when the copy fails.
	 */
	public final long copyTask(long taskId, long ownerListId, boolean withChildren) {
		long copiedId = copyTaskRec(taskId, ownerListId, withChildren);
		if (copiedId > 0L) {
			Task task = getTask(copiedId);
			task.setParentId(0L);
			int indent = task.getIndent();
			if (indent > 0) {
				int listPosition = task.getListPosition();
				task.setIndent(0);
				updateTask(task, copiedId);
				checkDbState();
				StringBuilder stringbuilder = new StringBuilder();
				stringbuilder.append("UPDATE ");
				stringbuilder.append("tasktable");
				stringbuilder.append(" SET ");
				stringbuilder.append("ind");
				stringbuilder.append(" = ");
				stringbuilder.append("ind");
				stringbuilder.append(" - ");
				// Every later task in the target list loses the copy's old indent. An original
				// indent of 2 at position 5 takes 2 off ind for every task with l_p above 5, so
				// copied children keep their depth relative to the copy.
				stringbuilder.append(indent);
				stringbuilder.append(" WHERE ");
				stringbuilder.append("o_l");
				stringbuilder.append(" = ");
				stringbuilder.append(ownerListId);
				stringbuilder.append(" AND ");
				stringbuilder.append("l_p");
				stringbuilder.append(" > ");
				stringbuilder.append(listPosition);
				String sql = stringbuilder.toString();
				try {
					database.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		}

		return copiedId;

	}

	/**
	 * Returns the new task id, or -1 when the source task is missing or the insert fails.
	 */
	public final long copyTaskRec(long sourceTaskid, long ownerlistid, boolean flag) {
		long idOfTask = -1L;

		checkDbState();
		Task taskFromDB = getTask(sourceTaskid);
		if (taskFromDB == null)
			return idOfTask;

		Repeat repeat = null;
		Reminder reminder = null;

		// Repeat and reminder are kept only when a due date is in use and set. Otherwise all of
		// their fields are cleared on the copy.
		if (taskFromDB.isUseDueDate() && taskFromDB.getDueDateLong() > 1000L) {
			if (taskFromDB.getRepeatType() <= 0
					|| taskFromDB.getRepeatId() <= 0L) {
				repeat = null;

			} else {
				repeat = getRepeat(taskFromDB.getRepeatId());
				if (repeat == null) {
					// The referenced repeat row no longer exists, so the copy drops the reference
					// instead of pointing at nothing.
					taskFromDB.setRepeatId(0L);
					taskFromDB.setRepeatType(0);
				}
			}
			if (taskFromDB.getReminderType() > 0
					&& taskFromDB.getReminderId() > 0L) {
				reminder = getReminder(taskFromDB.getReminderId());
				if (reminder == null) {
					taskFromDB.setReminderId(0L);
					taskFromDB.setReminderType(0);
					taskFromDB.setAlarmState(0);
				}
			}
		} else {
			taskFromDB.setRepeatId(0L);
			taskFromDB.setRepeatType(0);
			taskFromDB.setReminderId(0L);
			taskFromDB.setReminderType(0);
			taskFromDB.setAlarmState(0);
		}
		// New repeat and reminder rows are created before the task, so the copy gets its own ids
		// and never shares rows with the source.
		if (repeat != null) {
			long l3 = createRepeat(repeat);
			if (l3 > 0L) {
				taskFromDB.setRepeatId(l3);
			} else {
				taskFromDB.setRepeatId(0L);
				taskFromDB.setRepeatType(0);
			}
		}
		if (reminder != null) {
			long idofRem = createReminder(reminder);
			if (idofRem > 0L) {
				taskFromDB.setReminderId(idofRem);
			} else {
				taskFromDB.setReminderId(0L);
				taskFromDB.setReminderType(0);
			}
		}
		taskFromDB.clearForCopy();
		taskFromDB.getOwnerList();
		taskFromDB.setOwnerList(ownerlistid);
		idOfTask = createTask(taskFromDB);
		if (idOfTask <= 0L)
			idOfTask = -1L;
		else if (flag) {
			// The recursion passes true, so the whole subtree is copied, and each child copy is
			// reattached under the new task.
			long listChildtasks[] = getChildTasksFor(sourceTaskid);
			for (int itr = 0; itr < listChildtasks.length; itr++)
				setTaskParent(copyTaskRec(listChildtasks[itr], ownerlistid,
						true), idOfTask);

		}

		return idOfTask;
	}

	/**
	 * Returns the ids of direct children whose d is 0. The result is never null: it is {-1} when
	 * there are no children, when the cursor is null, or on any exception, so callers see a -1
	 * entry.
	 */
	public final long[] getChildTasksFor(long parentId) {
		checkDbState();
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("SELECT ");
		stringbuilder.append("_id");
		stringbuilder.append(" FROM ");
		stringbuilder.append("tasktable");
		stringbuilder.append(" WHERE ");
		stringbuilder.append("p");
		stringbuilder.append(" = ");
		stringbuilder.append(parentId);
		stringbuilder.append(" AND ");
		stringbuilder.append("d");
		stringbuilder.append(" = 0");
		long childIds[] = null;
		try {
			Cursor cursor = database.rawQuery(stringbuilder.toString(), null);
			if (cursor != null) {
				int i = cursor.getCount();
				if (i > 0) {
					childIds = new long[i];
					i=0;
					while (cursor.moveToNext()) {
						childIds[i] = cursor.getLong(0);
						i++;
					}

				} else {

					childIds = (new long[] { -1 });

				}
			}

			else {
				childIds = (new long[] { -1 });
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			childIds = (new long[] { -1 });

		}

		return childIds;

	}

	/**
	 * Moves by list position only. It always returns true.
	 */
	public final boolean pasteTask(long fromTaskId, long toTaskId, long listId, long ignoredId) {
		
		moveTaskPosToNewPos(listId, getTaskListPos(fromTaskId),
				getTaskListPos(toTaskId), false);
		return true;
	}

	/**
	 * Returns the id of the next task after position that has the same parent, or -1.
	 */
	public final long getNextSiblingHideCompleted(int position,
			int sortBy, long listId, boolean sortAsc,
			boolean showSubTasks, boolean hideCompleted, boolean matchAll,
			boolean noDue, int minIndent, int maxIndent, int height,
			boolean listMode) {
		Cursor cursor = fetchUserSortHideCompleted(sortBy, listId, sortAsc,
				showSubTasks, hideCompleted, matchAll, noDue, minIndent, maxIndent, height, -1,
				-1L, -1);
		if (cursor == null) {
			return -1L;
		} else {

			cursor.getCount();
			// A position outside the first cursor gives -1.
			if (!cursor.moveToPosition(position)) {
				cursor.close();
				return -1L;
			}
			
				cursor.getLong(0);

				cursor.getString(cursor
						.getColumnIndex("t_na"));

				cursor.getInt(cursor
						.getColumnIndex("l_p"));

				int indent = cursor.getInt(cursor
						.getColumnIndex("ind"));
				long parentId = cursor.getLong(cursor
						.getColumnIndex("p"));
				Cursor nextCursor = fetchUserSortHideCompleted(sortBy, listId,
						sortAsc, showSubTasks, hideCompleted, matchAll, noDue, minIndent, maxIndent,
						height, position, parentId, indent);
				long siblingId = -1L;
				if (nextCursor != null) {
					if (nextCursor.moveToFirst()) {
						siblingId = nextCursor.getLong(0);

						
						nextCursor.getLong(4);

						
						nextCursor.getInt(5);

						nextCursor.getInt(nextCursor
								.getColumnIndex("ind"));

						nextCursor.getString(nextCursor
								.getColumnIndex("t_na"));

						long verify = nextCursor.getLong(nextCursor
								.getColumnIndex("p"));
						nextCursor.close();
						// The first row of the second query counts only if it has the same parent.
						// Otherwise the result is -1.
						if (verify != parentId)
							siblingId = -1L;

					} else {
						nextCursor.close();
					}

				}
					return siblingId;
				
				
			
		}


		
	}

}
