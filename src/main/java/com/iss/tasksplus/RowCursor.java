/*
 * In-memory Android cursor that keeps its rows in one flat Object array, row after row, with
 * columnCount cells per row. Rows are appended with addRow, which grows the array as needed. The
 * typed getters read the cell at the current position mPos, which AbstractCursor maintains, and
 * convert it. fillWindow copies rows from a start position into a CursorWindow.
 */
package com.iss.tasksplus;

import android.database.AbstractCursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.CursorWindow;

/**
 * Cursor from the specified column names and column values. Values may be of the following:
 * <ul>
 * <li>{@link Number} - any Number subclass instance is treated as an integer or real type as appropriate;</li>
 * <li>{@link String};</li>
 * <li>{@code byte[]} - treated as blob.</li>
 * </ul>
 * <p>
 * If a value does not match this pattern it will be stored as a string.
 * </p>
 */
public final class RowCursor extends AbstractCursor {

    private final String[] columnNames;

    private final int columnCount;

    /**
     * Cell (row r, column c) sits at index r * columnCount + c; slots past rowCount rows are spare
     * capacity.
     */
    private Object[] data;

    private int rowCount = 0;

    public RowCursor(final String[] columnNames, final int capacity) {
        this.columnNames = columnNames;
        this.columnCount = columnNames.length;
        // A capacity of zero or less still reserves one row; for example, 3 columns with capacity
        // 0 give 3 slots.
        this.data = new Object[columnCount * (capacity > 0 ? capacity : 1)];
    }

    public RowCursor(final String[] columnNames) {
        this(columnNames, 16);
    }

    /**
     * The column is checked first, then the row position, so every getter throws when the cursor
     * is before the first or after the last row.
     */
    private Object getValueAt(final int columnIndex) {
        if (columnIndex < 0 || columnIndex >= columnCount) {
            throw new CursorIndexOutOfBoundsException("Requested column: " + columnIndex + ", # of columns: "
                    + columnCount);
        } else if (mPos < 0) {
            throw new CursorIndexOutOfBoundsException("Before first row.");
        } else if (mPos >= rowCount) {
            throw new CursorIndexOutOfBoundsException("After last row.");
        }
        return data[mPos * columnCount + columnIndex];
    }

    /**
     * Adds a new row to the end.
     * 
     * @param columnValues the data for the row. Must be of the same dimension as the column names specified during
     *            construction
     */
    public final void addRow(final Object[] columnValues) {
        // A row must match the column count exactly; a mismatch throws before rowCount changes.
        if (columnValues.length != columnCount) {
            throw new IllegalArgumentException("columnNames.length = " + columnCount + ", columnValues.length = "
                    + columnValues.length);
        }
        // offset is the old row count times columnCount; for example, with 3 columns and 2 rows
        // present, the new row starts at index 6 and needs capacity 9.
        final int offset = rowCount++ * columnCount;
        final int requiredCapacity = offset + columnCount;
        if (requiredCapacity > data.length) {
            // Resize
            final Object[] oldData = data;
            // Growth doubles the array unless that is still too small; for example, 3 slots that
            // need 6 become 6, so appends take amortised constant time.
            data = new Object[(2 * data.length >= requiredCapacity ? 2 * data.length : requiredCapacity)];
            System.arraycopy(oldData, 0, data, 0, oldData.length);
        }
        // Values are copied by reference, so replacing entries of the passed array later does not
        // change stored cells, but mutable values such as byte arrays stay shared.
        System.arraycopy(columnValues, 0, data, offset, columnCount);
    }

    @Override
    public final void close() {
        super.close();
        // After AbstractCursor closes, the row array is dropped so the data can be collected.
        data = null;
    }

    @Override
    public final int getCount() {
        return rowCount;
    }

    @Override
    public final String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public final String getString(final int columnIndex) {
        // A null cell reads as a null reference; other values are read in their string form.
        final Object o = getValueAt(columnIndex);
        return o == null ? null : o.toString();
    }

    @Override
    public final short getShort(final int columnIndex) {
        final Object o = getValueAt(columnIndex);
        // Numeric getters parse String cells and cast anything else to Number. A null cell throws
        // NullPointerException, a byte[] throws ClassCastException, and a non-numeric string
        // throws NumberFormatException.
        return o instanceof String ? Short.valueOf((String) o) : ((Number) o).shortValue();
    }

    @Override
    public final int getInt(final int columnIndex) {
        final Object o = getValueAt(columnIndex);
        return o instanceof String ? Integer.valueOf((String) o) : ((Number) o).intValue();
    }

    @Override
    public final long getLong(final int columnIndex) {
        final Object o = getValueAt(columnIndex);
        return o instanceof String ? Long.valueOf((String) o) : ((Number) o).longValue();
    }

    @Override
    public final float getFloat(final int columnIndex) {
        final Object o = getValueAt(columnIndex);
        return o instanceof String ? Float.valueOf((String) o) : ((Number) o).floatValue();
    }

    @Override
    public final double getDouble(final int columnIndex) {
        final Object o = getValueAt(columnIndex);
        return o instanceof String ? Double.valueOf((String) o) : ((Number) o).doubleValue();
    }

    @Override
    public final boolean isNull(final int columnIndex) {
        return getValueAt(columnIndex) == null;
    }

    @Override
    public final byte[] getBlob(final int columnIndex) {
        final Object o = getValueAt(columnIndex);
        // Cells that are not byte arrays, including null ones, read as an empty array rather than
        // null.
        return o instanceof byte[] ? (byte[]) o : new byte[0];
    }
    
    /**
     * @see android.database.AbstractCursor#fillWindow(int, android.database.CursorWindow)
     */
    @Override
    public final void fillWindow(final int position, final CursorWindow window) {
        // A position equal to the count is accepted and gives an empty window, because moveToNext
        // fails at once.
        if (position < 0 || position > getCount()) {
            return;
        }
        // The window is held by a reference for the whole fill and released in finally.
        window.acquireReference();
        try {
            // The current position is saved and the cursor moved one before the start, so the
            // first moveToNext lands on position.
            int oldpos = mPos;
            mPos = position - 1;
            window.clear();
            window.setStartPosition(position);
            int columnNum = getColumnCount();
            window.setNumColumns(columnNum);
            // Rows are copied until the data runs out or the window cannot allocate another row.
            while (moveToNext() && window.allocRow()) {
                for (int i = 0; i < columnNum; i++) {
                    Object value = getValueAt(i);
                    if (value == null) {
                        // When a put fails, the partly filled row is freed and the column loop
                        // stops; the outer loop then tries the next row.
                        if (!window.putNull(mPos, i)) {
                            window.freeLastRow();
                            break;
                        }
                    } else if (value instanceof byte[]) {
                        window.putBlob((byte[]) value, mPos, i);
                    } else
                    {
                        // Numbers and any other value that is not a blob go in through getString,
                        // so they are stored in the window as text.
                        String field = getString(i);
                        if (field != null && !window.putString(field, mPos, i)) {
                            window.freeLastRow();
                            break;
                        }
                    }
                }
            }
            // The caller's position is restored so that filling the window does not move the
            // cursor.
            mPos = oldpos;
        } catch (IllegalStateException e) {
            // simply ignore it
        } finally {
            window.releaseReference();
        }
    }
}
