/*
 * Cursor-backed adapter that draws rows in one of three modes fixed at construction. Mode 0 shows
 * task lists with account name, sync state, completed/total counts and colour; mode 10 shows
 * backup files with date, comment, counts and size; mode 20 shows the lists in a backup with their
 * task counts against local lists. The row at selectedPosition uses a second layout, and
 * getItemViewType with getViewTypeCount let the ListView recycle each layout separately. getView
 * inflates a row with a ListRowViewHolder on first use, reuses the holder from the row's tag
 * afterwards, moves the shared cursor to the row and fills the views from cursor columns and from
 * arrays copied in the constructor.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

public final class TaskListAdapter
        extends SimpleCursorAdapter
        implements View.OnClickListener {

    /**
     * Returned by getItemViewType; a ListView needs them to lie in 0 to getViewTypeCount() - 1,
     * here 0 and 1.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SELECTED = 1;

    /**
     * Only the row at this position uses the selected layout; -1 matches no row.
     */
    private int selectedPosition = -1;    // which row is currently selected

    /**
     * Row format, 0, 10 or 20; any other value leaves rows with only the holder's id and position
     * updated.
     */
    private int mode;
    private int textSize;
    private int textColour;
    private boolean showSyncState;
    private boolean showAccountNames;
    private boolean showAccountForSelected;
    private boolean showCompletedCounts;

    /**
     * Read only in mode 0, to turn the cursor's account column into a display name.
     */
    private TaskDatabase accountNames =  null;

    private int dateFormat;

    private Resources resources;

    /**
     * Same cursor as the superclass's; getView moves it to each row's position before reading any
     * column.
     */
    private Cursor cursor;
    /**
     * Colour per list, indexed by cursor column 1; copied only in mode 0.
     */
    private int[] listColours;
    /**
     * In mode 0 indexed by position for entry 5 and by cursor column 1 for entries 1 and 2; in
     * mode 20 indexed by position for entries 1, 2 and 3.
     */
    private int[][] allDetails;
    /**
     * Account name per row position, read in mode 20.
     */
    private String[] accountNameList;

    private LayoutInflater inflater;


    // constructor - takes preference values and cached list details
    public TaskListAdapter(Context context,
                           int layout,
                           Cursor c,
                           String[] from,
                           int[] to,
                           TaskDatabase anAccountNames,
                           int aSelectedPosition,
                           int aTextSize,
                           int aTextColour,
                           boolean aShowSyncState,
                           boolean aShowAccountNames,
                           boolean aShowAccountsForSelected,
                           boolean aShowCompletedCounts,
                           int[][] allDet,
                           String[] accNs,
                           int[] listColours,
                           int aMode,
                           int aDateFormat) {

        super(context, layout, c, from, to);

        resources = context.getResources();

        cursor = c;

        mode = aMode;
        selectedPosition = aSelectedPosition;

        // store preference values for subsequent use
        textSize = aTextSize;
        textColour = aTextColour;

        showSyncState = aShowSyncState;

        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        accountNames = anAccountNames;

        dateFormat = aDateFormat;

        showAccountNames = aShowAccountNames;
        showAccountForSelected = aShowAccountsForSelected;

        // Mode 0 clones allDet and listColours without null checks, so both must be non-null.
        // clone on an int[][] copies only the outer array; the inner rows stay shared with the
        // caller.
        if (mode == 0) {
            showCompletedCounts = aShowCompletedCounts;

            // copy the task counts etc into internal array
            allDetails = allDet.clone();

            // copy the list colours
            this.listColours = listColours.clone();
        } else if (mode == 20) {

            // Mode 20 accepts null details, and getView checks for null before indexing them.
            if (allDet != null) {
                allDetails = allDet.clone();
            }

        }

        // Mode 20 reads this array's length without a null check, so that mode needs a non-null
        // accNs.
        if (accNs != null) {
            accountNameList = accNs.clone();
        }
    }

    /**
     * The adapter handles no clicks itself.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with selectedPosition 3, row 3 gets TYPE_SELECTED (1) and every other row
        // TYPE_NORMAL (0), so a recycled convertView has the layout of its own type.
        return (selectedPosition == position) ? TYPE_SELECTED : TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // One per layout: list_item and list_item_selected.
        return 2;
    }

    /**
     * Create or return view to display in ListEditor list.
     * This view is inflated from one of two XML layouts: normal or selected row.
     */
    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get type of view row - should be normal (list_item.xml) or selected (list_item_selected.xml)
        int rowType = getItemViewType(position);

        View row = null;

        ListRowViewHolder holder;
        // Null means there is no recycled row; otherwise the ListView passes a row of the same
        // view type, whose tag holds a holder with matching views.
        if (convertView == null) {

            // view didn't exist, create the layout from the XML
            holder = new ListRowViewHolder();

            switch (rowType) {
                case TYPE_NORMAL: {

                    // Normal rows have no hide button or selected image, so those holder fields
                    // stay null.
                    row = inflater.inflate(R.layout.list_item, null);

                    holder.position = position;
                    holder.selected = false;
                    // synced starts true and changes only in mode 0 when showSyncState is set.
                    holder.synced = true;

                    holder.nameView = (TextView)row.findViewById(R.id.textTaskListItemName);

                    holder.accountView = (TextView)row.findViewById(R.id.textTaskListAccountName);

                    holder.completedView = (TextView)row.findViewById(R.id.textCompleted);
                    holder.syncButton = (Button)row.findViewById(R.id.btnNoSync);
                    holder.colorView = (ImageView)row.findViewById(R.id.imgTaskListColor);

                    break;
                }
                case TYPE_SELECTED: {

                    row = inflater.inflate(R.layout.list_item_selected, null);

                    holder.position = position;
                    holder.selected = true;
                    holder.synced = true;

                    holder.nameView = (TextView)row.findViewById(R.id.textTaskListItemName);
                    holder.accountView = (TextView)row.findViewById(R.id.textTaskListAccountName);
                    holder.selectedImage = (ImageView)row.findViewById(R.id.img_btnListViewHideList);
                    holder.hideListButton = (Button)row.findViewById(R.id.btnListViewHideList);
                    holder.syncButton = (Button)row.findViewById(R.id.btnNoSync);
                    holder.completedView = (TextView)row.findViewById(R.id.textCompleted);
                    holder.colorView = (ImageView)row.findViewById(R.id.imgTaskListColor);

                    // show view and right arrow buttons for account synced lists ONLY
                    if (showSyncState) {
                        // Visibility is set only at inflation; showSyncState is fixed for the
                        // adapter's life, so recycled rows keep the right state.
                        holder.hideListButton.setVisibility(View.VISIBLE);
                        holder.selectedImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.hideListButton.setVisibility(View.GONE);
                        holder.selectedImage.setVisibility(View.GONE);
                    }

                    break;
                }
            }

            // link the new holder to the row view
            row.setTag(holder);

        } else {

            // convertView isn't null so we can simply update the data
            // holder contains references to the View objects that were initialised earlier
            row = convertView;

            // The holder stores its selected flag from the layout it was built for, so it always
            // matches this row's type.
            holder = (ListRowViewHolder)row.getTag();
        }

        // A new ListRowInfo on each call, so a sync button's tag keeps a snapshot of its row even
        // after the holder is reused.
        ListRowInfo info = new ListRowInfo();

        // initialise from Cursor
        String name = null;

        // might be task list or restore backup file list
        cursor.moveToPosition(position);

        // Column 0 is used as the row id in all three modes.
        long listId = cursor.getLong(0);
        holder.id = listId;
        // Reset because a recycled holder still holds the position of the row it showed before.
        holder.position = position;

        if (mode == 0) {

            // Column 2 is the list name.
            name = cursor.getString(2);

            // The bounds check allows a details array shorter than the cursor; a 1 in entry 5
            // appends ' [D]', e.g. 'Shopping' becomes 'Shopping [D]'.
            if (position < allDetails.length) {
                if (allDetails[position][5] == 1)
                    name += " [D]";
            }

            holder.nameView.setText(name);
            holder.nameView.setTextSize(textSize);
            holder.nameView.setTextColor(textColour);

            String acc = null;

            // Cursor column 12 (7 + 5) is passed to the database to look up the account name.
            acc = accountNames.getAccountName(cursor.getString((7 + 5)));

            if (acc != null && acc.length() > 0) {

                holder.accountView.setText(acc);

                // The condition reduces to selected || showAccountForSelected: selected rows show
                // the account, while normal rows show it only when that flag is set and otherwise
                // remove it.
                if ((holder.selected) ||
                        ((!holder.selected) && showAccountForSelected)) {
                    holder.accountView.setVisibility(View.VISIBLE);
                } else {
                    if (!holder.selected) {
                        holder.accountView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Without an account name, selected rows keep the space (INVISIBLE) and normal
                // rows collapse it (GONE).
                if (holder.selected) {
                    holder.accountView.setVisibility(View.INVISIBLE);
                } else {
                    holder.accountView.setVisibility(View.GONE);
                }
            }

            // Column 9 equal to 1 greys the name with 0xcc888888 and, in the selected layout,
            // swaps to the view_disabled drawable. Otherwise textColour and the view drawable are
            // restored, which undoes greying left on a recycled row.
            if (showSyncState) {
                boolean isDeleted = (cursor.getInt(9) == 1);
                if (isDeleted) {
                    holder.nameView.setTextColor(0xcc888888);
                    if (rowType == TYPE_SELECTED) {
                        holder.selectedImage.setBackgroundResource(R.drawable.view_disabled);
                    }
                } else {
                    holder.nameView.setTextColor(textColour);
                    if (rowType == TYPE_SELECTED) {
                        holder.selectedImage.setBackgroundResource(R.drawable.view);
                    }
                }
            }

            if (showSyncState) {
                // Column 10 equal to 1 marks the list as changed on this device: synced becomes
                // false and the button shows no_sync2, otherwise sync. The button is visible
                // either way.
                boolean changedInThisDevice = (cursor.getInt(10) == 1);

                if (changedInThisDevice) {
                    holder.synced = false;
                    holder.syncButton.setBackgroundResource(R.drawable.no_sync2);
                    holder.syncButton.setVisibility(View.VISIBLE);
                } else {
                    holder.synced = true;
                    holder.syncButton.setBackgroundResource(R.drawable.sync);
                    holder.syncButton.setVisibility(View.VISIBLE);
                }
            }

            // show completed/total tasks for this list if required in prefs
            if (showCompletedCounts) {

                String completedCount = "";
                // Counts use cursor column 1, not the position. Example: column 1 is 4 and
                // allDetails[4] holds 10 in entry 1 and 3 in entry 2, giving '(3/10)'; an index
                // past the array end gives '(/)'.
                if (cursor.getInt(1) < allDetails.length)
                    completedCount = Integer.toString(allDetails[cursor.getInt(1)][2]);
                String totalCount = "";
                if (cursor.getInt(1) < allDetails.length)
                    totalCount = Integer.toString(allDetails[cursor.getInt(1)][1]);

                holder.completedView.setText("(" + completedCount + "/" + totalCount + ")");
                holder.completedView.setVisibility(View.VISIBLE);
            } else {
                holder.completedView.setVisibility(View.GONE);
            }

            if (showSyncState) {
                // set list colour
                int colSeq = cursor.getInt(1);
                // Out-of-range colour indexes get 0x00000000, which is fully transparent; without
                // showSyncState the background is left as it was.
                if ((colSeq >= 0) && (colSeq < listColours.length)) {
                    int col = listColours[colSeq];
                    holder.colorView.setBackgroundColor(col);
                } else {
                    holder.colorView.setBackgroundColor(0x00000000);
                }
            }

            holder.colorView.setVisibility(View.VISIBLE);

            // The row snapshot taken for the sync button's tag.
            info.id = holder.id;
            info.position = holder.position;
            info.selected = holder.selected;
            info.synced = holder.synced;

            holder.syncButton.setTag(info);

        } else if (mode == 10) {
            // Backup rows use a fixed size of 15 instead of the textSize preference.
            holder.nameView.setTextSize(15);
            holder.nameView.setTextColor(textColour);

            // tpv, dbv
            cursor.getInt(cursor.getColumnIndex("tpv"));
            cursor.getInt(cursor.getColumnIndex("dbv"));
            // Columns are found by name, so their order in the cursor doesn't matter;
            // getColumnIndex gives -1 for a missing name.
            int accounts = cursor.getInt(cursor.getColumnIndex("a"));
            int lists = cursor.getInt(cursor.getColumnIndex("l"));
            int tasks = cursor.getInt(cursor.getColumnIndex("t"));
            int auto = cursor.getInt(cursor.getColumnIndex("ab"));
            boolean isAuto = (auto == 1);

            // Example: an fs value of 120 is shown as '120K'.
            String size = cursor.getInt(cursor.getColumnIndex("fs")) + "K";

            // show user comment, if set
            String comment = cursor.getString(cursor.getColumnIndex("un"));

            name = cursor.getString(cursor.getColumnIndex("n"));

            // format date from backup unix time
            long unixTime = cursor.getLong(cursor.getColumnIndex("d"));
            // A positive d value replaces the n value with a date string in dateFormat; zero or
            // less keeps n as the title.
            if (unixTime > 0) {
                name = DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(unixTime), dateFormat);
            }

            // The text is cleared when ab isn't 1, so a recycled row doesn't keep an old 'auto'
            // label.
            if (isAuto) {
                holder.completedView.setText("auto");
            } else {
                holder.completedView.setText("");
            }
            holder.completedView.setVisibility(View.VISIBLE);

            String backupItemText = "";

            // Builds the second line. Example: comment 'weekly', a=2, l=1, t=5 gives 'weekly', a
            // newline, then 2 with capitalised textAccounts, 1 with textList, 5 with textTasks and
            // '  (120K)'. Only counts above 1 take the plural strings, so 0 lists or tasks use the
            // singular; a=0 shows textLocalAccount instead of a count.
            if (comment != null && comment.length() > 0) {
                backupItemText += comment + "\n";
            }
            if (accounts == 0) {
                backupItemText += resources.getString(R.string.textLocalAccount);
            } else {
                backupItemText += accounts + " ";
                if (accounts > 1) {
                    backupItemText += Utilities.capitalizeFirstLetter(resources.getString(R.string.textAccounts));
                } else {
                    backupItemText += Utilities.capitalizeFirstLetter(resources.getString(R.string.textAccount));
                }
            }
            backupItemText += ", ";
            backupItemText += lists + " ";
            if (lists > 1) {
                backupItemText += resources.getString(R.string.textLists);
            } else {
                backupItemText += resources.getString(R.string.textList);
            }
            backupItemText += ", ";
            backupItemText += tasks + " ";
            if (tasks > 1) {
                backupItemText += resources.getString(R.string.textTasks);
            } else {
                backupItemText += resources.getString(R.string.textTask);
            }
            backupItemText += "  (" + size + ")";

            holder.nameView.setText(name);
            holder.accountView.setText(backupItemText);


            // Unlike mode 0, backup rows also put the displayed title in info.name.
            info.name = name;
            info.id = holder.id;
            info.position = holder.position;
            info.selected = holder.selected;
            info.synced = holder.synced;

            holder.syncButton.setTag(info);

        } else if (mode == 20) {

            // list selection
            String lName = cursor.getString(cursor.getColumnIndex("ln"));

            holder.nameView.setTextSize(15);
            holder.nameView.setTextColor(textColour);

            holder.nameView.setText(lName);
            holder.accountView.setText("");


            // if we have job details, show number of tasks in backup, number in local version
            int matchStatus = -100;
            // Each detail is read only when the array exists and covers this position; otherwise
            // matchStatus stays -100 and both counts stay empty.
            if (allDetails != null && allDetails.length != 0 && position < allDetails.length)
                matchStatus = allDetails[position][3];
            String backupTasks = "";
            if (allDetails != null && allDetails.length != 0 && position < allDetails.length)
                backupTasks = Integer.toString(allDetails[position][1]);
            String localTaskCount = "";
            if (allDetails != null && allDetails.length != 0 && position < allDetails.length)
                localTaskCount = Integer.toString(allDetails[position][2]);

            String localTaskDetails = resources.getString(R.string.textBackup) + ": " + backupTasks + " " + resources.getString(R.string.textTasks) + ". ";

            // A local count of -100 or an empty count prints textLocalListDoesNotExist; otherwise
            // the local count is added only when matchStatus is below -100. Example: entries 1, 2,
            // 3 as 8, 5, -101 give the backup text with 8 tasks, then the local text with 5 tasks;
            // with status -100 only the backup part is shown.
            if (localTaskCount.equals(Integer.toString(-100)) || (localTaskCount.length() == 0)) {
                localTaskDetails += resources.getString(R.string.textLocalListDoesNotExist);
            } else {
                if (matchStatus < -100) {
                    localTaskDetails += resources.getString(R.string.textLocalListExists) + ": " + localTaskCount + " " + resources.getString(R.string.textTasks);
                }
            }

            // An account name for this position, if present and non-empty, is added on a new line.
            if (accountNameList.length > 0) {

                String accName = "";

                if (position < accountNameList.length)
                    accName = accountNameList[position];
                if (accName != null && (accName.length() != 0)) {
                    localTaskDetails += "\n" + accName;
                }
            }

            holder.accountView.setText(localTaskDetails);
            // Cleared so a recycled row shows no leftover count or 'auto' text.
            holder.completedView.setText("");
            holder.completedView.setVisibility(View.VISIBLE);

            // info.id is not set in this mode, so it keeps the long default of 0.
            info.name = lName;
            info.position = holder.position;
            info.selected = holder.selected;
            info.synced = holder.synced;

            holder.syncButton.setTag(info);
        }

        return row;
    }
}
