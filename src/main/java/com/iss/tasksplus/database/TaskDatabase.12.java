package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.iss.tasksplus.Reminder;
import com.iss.tasksplus.Repeat;
import com.iss.tasksplus.Task;
import com.iss.tasksplus.utility.DateUtils;
import java.util.HashMap;

@TargetApi(8)
public final class TaskDatabase {

    /**
     * Every public method except getNextDueTaskAfter and getNextAutoSnoozeTime calls
     * checkDbState() before touching this field. Those two skip it when their time argument is not
     * positive, because they return -1 before any query.
     */
    private SQLiteDatabase database;

    /**
     * Gets the repeat content values to be stored in the DB.
     *
     * @param entry the Repeat entry
     * @return the ContentValues containing repeat data to store in the db
     */
    public final ContentValues getRepeatContentValues(Repeat entry) {
        // The keys must match the repeattable column names. getRepeat reads the same data back by
        // column position, so the two methods must stay in step. Boolean getters are stored as
        // SQLite integers 1 and 0.
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("tid", entry.getTaskId());
        initialValues.put("typ", entry.getRepeatType());
        initialValues.put("rfc", entry.isFromCompleted());
        initialValues.put("st", entry.getStartTime());
        initialValues.put("dd", entry.getDueDate());
        initialValues.put("rt", entry.getRepeatTime());
        initialValues.put("nt", entry.getRepeatAtDueTime_CompleteAction());
        initialValues.put("val", entry.getRepeatValue());
        initialValues.put("hrs", entry.getHours());
        initialValues.put("ms", entry.getMinutes());
        initialValues.put("dys", entry.getDaysString());
        initialValues.put("dom", entry.getDayOfMonth());
        initialValues.put("dow", entry.getDayOfWeek());
        initialValues.put("mon", entry.getMonth());
        initialValues.put("dpos", entry.getDayPosition());
        initialValues.put("myt", entry.getMonthlyYearlyType());
        initialValues.put("occ_c", entry.getOccurrenceCount());
        initialValues.put("et", entry.getEndType());
        initialValues.put("ev", entry.getEndValue());
        initialValues.put("ed", entry.getEndDate());
        initialValues.put("comp_act", entry.getAutoRepeat_CompleteAction());
        initialValues.put("nocc_t", entry.getNextOccurrenceType());
        initialValues.put("cerr", entry.getConvertError());
        initialValues.put("r_ic", entry.isRepeatEvenIfComplete());
        initialValues.put("nocc_fdt", entry.isNextOccurenceFromDueTime());
        initialValues.put("rmn_com", entry.isRemainComplete());
        return initialValues;
    }

    /**
     * Create a new Repeat using the data provided. If the repeat is successfully
     * created return its new row ID, else return -1 to indicate failure.
     *
     * @param repeat the data to create a Repeat object
     * @return the repeat row id or -1 for failure
     */
    public final long createRepeat(Repeat repeat) {
        // SQLiteDatabase.insert returns -1 when the row could not be inserted. No exception
        // reaches the caller for that case.
        checkDbState();
        return database.insert("repeattable", null, getRepeatContentValues(repeat));
    }

    /**
     * Update the Repeat using the details provided. The Repeat to be updated is
     * specified using the Id.
     *
     * @param repeatId     ID of the repeat to update
     * @param repeat       the new data to update
     * @return true if the update was successful, false otherwise
     */
    public final boolean updateRepeat(long repeatId, Repeat repeat) {
        checkDbState();
        // update returns the affected row count, so false means no row had this id, not
        // necessarily an error.
        return database.update("repeattable", getRepeatContentValues(repeat), "_id = " + repeatId, null)
                > 0;
    }

    /**
     * Return the repeat that matches the given repeatId.
     *
     * @param repeatId which Repeat to retrieve
     * @return the entry as a Repeat object, or null if not found
     */
    public final Repeat getRepeat(long repeatId) {
        checkDbState();
        Repeat returnRepeat = new Repeat();
        // The query passes a null column list, so every column comes back in table order. The
        // indices below are positional, so reordering the table columns would silently shift every
        // field. Column 0 is not read.
        Cursor cursor = database.query(true, "repeattable", null, "_id=" + repeatId, null, null, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                returnRepeat.setTaskId(cursor.getLong(1));
                returnRepeat.setRepeatType(cursor.getInt(2));
                returnRepeat.setFromCompleted(cursor.getInt(3) > 0);
                returnRepeat.setStartTime(cursor.getLong(4));
                returnRepeat.setDueDate(cursor.getLong(5));
                returnRepeat.setRepeatTime(cursor.getLong(6));
                returnRepeat.setRepeatAtDueTime_CompleteAction(cursor.getInt(7));
                returnRepeat.setRepeatValue(cursor.getInt(8));
                returnRepeat.setHours(cursor.getInt(9));
                returnRepeat.setMinutes(cursor.getInt(10));
                returnRepeat.setDaysFromString(cursor.getString(11));
                returnRepeat.setDayOfMonth(cursor.getInt(12));
                returnRepeat.setDayOfWeek(cursor.getInt(13));
                returnRepeat.setMonth(cursor.getInt(14));
                returnRepeat.setDayPosition(cursor.getInt(15));
                returnRepeat.setMonthlyYearlyType(cursor.getInt(16));
                returnRepeat.setOccurrenceCount(cursor.getInt(17));
                returnRepeat.setEndType(cursor.getInt(18));
                returnRepeat.setEndValue(cursor.getInt(19));
                returnRepeat.setEndDate(cursor.getInt(20));
                returnRepeat.setAutoRepeat_CompleteAction(cursor.getInt(21));
                returnRepeat.setNextOccurrenceType(cursor.getInt(22));
                returnRepeat.setConvertError(cursor.getString(23));
                returnRepeat.setRepeatEvenIfComplete(cursor.getInt(24) == 1);
                // Columns 26 and 27 may hold NULL, and a NULL is read as false. Calling getInt on
                // a NULL would return 0 anyway. The isNull check makes that intent explicit.
                returnRepeat.setNextOccurenceFromDueTime(
                        !cursor.isNull(26) &&
                        (cursor.getInt(26) == 1));
                returnRepeat.setRemainComplete(!cursor.isNull(27) &&
                                               (cursor.getInt(27) == 1));
                if (cursor != null) {
                    cursor.close();
                }
                return returnRepeat;
            } else {
                cursor.close();
            }
        }
        // null means the cursor was null or no row matched. The Repeat allocated above is
        // discarded in that case.
        return null;
    }

    /**
     * Delete the Repeat with the given repeatId
     *
     * @param repeatId ID of Repeat to delete
     * @return the number of rows deleted
     */
    public final int deleteRepeat(long repeatId) {
        checkDbState();
        return database.delete("repeattable", "_id = " + repeatId, null);
    }

    /**
     * Set the repeat id of the task with the given taskId
     *
     * @param taskId   the task to update
     * @param repeatId the new repeat id
     */
    public final void setTaskRepeatId(long taskId, long repeatId) {
        // Any SQL failure is swallowed, so the caller cannot tell whether the task row changed. A
        // taskId that matches no row also passes silently.
        checkDbState();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UPDATE tasktable SET rpt_id = ")
                .append(repeatId).append(" WHERE _id = ").append(taskId);
        try {
            database.execSQL(stringBuilder.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Get the previous due tasks (useDueDate is true and duedate <= now)
     * that have a reminder set and no repeat.
     *
     * @return map of task ids to reminder ids
     */
    public final HashMap<Long, Long> getPreviousDueTasksAtDueTimeReminderScheduledAndMissed() {
        checkDbState();
        HashMap<Long, Long> returnValue = new HashMap<Long, Long>();
        // The current time is captured once, when the selection string is built. Only tasks that
        // use a due date, whose due time lies in (0, now], that have a reminder with rmd_du of 1,
        // 4 or 5, that use no repeat, and with al = 1, o_l > 0 and d = 0 are selected.
        String selection =
                "u_dd = 1 AND " +
                "u_rm > 0 AND rmd_id"
                + " > 0 AND dd > 0 AND dd <= " +
                System.currentTimeMillis() + " AND " +
                "(rmd_du = 1 OR " +
                      "rmd_du = 5 OR " +
                      "rmd_du = 4)" + " AND " +
                "use_rpt = 0 AND " +
                "al = 1 AND " +
                "o_l > 0 AND " +
                "d = 0";
        // Rows are ordered by dd, but the results land in a HashMap, which does not keep that
        // order. Callers must not rely on iteration order.
        Cursor cursor = database.query("tasktable", new String[]{"_id", "rmd_id"},
                selection, null, null, null, "dd");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // _id is the map key, so a task appears at most once. A later row with the
                    // same id would overwrite the earlier one.
                    returnValue.put(cursor.getLong(0),cursor.getLong(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Get the previous due tasks (useDueDate is true and duedate <= now)
     * that have a repeat set.
     *
     * @return map of task ids to repeat ids
     */
    public final HashMap<Long, Long> getPreviousDueRepeatingTasks() {
        checkDbState();
        HashMap<Long, Long> returnValue = new HashMap<Long, Long>();
        // This uses the same due-time window as the reminder query, but requires use_rpt > 0 and
        // rpt_id > 0. It places no condition on reminders or al.
        String selection =
                "u_dd = 1 AND " +
                "dd > 0 AND dd <= " +
                System.currentTimeMillis() + " AND " +
                "use_rpt > 0 AND " +
                "rpt_id > 0 AND " +
                "o_l > 0 AND " +
                "d = 0";

        Cursor cursor = database.query("tasktable", new String[]{"_id", "rpt_id"},
                selection, null, null, null, "dd");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    returnValue.put(cursor.getLong(0),cursor.getLong(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Do the repeat actions for the given task,
     * IF it's a "next occurence from completed" repeat.
     *
     * @param taskId       the task to update
     * @return the due date of the new occurence, if it's rescheduled
     *         -1 if nothing's been done
     */
    public final long doRepeatFromComplete(long taskId) {
        checkDbState();
        long newDueTime = -1;
        Task task = getTask(taskId);
        // Due times below 1000 ms are treated as no due date, and such tasks are never
        // rescheduled.
        if ((task != null) && task.isUseDueDate() && (task.getDueDateLong() >= 1000)) {
            long originalDueTime = task.getDueDateLong();
            long repeatId = task.getRepeatId();
            long reminderId = task.getReminderId();
            if ((task.isUseRepeat()) && (repeatId > 0)) {
                Repeat repeat = getRepeat(repeatId);

                // Rescheduling happens in two cases. If the repeat counts from completion, it
                // always happens. Otherwise the auto-repeat complete action must be 0 and the task
                // must be both completed and past its due time. Any other combination leaves the
                // task untouched and returns -1.
                if ( (repeat != null) &&
                        (repeat.isFromCompleted() || (repeat.getAutoRepeat_CompleteAction() == 0)) &&
                        	((task.isCompleted() && task.getDueDateLong() < System.currentTimeMillis()) ||
                        	 repeat.isFromCompleted())) {
                    if (repeat.isFromCompleted()) {
                        // A from-completed repeat counts forward from the current time. Any other
                        // repeat counts forward from the old due time and keeps stepping until the
                        // result is no longer in the past. For example, with a daily repeat due
                        // Monday 09:00 and a current time of Thursday 12:00, it steps to Tuesday,
                        // Wednesday, Thursday and then Friday 09:00. A non-positive result from
                        // getNextTime stops the loop, and that value becomes the due date.
                        newDueTime = repeat.getNextTime(System.currentTimeMillis());
                    } else {
                        newDueTime = repeat.getNextTime(originalDueTime);
                        while ((newDueTime < System.currentTimeMillis()) && (newDueTime > 0)) {
                            newDueTime = repeat.getNextTime(newDueTime);
                        }
                    }
                    task.setDueDate(newDueTime);
                    // For task repeat type 8 the task stays completed, stamped with the current
                    // time. For every other type the task is reopened.
                    if (task.getRepeatType() == 8) {
                        task.setCompleted(true);
                        task.setCompletedDate(System.currentTimeMillis());
                    } else {
                        task.setCompleted(false);
                    }
                    // Reminder state is only touched when the task's alarm state is above 0. A
                    // type 1 reminder fires exactly at the new due time. Other types derive their
                    // time from the new due time through getNextReminderTime. The reminder is
                    // saved before the task, and snooze time is cleared.
                    if (task.getAlarmState() > 0) {
                        task.setAlarmState(1);
                        if (task.isUseReminder() && (reminderId > 0)) {
                            Reminder reminder = getReminder(reminderId);
                            if (reminder != null) {
                                if (reminder.getType() == 1) {
                                    task.setReminder(task.getDueDateLong());
                                } else {
                                    task.setReminder(reminder.getNextReminderTime(task.getDueDateLong()));
                                }
                                reminder.setState(1);
    			                updateReminder(reminderId, reminder);
                            }
                        }
                        task.setTimeAfterSnooze(0L);
                    }
                    // The Repeat is written back after getNextTime has run on it, followed by the
                    // task row. Both writes are separate statements with no transaction around
                    // them.
                    updateRepeat(repeatId, repeat);
                    updateTaskDetailsOnly(task, taskId);
                }
            }
        }
        // This returns -1 when nothing was rescheduled. Otherwise it returns whatever getNextTime
        // produced, which is also the stored due date.
        return newDueTime;
    }

    /**
     * Do the repeat actions for the given task,
     * IF it's a "next occurence from completed" repeat or one of the
     * repeat types 6 and 7. The next occurrence is calculated from the
     * task's due time.
     *
     * @param taskId       the task to update
     * @return the due date of the new occurence, if it's rescheduled
     *         -1 if nothing's been done
     */
    public final long doRepeatFromCompleteFromDueTime(long taskId) {
    	String logString = "REPEAT: **  doRepeatFromCompleteFromDueTime() for - " +
                getTaskTitle(taskId) +"    **";
    	checkDbState();
        long newDueTime = -1;
        long originalDueTime;
        Task task = getTask(taskId);
        if ((task != null) && task.isUseDueDate() && (task.getDueDateLong() >= 1000)) {
            originalDueTime = task.getDueDateLong();
            if(task.getDueDateLong() > 1)
                logString = "REPEAT: " + task.getTaskName() + "'s DueTime before RepeatFromComplete is " +
	                		DateUtils.getDateStringWithTimeAndWeekday24Medium(DateUtils.unixtimeToDate(task.getDueDateLong()), 0);
            long repeatId = task.getRepeatId();
            long reminderId = task.getReminderId();
            if ((task.isUseRepeat()) && (repeatId > 0)) {
                Repeat repeat = getRepeat(repeatId);
                // This is the same rule as in doRepeatFromComplete, with task repeat types 6 and 7
                // added. For those types, or for a from-completed repeat, the task is rescheduled
                // whether or not it is completed or overdue.
                if ( (repeat != null) &&
                        (repeat.isFromCompleted() || (repeat.getAutoRepeat_CompleteAction() == 0) ||
                        	(task.getRepeatType() == 6) || (task.getRepeatType() == 7)) &&
                        	(( task.isCompleted() && task.getDueDateLong() < System.currentTimeMillis()) ||
                        	 repeat.isFromCompleted() || (task.getRepeatType() == 6) ||
                        	 (task.getRepeatType() == 7)
                        	 )) {
                    // Unlike doRepeatFromComplete, both branches here start from the original due
                    // time, even for a from-completed repeat. The branches compute the same value
                    // and differ only in what they write to the unused log string.
                    if (repeat.isFromCompleted() || (task.getRepeatType() == 6) ||
                    		   (task.getRepeatType() == 7)) {
                    	newDueTime = repeat.getNextTime(originalDueTime);
                    	while ((newDueTime < System.currentTimeMillis()) && (newDueTime > 0)) {
                        	newDueTime = repeat.getNextTime(newDueTime);
                        	logString = "REPEAT: In Da Loop! - newDueTime = "+DateUtils.getDateStringWithTimeAndWeekday24Medium(DateUtils.unixtimeToDate(newDueTime), 0);
                        }
                    	logString = "REPEAT: Here...004 AFTER getNextTime newDueTime = "+DateUtils.getDateStringWithTimeAndWeekday24Medium(DateUtils.unixtimeToDate(newDueTime), 0);
                    } else {
                        newDueTime = repeat.getNextTime(originalDueTime);
                        while ((newDueTime < System.currentTimeMillis()) && (newDueTime > 0)) {
                        	newDueTime = repeat.getNextTime(newDueTime);
                        }
                    }
                    logString = "REPEAT: " + task.getTaskName() + "'s newDueTime after RepeatFromComplete is " +
                    			DateUtils.getDateStringWithTimeAndWeekday24Medium(DateUtils.unixtimeToDate(newDueTime), 0);
                    task.setDueDate(newDueTime);
                    if (task.getRepeatType() == 9) {
                        logString = "completed = " + task.isCompleted();
                    }
                    // Here the task is always reopened. There is no special case for type 8 as in
                    // doRepeatFromComplete.
                    task.setCompleted(false);
                    if (task.getAlarmState() > 0) {
                        task.setAlarmState(1);
                        if (task.isUseReminder() && (reminderId > 0)) {
                            Reminder reminder = getReminder(reminderId);
                            if (reminder != null) {
                                if (reminder.getType() == 1) {
                                    task.setReminder(task.getDueDateLong());
                                } else {
                                    task.setReminder(reminder.getNextReminderTime(task.getDueDateLong()));
                                }
                                reminder.setState(1);
    			                updateReminder(reminderId, reminder);
                            }
                        }
                        task.setTimeAfterSnooze(0L);
                    }
                    updateRepeat(repeatId, repeat);
                    updateTaskDetailsOnly(task, taskId);
                }
            }
        }
        return newDueTime;
    }

    /**
     * Gets the reminder content values to be stored in the DB.
     *
     * @param entry the Reminder entry
     * @return the ContentValues containing reminder data to store in the db
     */
    public final ContentValues getReminderContentValues(Reminder entry) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("tid", entry.getTaskId());
        initialValues.put("typ", entry.getType());
        initialValues.put("ste", entry.getState());
        initialValues.put("tim", entry.getReminderTime());
        initialValues.put("bef_u", entry.getBeforeUnits());
        initialValues.put("bef_v", entry.getBeforeValue());
        String logString = "KEY_REMINDER_BEFOREVAL content values = " + entry.getAutoSnoozeTime();
        initialValues.put("asn_m", entry.getAutoSnoozeTime());
        initialValues.put("asn_st", entry.getAutoSnoozeInterval());
        initialValues.put("msn_m", entry.getManualSnoozeMins());
        initialValues.put("msn_st", entry.getManualSnoozeState());
        initialValues.put("no_typ", entry.getNotifyType());
        initialValues.put("vib", entry.getVibrate());
        initialValues.put("led", entry.getLed());
        initialValues.put("rng", entry.getRingtone());
        initialValues.put("ac1", entry.getAction1());
        initialValues.put("ac2", entry.getAction2());
        initialValues.put("ac3", entry.getAction3());
        initialValues.put("ac4", entry.getAction4());
        initialValues.put("r_dta", entry.isRemindAtDueTimeAlso());
        initialValues.put("lus_u", entry.getLastUsedSnoozeUnits());
        initialValues.put("lus_v", entry.getLastUsedSnoozeValue());
        initialValues.put("ig_si", entry.isIgnoreSilentTime());
        return initialValues;
    }

    /**
     * Create a new Reminder using the data provided. If the reminder is successfully
     * created return its new row ID, else return -1 to indicate failure.
     *
     * @param reminder the data to create a Reminder object
     * @return the reminder row id or -1 for failure
     */
    public final long createReminder(Reminder reminder) {
        checkDbState();
        return database.insert("remindertable", null, getReminderContentValues(reminder));
    }

    /**
     * Update the Reminder using the details provided. The Reminder to be updated is
     * specified using the Id.
     *
     * @param reminderId ID of the reminder to update
     * @param reminder   the new data to update
     * @return true if the update was successful, false otherwise
     */
    public final boolean updateReminder(long reminderId, Reminder reminder) {
        checkDbState();
        return database.update("remindertable", getReminderContentValues(reminder), "_id = " + reminderId,
                null) > 0;
    }

    /**
     * Return the reminder that matches the given reminderId.
     *
     * @param reminderId which Reminder to retrieve
     * @return the entry as a Reminder object, or null if not found
     */
    public final Reminder getReminder(long reminderId) {
        checkDbState();
        Reminder returnReminder = new Reminder();
        // As in getRepeat, all columns are read by position. This must match the order of the
        // remindertable columns that getReminderContentValues writes.
        Cursor cursor = database.query(true, "remindertable", null, "_id=" + reminderId, null, null, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                returnReminder.setTaskId(cursor.getLong(1));
                returnReminder.setType(cursor.getInt(2));
                returnReminder.setState(cursor.getInt(3));
                returnReminder.setReminderTime(cursor.getLong(4));
                returnReminder.setBeforeUnits(cursor.getInt(5));
                returnReminder.setBeforeValue(cursor.getInt(6));
                String logString = "getcgetLong(7) = " + cursor.getLong(7);
                returnReminder.setAutoSnoozeTime(cursor.getLong(7));
                returnReminder.setAutoSnoozeInterval(cursor.getLong(8));
                returnReminder.setManualSnoozeMins(cursor.getInt(9));
                returnReminder.setManualSnoozeState(cursor.getInt(10));
                returnReminder.setNotifyType(cursor.getInt(11));
                returnReminder.setVibrate(cursor.getInt(12));
                returnReminder.setLed(cursor.getInt(13));
                returnReminder.setRingtone(cursor.getString(14));
                returnReminder.setAction1(cursor.getInt(15));
                returnReminder.setAction2(cursor.getInt(16));
                // Action 3 and action 4 are strings, while actions 1 and 2 are ints. The column
                // types must stay consistent with the setters used here.
                returnReminder.setAction3(cursor.getString(17));
                returnReminder.setAction4(cursor.getString(18));
                returnReminder.setRemindAtDueTimeAlso(cursor.getInt(19) == 1);
                returnReminder.setLastUsedSnoozeUnits(cursor.getInt(20));
                returnReminder.setLastUsedSnoozeValue(cursor.getInt(21));
                // the ignore-silent-time column may hold no data
                returnReminder.setIgnoreSilentTime(!cursor.isNull(22) &&
                        (cursor.getInt(22) == 1));

                cursor.close();
                return returnReminder;
            } else {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Delete the Reminder with the given reminderId
     *
     * @param reminderId ID of Reminder to delete
     * @return the number of rows deleted, 0 on error
     */
    public final int deleteReminder(long reminderId) {
        // A failed delete is logged and reported as 0 rows, the same result as an id that does not
        // exist.
        checkDbState();
        int rowsDeleted = 0;
        try {
            rowsDeleted = database.delete("remindertable", "_id = " + reminderId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowsDeleted;
    }

    /**
     * Set the reminder id of the task with the given taskId
     *
     * @param taskId     the task to update
     * @param reminderId the new reminder id
     */
    public final void setTaskReminderId(long taskId, long reminderId) {
        // As with setTaskRepeatId, errors are ignored, and a taskId that matches no row changes
        // nothing.
        checkDbState();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UPDATE tasktable SET rmd_id = ")
                .append(reminderId).append(" WHERE _id = ").append(taskId);
        try {
            database.execSQL(stringBuilder.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Get the Id of the first task due after the given time
     *
     * @return taskId, or -1 if there is none
     */
    public final long getNextDueTaskAfter(long dueTime) {
        long taskId = -1;
        Cursor cursor;
        // A non-positive dueTime returns -1 without querying the database. Otherwise the match is
        // strictly after dueTime, and only the earliest row is taken. Ties on dd come back in no
        // defined order.
        if (dueTime > 0) {
            checkDbState();
            String rawQuery = "SELECT _id FROM tasktable WHERE "
                                        + "u_dd = 1 AND "
                                        + "dd > " + dueTime + " AND "
                                        + "d = 0 AND o_l"
                                        + " > 0" + " ORDER BY dd";
            cursor = database.rawQuery(rawQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    taskId = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        return taskId;
    }


    /**
     * Get the Id of the task which has the next ReminderTime
     *
     * @param forTime       the lower bound Reminder time for which you want the next one
     * @return the task whose reminder time is next
     */
    public final long getNextReminder(long forTime) {
        long returnId = -1;
        checkDbState();
        // The reminder time must be strictly after forTime. Tasks whose reminder time equals their
        // due time are excluded from this lookup. al only needs to be above 0.
        String selection = "u_rm = 1 AND "
                + "rm > " + forTime + " AND "
                + "rmd_id > 0 AND "
                + "o_l > 0 AND "
                + "d = 0 AND "
                + "al > 0 AND "
                + "rm != "
                + "dd";
        Cursor cursor = database.query("tasktable", new String[]{"_id", "rmd_id"},
                selection, null, null, null, "rm");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                returnId = cursor.getLong(0);
                long logReminderTime = getTaskReminderTime(returnId);
            }
            cursor.close();
        }
        return returnId;
    }

    /**
     * Get the Id of the snoozed task which has the next Snooze Time after
     * the specified parameter
     *
     * @param forTime       - the Snooze time should be AFTER this time
     * @return the task whose snooze time is next
     */
    public final long getNextSnoozeTime(long forTime) {
        long returnId = -1;
        checkDbState();
        // Only tasks with al = 3 are considered. The snooze time must be strictly after forTime,
        // and the earliest one wins.
        String selection = "u_rm = 1 AND "
                + "snz_ti > " + forTime + " AND "
                + "rmd_id > 0 AND "
                + "o_l > 0 AND "
                + "d = 0 AND "
                + "al = 3";
        Cursor cursor = database.query("tasktable", new String[]{"_id", "rmd_id",
                      "snz_ti"}, selection, null, null,
                null, "snz_ti");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                returnId = cursor.getLong(0);
            }
            cursor.close();
        }
        return returnId;
    }

    /**
     * Get the Id of the task that has the next auto-snooze time after
     * the specified parameter
     *
     * @param forTime       - the auto-snooze time should be after this time
     * @return the task whose auto-snooze time is next
     */
    public final long getNextAutoSnoozeTime(long forTime) {
        long returnId = -1;
        // A non-positive forTime returns -1 without querying. Unlike the snooze lookup, al is not
        // filtered here.
        if (forTime > 0) {
            checkDbState();
            String selection = "u_rm = 1 AND "
                    + "asn > " + forTime + " AND "
                    + "rmd_id > 0 AND "
                    + "o_l > 0 AND "
                    + "d = 0";
            Cursor cursor = database.query("tasktable", new String[]{"_id", "rmd_id",
                            "asn"}, selection, null, null,
                    null, "asn");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    returnId = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        return returnId;
    }

    /**
     * Returns the repeat type for the given task
     */
    public final int getTaskRepeatType(long taskId) {
    	checkDbState();
        // The result is 0 when the task is missing, has d other than 0, or has o_l of 0 or less. A
        // caller cannot tell these cases apart from a stored value of 0.
        int result = 0;
        StringBuilder statement = new StringBuilder();
        statement.append("SELECT use_rpt FROM tasktable")
                 .append(" WHERE _id = ").append(taskId)
                 .append(" AND d = 0").append(" AND ")
                 .append("o_l > 0");
        Cursor cursor = database.rawQuery(statement.toString(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the reminder type for the given task
     */
    public final int getTaskReminderType(long taskId) {
    	checkDbState();
        // As with getTaskRepeatType, 0 is returned both for a stored 0 and for no matching row.
        int result = 0;
        StringBuilder statement = new StringBuilder();
        statement.append("SELECT rmd_du FROM tasktable")
                 .append(" WHERE _id = ").append(taskId)
                 .append(" AND d = 0").append(" AND ")
                 .append("o_l > 0");
        Cursor cursor = database.rawQuery(statement.toString(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

}
