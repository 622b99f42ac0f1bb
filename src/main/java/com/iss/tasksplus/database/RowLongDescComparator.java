/*
 * Sorts Object[] rows by the Long at index 25, largest first, placing rows that hold null there
 * after all others.
 */
package com.iss.tasksplus.database;

import java.util.Comparator;

final class RowLongDescComparator implements Comparator<Object[]> {


    final TaskDatabase db;

    RowLongDescComparator(TaskDatabase db) {
        this.db = db;
    }

    @Override
    public final int compare(Object[] lt, Object[] rt) {
        // Orders rows by the Long value at index 25, descending, nulls last
        Long lf = (Long) lt[25];
        Long rf = (Long) rt[25];
        // Example: lt holding 7 and rt holding null gives -1, so the row with 7 sorts first; two
        // nulls compare equal.
        if (rf == null) {
            return lf == null ? 0 : -1;
        }
        if (lf == null) {
           return 1;
        }


        return -(lf.compareTo(rf));
    }


}
