package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

@TargetApi(8)
public final class TaskDatabase {

    private SQLiteDatabase database;
    private Context context;
    private static final String KEY_TASK_ID = "_id";
    private static final String KEY_TASK_CHANGED_DATE = "l_m";
    private static final String KEY_TASK_NAME = "t_na";
    private static final String KEY_TASK_NOTES = "t_no";
    private static final String KEY_TASK_LIST = "o_l";
    private static final String KEY_TASK_POS = "l_p";
    private static final String KEY_TASK_CREATED_DATE = "c_d";
    private static final String KEY_TASK_COMPLETED = "co";
    private static final String KEY_TASK_DUE_DATE = "dd";
    private static final String KEY_TASK_REMINDER_DATE = "rm";
    private static final String KEY_TASK_ACTUAL_REMINDER_DATE = "u_rm";
    private static final String KEY_TASK_ALARM_ID = "al";
    private static final String KEY_TASK_INDENT = "ind";
    private static final String KEY_TASK_PRIORITY = "pr";
    private static final String KEY_TASK_DELETED = "d";
    private static final String KEY_TASK_PRIORITY_PREVIOUS = "pt";
    private static final String KEY_TASK_REPEAT = "rpt_id";
    private static final String KEY_TASK_USE_REPEAT = "use_rpt";
    private static final String KEY_TASK_SNOOZE_TIME = "snz_ti";
    private static final String KEY_TASK_ALARM_DURATION = "rmd_du";
    private static final String KEY_TASK_PRIVATE = "p";
    private static final String KEY_TASK_UPDATE_DATE = "u_dd";
    private static final String KEY_TASK_UPDATE_CREATED_DATE = "u_dt";
    private static final String KEY_TASK_REPEAT_PENDING = "r_p";
    private static final String KEY_TASK_STARTDATE = "st";
    private static final String KEY_TASK_SIMPLIFIED_ID = "s_ps";
    private static final String KEY_TASK_CONFERENCE = "cl";

    /**
     * Builds an OR chain of list ids, for example ids 3 and 7 give "(o_l = 3 OR o_l = 7)". The
     * agenda flag is honoured only for a positive listID. No matching lists, or any exception,
     * returns "" rather than "()".
     */
    public final String getListsHiddenOrAgendaListArray (long listID, boolean useHiddenList, boolean useAgendaList) {
        int tempCount = 0;
        System.currentTimeMillis();

        boolean useAutoComplete = false;
        if (listID > 0) {
            useAutoComplete = useAgendaList;
        }

        this.checkDbState();

        StringBuilder subquery = new StringBuilder();
        String filter;

        String listIncludeSql = this.getListsHiddenOrAgendaSQL(listID, useHiddenList, useAutoComplete);

        try {
            Cursor c = database.rawQuery(listIncludeSql.toString(), null);
            if (c != null) {
                int listCount = c.getCount();

                if (listCount <= 0) {
                    c.close();
                    return "";
                }

                while (c.moveToNext()) {
                    String listId = c.getLong(0) + "";
                    subquery.append("o_l = " + listId);
                    tempCount++;

                    // The separator goes between terms only; comparing against getCount detects
                    // the last row.
                    if (tempCount != listCount) {
                        subquery.append(" OR ");
                    }
                }
                c.close();
            }

            filter = "(" + subquery.toString() + ")";

        } catch (Exception e) {
            e.printStackTrace();
            filter = "";
        }

        return filter;
    }


    public final Cursor fetchAllTasksSortByThenByFiltered(int sortBy, int sortThenOnly, long listID, boolean listOrder, boolean listOrderThen, boolean completedBool, int indent, int minimumPriority, boolean topLevel, boolean useStartDateForMin, boolean allFutureLists, long minStartDate, long maxDueDate, long minDueDate, boolean onlyCompleted, boolean autoCompleteListsOnly, boolean noOrder) {

        System.currentTimeMillis();

        // onlyCompleted implies completedBool, so the co filter becomes "co = 1" instead of "co =
        // 0".
        if (onlyCompleted == true) {
            completedBool = true;
        }

        int allTaskCount = this.getTaskCountTimeFrameOld(listID, false, 0L, 0L, true, true, false, topLevel, completedBool);

        // Undated tasks are added when the list holds no more tasks than the undated count, or when sorting by start date
        if (allFutureLists == false) {
            if ((allTaskCount >= this.getListTaskCount(listID, false)) || (sortBy == 3)) {
                allFutureLists = true;
            }
        }

        // The start-date minimum replaces minDueDate, so it bounds dd or st depending on sortBy.
        if (useStartDateForMin == true) {
            minDueDate = minStartDate;
        }

        String sort = KEY_TASK_ID;
        String sortThen = KEY_TASK_ID;

        // Only codes 0-6 and 8 change the sort column; any other code keeps _id. Sorting by
        // position forces ascending order and drops the priority floor to 0.
        if (sortBy == 0) {
            sort = KEY_TASK_POS;
            listOrder = true;
            minimumPriority = 0;
        } else if (sortBy == 1) {
            sort = KEY_TASK_NAME + " COLLATE NOCASE";
        } else if (sortBy == 2) {
            sort = KEY_TASK_PRIORITY;
        } else if (sortBy == 3) {
            sort = KEY_TASK_STARTDATE;
        } else if (sortBy == 4) {
            // A two-column sort: the " DESC" added below applies only to dd. For example listOrder
            // false gives "u_dd DESC, dd DESC".
            sort = KEY_TASK_UPDATE_DATE + " DESC, " + KEY_TASK_DUE_DATE;
        } else if (sortBy == 5) {
            sort = KEY_TASK_COMPLETED;
        } else if (sortBy == 6) {
            sort = KEY_TASK_CREATED_DATE;
        } else if (sortBy == 8) {
            sort = KEY_TASK_SIMPLIFIED_ID;
        }

        // The secondary sort is ignored when it equals the primary or is -1, and then stays _id.
        if ((sortBy != sortThenOnly) && (sortThenOnly != -1)) {
            if (sortThenOnly == 0) {
                sortThen = KEY_TASK_POS;
            } else if (sortThenOnly == 1) {
                sortThen = KEY_TASK_NAME + " COLLATE NOCASE";
            } else if (sortThenOnly == 2) {
                sortThen = KEY_TASK_PRIORITY;
            } else if (sortThenOnly == 3) {
                sortThen = KEY_TASK_STARTDATE;
            } else if (sortThenOnly == 4) {
                sortThen = KEY_TASK_UPDATE_DATE  + " DESC, " + KEY_TASK_DUE_DATE;
            } else if (sortThenOnly == 5) {
                sortThen = KEY_TASK_COMPLETED;
            } else if (sortThenOnly == 6) {
                sortThen = KEY_TASK_CREATED_DATE;
            }
        }

        if (listOrder == false) {
            sort += " DESC";
        }

        if (listOrderThen == false) {
            sortThen += " DESC";
        }

        this.checkDbState();

        StringBuilder query = new StringBuilder();

        query.append("SELECT ");
        query.append(KEY_TASK_ID + ", ");
        query.append(KEY_TASK_CHANGED_DATE + ", ");
        query.append(KEY_TASK_NAME + ", ");
        query.append(KEY_TASK_NOTES + ", ");
        query.append(KEY_TASK_LIST + ", ");
        query.append(KEY_TASK_POS + ", ");
        query.append(KEY_TASK_COMPLETED + ", ");
        query.append(KEY_TASK_DUE_DATE + ", ");
        query.append(KEY_TASK_UPDATE_DATE + ", ");
        query.append(KEY_TASK_UPDATE_CREATED_DATE + ", ");
        query.append(KEY_TASK_REMINDER_DATE + ", ");
        query.append(KEY_TASK_ACTUAL_REMINDER_DATE + ", ");
        query.append(KEY_TASK_ALARM_ID + ", ");
        query.append(KEY_TASK_INDENT + ", ");
        query.append(KEY_TASK_PRIORITY + ", ");
        query.append(KEY_TASK_DELETED + ", ");
        query.append(KEY_TASK_PRIORITY_PREVIOUS + ", ");
        query.append(KEY_TASK_REPEAT + ", ");
        query.append(KEY_TASK_USE_REPEAT + ", ");
        query.append(KEY_TASK_SNOOZE_TIME + ", ");
        query.append(KEY_TASK_ALARM_DURATION + ", ");
        query.append(KEY_TASK_PRIVATE + ", ");
        query.append(KEY_TASK_REPEAT_PENDING + ", ");
        query.append(KEY_TASK_SIMPLIFIED_ID + ", ");
        query.append(KEY_TASK_CONFERENCE + ", ");
        query.append(KEY_TASK_CREATED_DATE);

        query.append(" FROM tasktable");

        // listID -1 selects tasks of lists with hid = 0; a positive listID selects that one list.
        if (listID == -1) {

            query.append(" WHERE (o_l IN (SELECT _id FROM listtable WHERE hid = 0  AND o_l >= 0) )");
            // Indent filter: -2 keeps ind > 0, -1 adds nothing, 0 keeps ind = 0, and 1..6 keep ind
            // <= indent (indent 2 gives "ind < 3"). Any other value adds no filter.
            if (indent == -2) {
                query.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    query.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    query.append(" AND ind < " + (indent + 1));
                }
            }
            if (completedBool == false) {
                query.append(" AND co = 0");
            } else {
                if (onlyCompleted == true) {
                    query.append(" AND co = 1");
                }
            }

            // Due-date bounds are skipped when sorting by position (0) or start date (3, 13). Both
            // bounds are strict and also require u_dd > 0, so undated tasks never pass them.
            if ((minDueDate > 0) && ((sortBy != 0) && (sortBy != 0) && (sortBy != 3) && (sortBy != 13))) {
                query.append(" AND (u_dd > 0 AND dd > " + minDueDate + ")");
            }

            if ((maxDueDate > 0) && ((sortBy != 0) && (sortBy != 0) && (sortBy != 3) && (sortBy != 13))) {
                query.append(" AND (u_dd > 0 AND dd < " + maxDueDate + ")");
            }

            // Start-date sorts bound st instead of dd, again strictly. For example minDueDate 1000
            // adds "st > 1000".
            if ((minDueDate > 0) && ((sortBy == 3) || (sortBy == 13))) {
                query.append(" AND st > " + minDueDate);
            }
            if ((maxDueDate > 0) && ((sortBy == 3) || (sortBy == 13))) {
                query.append(" AND st < " + maxDueDate);
            }

            query.append(" AND pr >= " + minimumPriority);

            // SQL AND binds tighter than OR, so this OR starts a separate term. The co, ind and pr
            // clauses appended after this branch constrain only the undated term, which is why the
            // dated term above carries its own copies.
            if (allFutureLists == true) {
                // Undated tasks of the visible lists
                query.append(" OR ((o_l IN (SELECT _id FROM listtable WHERE hid = 0  AND o_l >= 0");

                if (autoCompleteListsOnly == true) {
                    query.append(" AND ag = 1");
                }

                query.append(") )");

                query.append(" AND pr >= " + minimumPriority);
                query.append(" AND (u_dd = 0 OR dd = 0))");
            } else {
                query.append(" AND u_dd > 0 AND dd > 0");
            }

        } else if (listID > 0) {

            query.append(" WHERE o_l = " + (listID));
            if (indent == -2) {
                query.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    query.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    query.append(" AND ind < " + (indent + 1));
                }
            }
            if (completedBool == false) {
                query.append(" AND co = 0");
            } else {
                if (onlyCompleted == true) {
                    query.append(" AND co = 1");
                }
            }

            query.append(" AND pr >= " + minimumPriority);

            if ((minDueDate > 0) && ((sortBy != 0) && (sortBy != 0) && (sortBy != 3) && (sortBy != 13))) {
                query.append(" AND (u_dd > 0 AND dd > " + minDueDate + ")");
            }

            if ((maxDueDate > 0) && ((sortBy != 0) && (sortBy != 0) && (sortBy != 3) && (sortBy != 13))) {
                query.append(" AND (u_dd > 0 AND dd < " + maxDueDate + ")");
            }

            if ((minDueDate > 0) && ((sortBy == 3) || (sortBy == 13))) {
                query.append(" AND st > " + minDueDate);
            }
            if ((maxDueDate > 0) && ((sortBy == 3) || (sortBy == 13))) {
                query.append(" AND st < " + maxDueDate);
            }

            if (allFutureLists == true) {
                query.append(" OR (o_l = " + (listID));
                query.append(" AND (u_dd = 0 OR dd = 0)");
                query.append(")");
            } else {
                query.append(" AND u_dd > 0 AND dd > 0");
            }
        }

        // These filters attach to whichever term was appended last. That is the undated OR term
        // when it was added, otherwise the whole single AND chain.
        if (completedBool == false) {
            query.append(" AND co = 0");
        } else {
            if (onlyCompleted == true) {
                query.append(" AND co = 1");
            }
        }

        if (indent == -2) {
            query.append(" AND ind > 0");
        } else if (indent != -1) {
            if (indent == 0) {
                query.append(" AND ind = 0");
            } else if ((indent > 0) && (indent <= 6)) {
                query.append(" AND ind < " + (indent + 1));
            }
        }

        query.append(" AND pr >= " + minimumPriority);

        // With noOrder the rows come back in SQLite's own order. The secondary key is appended
        // only when sortThenOnly is not -1.
        if (noOrder == false) {
            if (sortThenOnly != -1) {
                query.append(" ORDER BY " + sort + ", " + sortThen);
            } else {
                query.append(" ORDER BY " + sort);
            }
        }

        // The caller owns the returned cursor and must close it.
        Cursor c = database.rawQuery(query.toString(), null);

        return c;
    }

    /**
     * Agenda query over dated tasks, optionally joined by undated ones. The cursor is null if the
     * query throws, so callers must check it.
     */
    public final Cursor fetchAllTasksAgendaNew(long timeFrameBegin, long timeFrameEnd, long timeFrameBeginScheduled, long timeFrameEndScheduled, long timeFrameEndNotHiddenLists, long listID, boolean allFutureLists, int indent, int minimumPriority, boolean autoCompleteListsOnly, boolean useStartDateForMin, boolean hideNotScheduled, boolean searchAllFutureLists, long minDueDate, long maxDueDate, boolean overdueVisibleBool, long remindable, int noteTaskID) {

        this.checkDbState();

        this.getListTaskCount(listID, false);
        this.getTaskCountTimeFrame(listID, false, 0L, 0L, false, true, false, minimumPriority, indent, allFutureLists);
        int allTimeNotScheduledCount = this.getTaskCountTimeFrame(listID, false, 0L, 0L, true, true, false, minimumPriority, indent, allFutureLists);

        boolean includeRemindableTask = false;
        // The remindable task is added only when undated tasks may show and every task of the list
        // is undated. For example 5 undated of 5 gives 5 >= 5.
        if ((hideNotScheduled == false) && (allTimeNotScheduledCount >= this.getListTaskCount(listID, false))) {
            includeRemindableTask = true;
        }

        if (useStartDateForMin == true) {
            timeFrameBegin = minDueDate;
        }

        StringBuilder sub = new StringBuilder();

        if (listID == -1) {
            String listIncludeSQL = this.getListsHiddenOrAgendaListArray(-1L, true, autoCompleteListsOnly);
            sub.append(" WHERE (" + listIncludeSQL + ")");
            if (indent == -2) {
                sub.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    sub.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    sub.append(" AND ind < " + (indent + 1));
                }
            }
            if (allFutureLists == false) {
                sub.append(" AND co = 0");
            }
            sub.append(" AND pr >= " + minimumPriority);
            if (timeFrameBegin > 0) {
                sub.append(" AND dd >= " + timeFrameBegin);
            }
            if (maxDueDate > 0) {
                sub.append(" AND dd <= " + maxDueDate);
            }

            // When hideNotScheduled is true, undated tasks of agenda lists are OR'd in; otherwise
            // only rows with both u_dd and dd above 0 remain. A NULL ag counts as an agenda list.
            if (hideNotScheduled == true) {
                // Undated tasks of the agenda lists
                sub.append(" OR (o_l IN (SELECT _id FROM listtable WHERE ");
                if (autoCompleteListsOnly == false) {
                    sub.append(" (hid IS NULL OR hid = 0) AND ");
                }
                sub.append("(ag IS NULL OR ag = 1) AND o_l >= 0)");
                if (indent == -2) {
                    sub.append(" AND ind > 0");
                } else if (indent != -1) {
                    if (indent == 0) {
                        sub.append(" AND ind = 0");
                    } else if ((indent > 0) && (indent <= 6)) {
                        sub.append(" AND ind < " + (indent + 1));
                    }
                }
                if (allFutureLists == false) {
                    sub.append(" AND co = 0");
                }
                sub.append(" AND pr >= " + minimumPriority);
                sub.append(" AND (u_dd = 0 OR dd = 0))");
            } else {
                sub.append(" AND u_dd > 0 AND dd > 0");
            }

        } else if (listID > 0) {

            // The dated term is wrapped in parentheses that close at the OR or at the end, giving
            // "WHERE (dated) OR (undated)".
            sub.append(" WHERE (o_l = " + listID);
            if (indent == -2) {
                sub.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    sub.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    sub.append(" AND ind < " + (indent + 1));
                }
            }
            if (allFutureLists == false) {
                sub.append(" AND co = 0");
            }
            sub.append(" AND pr >= " + minimumPriority);
            if (timeFrameBegin > 0) {
                sub.append(" AND dd >= " + timeFrameBegin);
            }
            if (maxDueDate > 0) {
                sub.append(" AND dd <= " + maxDueDate);
            }

            if (hideNotScheduled == true) {
                sub.append(") OR (o_l = " + listID);
                if (indent == -2) {
                    sub.append(" AND ind > 0");
                } else if (indent != -1) {
                    if (indent == 0) {
                        sub.append(" AND ind = 0");
                    } else if ((indent > 0) && (indent <= 6)) {
                        sub.append(" AND ind < " + (indent + 1));
                    }
                }
                if (allFutureLists == false) {
                    sub.append(" AND co = 0");
                }
                sub.append(" AND pr >= " + minimumPriority);
                sub.append(" AND (u_dd = 0 OR dd = 0))");
            } else {
                sub.append(" AND u_dd > 0 AND dd > 0)");
            }
        }

        // Appended at top level after OR, this id matches regardless of the list, indent, co and
        // pr filters.
        if (includeRemindableTask == true) {
            sub.append(" OR _id = " + remindable);
        }

        if ((overdueVisibleBool == false) && (noteTaskID > 0)) {
            sub.append(" OR _id = " + remindable);
        }

        StringBuilder query = new StringBuilder();

        query.append("SELECT ov._id, ov.l_m, ov.t_na, ov.t_no, ov.o_l, ov.l_p, ov.co, ov.dd, ov.u_dd, ov.u_dt, ov.rm, ov.u_rm, ov.al, ov.ind, ov.pr, ov.d, ov.pt, ov.rpt_id, ov.use_rpt, ov.snz_ti, ov.rmd_du, ov.p FROM tasktable ov");
        query.append(sub.toString());
        // u_dd DESC puts rows with u_dd set ahead of u_dd = 0. Within that come earliest dd,
        // highest pr, then newest l_m.
        query.append(" ORDER BY u_dd DESC, dd, pr DESC, l_m DESC");

        String justSQL = "AGENDA: ##newSqlAGENDANEW = " + query.toString();

        Cursor c = null;

        try {
            c = database.rawQuery(query.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Same query as the new agenda variant, plus the helper task from preference "hlp_t_un" when
     * the list has nothing dated to show.
     */
    public final Cursor fetchAllTasksAgendaLegacy(long timeFrameBegin, long timeFrameEnd, long timeFrameBeginScheduled, long timeFrameEndScheduled, long timeFrameEndNotHiddenLists, long listID, boolean allFutureLists, int indent, int minimumPriority, boolean autoCompleteListsOnly, boolean useStartDateForMin, boolean hideNotScheduled, boolean searchAllFutureLists, long minDueDate, long maxDueDate, boolean overdueVisibleBool, long remindable, int noteTaskID) {

        this.checkDbState();

        int listCount = this.getListTaskCount(listID, false);
        int allTimeScheduledCount = this.getTaskCountTimeFrame(listID, false, 0L, 0L, false, true, false, minimumPriority, indent, allFutureLists);
        int allTimeNotScheduledCount = this.getTaskCountTimeFrame(listID, false, 0L, 0L, true, true, false, minimumPriority, indent, allFutureLists);

        String overviewTaskText = "AGENDA: ov_task = " + remindable;

        boolean includeRemindableTask = false;
        if ((hideNotScheduled == false) && (allTimeNotScheduledCount >= this.getListTaskCount(listID, false))) {
            includeRemindableTask = true;
        }

        // When only undated tasks are found, the hidden helper task is shown instead
        boolean includeHiddenTask = false;
        // For example 0 dated and 3 undated tasks with hideNotScheduled false shows the helper
        // task in place of the remindable one.
        if ((hideNotScheduled == false) && (allTimeScheduledCount == 0) && (allTimeNotScheduledCount > 0)) {
            includeHiddenTask = true;
            includeRemindableTask = false;
        }
        // With undated tasks joined in, the helper task appears only when every task of the list
        // is undated.
        if ((hideNotScheduled == true) && (listCount == allTimeNotScheduledCount)) {
            includeHiddenTask = true;
            includeRemindableTask = false;
        }

        if (useStartDateForMin == true) {
            timeFrameBegin = minDueDate;
        }

        StringBuilder sub = new StringBuilder();

        if (listID == -1) {
            String listIncludeSQL = this.getListsHiddenOrAgendaListArray(-1L, true, autoCompleteListsOnly);
            sub.append(" WHERE (" + listIncludeSQL + ")");
            if (indent == -2) {
                sub.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    sub.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    sub.append(" AND ind < " + (indent + 1));
                }
            }
            if (allFutureLists == false) {
                sub.append(" AND co = 0");
            }
            sub.append(" AND pr >= " + minimumPriority);
            if (timeFrameBegin > 0) {
                sub.append(" AND dd >= " + timeFrameBegin);
            }
            if (maxDueDate > 0) {
                sub.append(" AND dd <= " + maxDueDate);
            }

            if (hideNotScheduled == true) {
                // Undated tasks of the agenda lists
                sub.append(" OR (o_l IN (SELECT _id FROM listtable WHERE ");
                if (autoCompleteListsOnly == false) {
                    sub.append(" (hid IS NULL OR hid = 0) AND ");
                }
                sub.append("(ag IS NULL OR ag = 1) AND o_l >= 0)");
                if (indent == -2) {
                    sub.append(" AND ind > 0");
                } else if (indent != -1) {
                    if (indent == 0) {
                        sub.append(" AND ind = 0");
                    } else if ((indent > 0) && (indent <= 6)) {
                        sub.append(" AND ind < " + (indent + 1));
                    }
                }
                if (allFutureLists == false) {
                    sub.append(" AND co = 0");
                }
                sub.append(" AND pr >= " + minimumPriority);
                sub.append(" AND (u_dd = 0 OR dd = 0))");
            } else {
                sub.append(" AND u_dd > 0 AND dd > 0");
            }

        } else if (listID > 0) {

            sub.append(" WHERE o_l = " + listID);
            if (indent == -2) {
                sub.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    sub.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    sub.append(" AND ind < " + (indent + 1));
                }
            }
            if (allFutureLists == false) {
                sub.append(" AND co = 0");
            }
            sub.append(" AND pr >= " + minimumPriority);
            if (timeFrameBegin > 0) {
                sub.append(" AND dd >= " + timeFrameBegin);
            }
            if (maxDueDate > 0) {
                sub.append(" AND dd <= " + maxDueDate);
            }

            if (hideNotScheduled == true) {
                sub.append(" OR (o_l = " + listID);
                if (indent == -2) {
                    sub.append(" AND ind > 0");
                } else if (indent != -1) {
                    if (indent == 0) {
                        sub.append(" AND ind = 0");
                    } else if ((indent > 0) && (indent <= 6)) {
                        sub.append(" AND ind < " + (indent + 1));
                    }
                }
                if (allFutureLists == false) {
                    sub.append(" AND co = 0");
                }
                sub.append(" AND pr >= " + minimumPriority);
                sub.append(" AND (u_dd = 0 OR dd = 0))");
            } else {
                sub.append(" AND u_dd > 0 AND dd > 0");
            }
        }

        if (includeRemindableTask == true) {
            sub.append(" OR _id = " + remindable);
        }

        if (includeHiddenTask == true) {
            // The default is -1, so a missing or non-positive id adds nothing.
            long hidden_task = PreferenceManager.getDefaultSharedPreferences(context).getLong("hlp_t_un", -1L);
            if (hidden_task > 0) {
                sub.append(" OR _id = " + hidden_task);
            }
        }

        if ((overdueVisibleBool == false) && (noteTaskID > 0)) {
            sub.append(" OR _id = " + remindable);
        }

        StringBuilder query = new StringBuilder();

        query.append("SELECT ov._id, ov.l_m, ov.t_na, ov.t_no, ov.o_l, ov.l_p, ov.co, ov.dd, ov.u_dd, ov.u_dt, ov.rm, ov.u_rm, ov.al, ov.ind, ov.pr, ov.d, ov.pt, ov.rpt_id, ov.use_rpt, ov.snz_ti, ov.rmd_du, ov.p FROM tasktable ov");
        query.append(sub.toString());
        query.append(" ORDER BY u_dd DESC, dd, pr DESC, l_m DESC");

        String justSQL = "##newSqlLEGACY = " + query.toString();

        Cursor c = null;

        try {
            c = database.rawQuery(query.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Every branch amounts to one call: getTaskCountTimeFrameOld(listID, mustBeVisible, startDate,
     * endDate, onlyUndated, includeHiddenList, includeHiddenTopLevels, listID > 0, completedBool).
     */
    public final int getTaskCountTimeFrame (long listID, boolean mustBeVisible, long startDate, long endDate, boolean onlyUndated, boolean includeHiddenList, boolean includeHiddenTopLevels, int minimumPriority, int indent, boolean completedBool) {

        System.currentTimeMillis();

        boolean useAutoComplete = false;

        if (listID > 0) {
            useAutoComplete = true;
        }

        this.checkDbState();

        int countUndated = 0;

        if (includeHiddenList == false) {
            countUndated = this.getTaskCountTimeFrameOld(listID, mustBeVisible, startDate, endDate, onlyUndated, false, includeHiddenTopLevels, useAutoComplete, completedBool);
        } else {

            if (listID > 0) {
                countUndated = this.getTaskCountTimeFrameOld(listID, mustBeVisible, startDate, endDate, onlyUndated, includeHiddenList, includeHiddenTopLevels, true, completedBool);
            } else {
                countUndated = this.getTaskCountTimeFrameOld(listID, mustBeVisible, startDate, endDate, onlyUndated, includeHiddenList, includeHiddenTopLevels, false, completedBool);
            }
        }

        return countUndated;
    }

    /**
     * Returns the COUNT(*) result, or -1 when the query throws or returns no row.
     */
    public final int getTaskCountTimeFrameOld (long listID, boolean mustBeVisible, long startDate, long endDate, boolean onlyUndated, boolean includeHiddenList, boolean includeOnlyNotChildren, boolean includeCompletedDone, boolean completedBool) {
        System.currentTimeMillis();

        this.checkDbState();

        int count = -1;

        StringBuilder query = new StringBuilder();

        query.append(" SELECT COUNT(*) FROM tasktable");

        if (listID == -1) {
            String listIncludeSql = this.getListsHiddenOrAgendaListArray(-1, includeHiddenList, includeCompletedDone);
            query.append(" WHERE (" + listIncludeSql   + ")");

            if (onlyUndated == true) {
                // Undated means u_dd = 0, or dd is 0 or NULL.
                query.append(" AND (u_dd = 0 OR dd = 0 OR dd IS NULL)");
            } else {
                query.append(" AND u_dd > 0 ");
            }
        } else {
            query.append(" WHERE o_l = " + (listID));

            if (onlyUndated == true) {
                query.append(" AND (u_dd = 0  OR dd = 0  OR dd IS NULL)");
            } else {
                query.append(" AND u_dd > 0 ");
            }
        }

        if (onlyUndated == false) {
            // Dated counts use dd >= startDate, so startDate 0 takes every dated task. endDate is
            // an exclusive bound and applies only when it is above 0.
            query.append(" AND dd >= " + (startDate));

            if (endDate > 0) {
                query.append(" AND dd < " + (endDate));
            }
        }

        if (mustBeVisible == true) {
            query.append(" AND co = 1");
        }

        if (completedBool == false) {
            query.append(" AND co = 0");
        }

        // includeOnlyNotChildren restricts the count to ind = 0.
        if (includeOnlyNotChildren == true) {
            query.append(" AND ind = 0");
        }

        // The app's own helper tasks are never counted
        long tempLong1 = PreferenceManager.getDefaultSharedPreferences(context).getLong("hlp_t_un", 0);
        long tempLong2 = PreferenceManager.getDefaultSharedPreferences(context).getLong("hlp_t_ov", 0);

        query.append(" AND _id != " + tempLong1);
        query.append(" AND _id != " + tempLong2);

        try {
            Cursor c = database.rawQuery(query.toString(), null);

            if (c != null) {
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
                c.close();
            }
        } catch (Exception e) {
            count = -1;
        }

        return count;
    }

    /**
     * Follows column p from task to task until a row holds 0, and returns that row's id. Returns
     * -1 if any id on the way has no row, even after earlier steps succeeded.
     */
    public final long getRootParent(long taskId) {
        long parentInput = taskId;
        Cursor c;

        while (true) {

            this.checkDbState();

            String parentSql = "SELECT " + KEY_TASK_PRIVATE + " FROM tasktable WHERE " + KEY_TASK_ID + " = " + parentInput;

            c = database.rawQuery(parentSql, null);

            if (c == null) {
                return -1;
            }
            if (!c.moveToFirst()) {
                c.close();
                return -1;
            }
            long privateParent = c.getLong(0);
            if (privateParent == 0) {
                break;
            }
            c.close();
            parentInput = privateParent;
        }

        // Closes the cursor left open by the break.
        c.close();

        return parentInput;
    }


    /**
     * Rewrites sb_lvl values of 0 or NULL to -1. Running it again changes nothing further, since
     * -1 rows no longer match. SQL errors are printed, not thrown.
     */
    public final void upgradeSubtaskDepths() {
        this.checkDbState();
        StringBuilder query = new StringBuilder();
        query.append("UPDATE widgettable SET sb_lvl = -1 WHERE sb_lvl = 0 OR sb_lvl IS NULL ");
        try {
            database.execSQL(query.toString());
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Resets el to 0 wherever it is above 0 or NULL. A repeat run changes nothing further, and SQL
     * errors are printed, not thrown.
     */
    public final void upgradePriorityAppearance() {
        this.checkDbState();
        StringBuilder query = new StringBuilder();
        query.append("UPDATE widgetstyletable SET el = 0 WHERE el > 0 OR el IS NULL ");
        try {
            database.execSQL(query.toString());
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }
}
