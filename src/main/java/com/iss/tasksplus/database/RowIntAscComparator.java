package com.iss.tasksplus.database;

import java.util.Comparator;

/**
 * Each row must hold an Integer at index 23.
 */
final class RowIntAscComparator implements Comparator<Object[]> {

    final TaskDatabase db;

    RowIntAscComparator(TaskDatabase db) {
        this.db = db;
    }

    @Override
    public final int compare(Object[] lt, Object[] rt) {
        // Orders rows by the Integer value at index 23, ascending
        Integer lf = (Integer) lt[23];
        Integer rf = (Integer) rt[23];

        // A null value at index 23 throws NullPointerException.
        return lf.compareTo(rf);
    }


}
