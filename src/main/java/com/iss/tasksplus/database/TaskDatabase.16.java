package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import com.iss.tasksplus.RowCursor;
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.Utilities;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Backup housekeeping and task-list queries over the SQLite database held in `database`, with
 * backups kept as zip files in the TasksPlus folder on external storage.
 */
@TargetApi(8)
public final class TaskDatabase
{
    /**
     * Name of SQLite's built-in case-insensitive collation.
     */
    public static String collateNoCase = "NOCASE";
    private SQLiteDatabase database;
    private Context context;

    /**
     * Returns the details packed into the zip's nfo entry name, or null when the file is not a
     * valid zip or zip4j throws a ZipException. When no entry ends in "nfo", slots 0 to 6 stay
     * null and only slot 7 is set.
     */
    public final String[] getBackupFileDetails(File file)
    {
        // details taken from the nfo entry name: 0 - date, 6 - auto backup flag ("1"); 7 - zip comment
        String nfoDetails[] = new String[8];

        try
        {
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(file);
            String password = "";
            if (password.length() != 0)
            {
                zipFile.setPassword(password);
            }
            if (zipFile.isValidZipFile())
            {
                nfoDetails[7] = zipFile.getComment();
                List fileHeaderList = zipFile.getFileHeaders();
                for (int i = 0; i < fileHeaderList.size(); i++)
                {
                    FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);

                    String entryName = fileHeader.getFileName();
                    String details = "* File: " + entryName + " - size = " + entryName.length() + " bytes";

                    String extn = "";
                    // Names of three characters or fewer get an empty extension, so a bare "nfo"
                    // never matches.
                    if (entryName.length() > 3)
                    {
                        extn = entryName.substring(entryName.length() - 3, entryName.length());
                    }

                    details = entryName + " extension = " + extn;

                    if (extn.equals("nfo"))
                    {
                        // the nfo entry name holds the details separated by "-"
                        int indx = 0;

                        String fileNfo = entryName;
                        // The first dash searched for is at index 2 or later, and everything up to
                        // and including it is dropped. For "ab-123-a-b-c-d-e-1.nfo" this leaves
                        // "123-a-b-c-d-e-1.nfo", so slot 0 is "123", slots 1 to 5 are "a" to "e",
                        // and slot 6 is "1".
                        indx = fileNfo.indexOf("-", 2) + 1;

                        fileNfo = fileNfo.substring(indx);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[0] = fileNfo.substring(0, indx);

                        fileNfo = fileNfo.substring(indx + 1);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[1] = fileNfo.substring(0, indx);

                        fileNfo = fileNfo.substring(indx + 1);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[2] = fileNfo.substring(0, indx);

                        fileNfo = fileNfo.substring(indx + 1);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[3] = fileNfo.substring(0, indx);

                        fileNfo = fileNfo.substring(indx + 1);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[4] = fileNfo.substring(0, indx);

                        fileNfo = fileNfo.substring(indx + 1);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[5] = fileNfo.substring(0, indx);

                        // The last field runs from after the sixth dash to before the 4-character
                        // ".nfo" suffix, so "e-1.nfo" gives "1". A name with fewer dashes makes
                        // substring throw, and that exception is not caught here.
                        fileNfo = fileNfo.substring(indx + 1, fileNfo.length() - 4);
                        nfoDetails[6] = fileNfo;
                    }
                }
            }
            else
            {
                String failedSuffix = "--FAILED.bad";
                String filePath = file.getAbsoluteFile().toString();
                String extn = filePath.substring(filePath.length() - 3, filePath.length()).toString();
                String newPath = extn + failedSuffix;

                File f = new File(newPath);
                file.renameTo(f);

                nfoDetails = null;
            }
        }
        catch (ZipException e)
        {
            e.printStackTrace();
            nfoDetails = null;
        }

        return nfoDetails;
    }

    /**
     * Reads one column of the btable row with the given _id as a string, or "" when there is no
     * such row. item goes straight into the SQL text, so it must be a btable column name.
     */
    public final String getBackupItem(long id, String item)
    {
        checkDbState();

        String backupName = "";
        String selectByIdQuery = "SELECT " + item + " FROM btable WHERE _id = " + id;
        Cursor cursor = database.rawQuery(selectByIdQuery, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                backupName = cursor.getString(0);
            }
            cursor.close();
        }

        return backupName;
    }

    /**
     * Same lookup as getBackupItem but read as an int, with -1 when there is no such row.
     */
    public final int getBackupItemValue(long id, String item)
    {
        checkDbState();

        int backupValue = -1;
        String selectByIdQuery = "SELECT " + item + " FROM btable WHERE _id = " + id;
        Cursor cursor = database.rawQuery(selectByIdQuery, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                backupValue = cursor.getInt(0);
            }
            cursor.close();
        }
        return backupValue;
    }

    /**
     * Counts backups whose nfo flag is "1" and deletes the oldest ones while more than maxCount
     * remain. It returns -1 when the folder cannot be listed, is empty, or a delete fails.
     */
    public final int getAutoBackupFileCount(int maxCount)
    {
        checkDbState();
        long startSearchTime = System.currentTimeMillis();

        int autoBackupCount = 0;
        long currentDate = 0;

        File theSDCard = Environment.getExternalStorageDirectory();
        File theFolder = new File(theSDCard, "TasksPlus");

        if (!theFolder.exists())
        {
            theFolder.mkdirs();
        }

        // listFiles returns null when the folder cannot be read, for example if mkdirs above
        // failed.
        File[] filesInFolder = theFolder.listFiles();
        if (filesInFolder == null)
        {
            autoBackupCount = -1;
        }
        else if (filesInFolder.length != 0)
        {
            File logFile = null;
            for (final File file : filesInFolder)
            {
                String entryName = file.getName();
                String extn = "";
                if (entryName.length() > 3)
                {
                    extn = entryName.substring(entryName.length() - 3, entryName.length());
                }

                if (extn.equals("bak") || extn.equals("abk"))
                {
                    // Zero-length files are not opened as zips.
                    if (file.length() > 0)
                    {
                        String[] nfoDetails = getBackupFileDetails(file);
                        if (nfoDetails != null)
                        {
                            if (nfoDetails[6].equals("1"))
                            {
                                autoBackupCount++;
                                // Slot 0 of the details must be a decimal long, since parseLong
                                // throws otherwise.
                                long fileDate = Long.parseLong(nfoDetails[0]);

                                // remember the oldest auto backup
                                if (currentDate == 0 || fileDate < currentDate)
                                {
                                    // currentDate 0 means that no auto backup has been seen yet.
                                    currentDate = fileDate;
                                    logFile = file;
                                }
                            }
                        }
                    }
                }
            }

            while (autoBackupCount > maxCount)
            {
                if (logFile != null)
                {
                    if (logFile.delete())
                    {
                        autoBackupCount--;
                        getAutoBackupFileCount(maxCount);
                    }
                    else
                    {
                        autoBackupCount = -1;
                        break;
                    }
                }
            }
        }
        else
        {
            autoBackupCount = -1;
        }

        return autoBackupCount;
    }

    /**
     * reqCode 201 turns the auto-backup flag of the file named fileName from "1" to "0", and
     * reqCode 202 sets its zip comment to backupComment. The method returns false if the folder is
     * missing, unlistable or empty, or if a zip step fails. Otherwise it returns true, even when
     * no file matched fileName.
     */
    @TargetApi(8)
    public final boolean backupFileFunction(String fileName, int reqCode, String backupComment, int fileCount)
    {
        checkDbState();
        long startSearchTime = System.currentTimeMillis();

        File theSDCard = Environment.getExternalStorageDirectory();
        File theFolder = new File(theSDCard, "TasksPlus");

        if (!theFolder.exists())
        {
            theFolder.mkdirs();
            // A folder created just now holds no backups, so there is nothing to update.
            return false;
        }

        File[] filesInFolder = theFolder.listFiles();
        if (filesInFolder == null)
        {
            return false;
        }

        if (filesInFolder.length != 0)
        {
            for (final File file : filesInFolder)
            {
                String entryName = file.getName();
                String extn = "";
                if (entryName.length() > 3)
                {
                    extn = entryName.substring(entryName.length() - 3, entryName.length());
                }

                if (extn.equals("bak") || extn.equals("abk"))
                {
                    String newFileName = file.getName();
                    if (newFileName.equals(fileName))
                    {
                        if (file.length() > 0)
                        {
                            String[] nfoFile = getBackupFileDetails(file);

                            if (nfoFile != null)
                            {
                                if (reqCode == 201)
                                {
                                    if (nfoFile[6].equals("1"))
                                    {
                                        // rewrite the nfo entry of an auto backup so that its flag becomes "0"
                                        try
                                        {
                                            // The edit is made on a copy in the database
                                            // directory. The original backup is only overwritten
                                            // at the copy-back below, after the new nfo entry has
                                            // been added.
                                            File newZip = context.getDatabasePath("tempNfo.zip");
                                            newZip.createNewFile();
                                            Utilities.copyFile(file, newZip);
                                            String destination = newZip.getParent();

                                            net.lingala.zip4j.core.ZipFile newZipFile = new net.lingala.zip4j.core.ZipFile(newZip);
                                            if (newZipFile.isValidZipFile() == false) return false;
                                            List<?> listFileHeaders = newZipFile.getFileHeaders();
                                            for (int j = 0; j < listFileHeaders.size(); j++)
                                            {
                                                FileHeader fileHeader = (FileHeader) listFileHeaders.get(j);

                                                String fileName_ = fileHeader.getFileName();
                                                String extn_ = "";
                                                if (fileName_.length() > 3)
                                                {
                                                    extn_ = fileName_.substring(fileName_.length() - 3, fileName_.length());
                                                }

                                                if (extn_.equals("nfo"))
                                                {
                                                    String password = "";
                                                    if (password.length() != 0)
                                                    {
                                                        newZipFile.setPassword(password);
                                                    }

                                                    newZipFile.extractFile(fileHeader, destination);
                                                    File checkNfoFile = new File(destination, fileName_);
                                                    if (checkNfoFile.exists())
                                                    {
                                                        String newExtract = "0.nfo";
                                                        // This drops the last 5 characters, the
                                                        // one-character flag plus ".nfo", and appends
                                                        // "0.nfo", so "...-1.nfo" becomes "...-0.nfo". It
                                                        // relies on the flag being exactly one character.
                                                        String newFileExtract = fileName_.substring(0, fileName_.length() - 5);
                                                        newFileExtract = newFileExtract + newExtract;

                                                        File updatedNfoFile = new File(destination, newFileExtract);
                                                        updatedNfoFile.createNewFile();
                                                        checkNfoFile.renameTo(updatedNfoFile);

                                                        // The old entry must be removed before the renamed
                                                        // file is added, or the zip would hold both the "1"
                                                        // and the "0" entry.
                                                        newZipFile.removeFile(fileHeader);

                                                        net.lingala.zip4j.model.ZipParameters parameters = new net.lingala.zip4j.model.ZipParameters();
                                                        String password2 = "";
                                                        if (password2.length() != 0)
                                                        {
                                                            parameters.setPassword(password2);
                                                        }
                                                        newZipFile.addFile(updatedNfoFile, parameters);

                                                        // Copies the edited zip back over the original and
                                                        // then removes the temporary zip and the two
                                                        // extracted nfo files.
                                                        Utilities.copyFile(newZip, file);
                                                        newZip.delete();
                                                        checkNfoFile.delete();
                                                        updatedNfoFile.delete();
                                                    }
                                                }
                                            }
                                        }
                                        catch (IOException e1)
                                        {
                                            return false;
                                        }
                                        catch (ZipException e)
                                        {
                                            e.printStackTrace();
                                            return false;
                                        }
                                    }
                                }
                                else if (reqCode == 202)
                                {
                                    try
                                    {
                                        net.lingala.zip4j.core.ZipFile updatedZipFile = new net.lingala.zip4j.core.ZipFile(file);
                                        if (updatedZipFile.isValidZipFile() == false) return false;

                                        String password = "";
                                        if (password.length() != 0)
                                        {
                                            updatedZipFile.setPassword(password);
                                        }
                                        updatedZipFile.setComment(backupComment);
                                    }
                                    catch (ZipException e)
                                    {
                                        e.printStackTrace();
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns the 0-based position of taskId in the list built by fetchUserSortHideCompleted, or
     * -1 if the task is not in it.
     */
    public final int getPosInListFor_fetchUserSortHideCompleted(long taskId, int listInd, long listId, boolean showCompleted, boolean showHiddenTasks, boolean showMessageTasks, boolean showUpcomingTasks, boolean showParentTasksWithChildren, int searchType, int sortBy, int sortByThenBy)
    {
        checkDbState();
        int requiredPos = -1;

        Cursor sorted = fetchUserSortHideCompleted(listInd, listId, showCompleted, showHiddenTasks, showMessageTasks, showUpcomingTasks, showParentTasksWithChildren, searchType, sortBy, sortByThenBy, -1, -1, -1);

        if (null != sorted)
        {
            int count = sorted.getCount();
            long theId = 0;

            int runningCount = 0;
            while (sorted.moveToNext() && theId != taskId)
            {
                theId = sorted.getLong(0);
                if (theId == taskId)
                {
                    requiredPos = runningCount;
                    break;
                }
                runningCount++;
            }
            sorted.close();
        }

        return requiredPos;
    }

    /**
     * Moves the task at pos one step up or down among its siblings in the shown list. Returns 1
     * when a move was made, 0 when there was nothing to do or the insert failed, and -1 when no
     * cursor was built or pos is not a row.
     */
    public final long moveTaskUpDownInListFor_fetchUserSortHideCompleted(int pos, int listInd, long listId, boolean showCompleted, boolean showHiddenTasks, boolean showMessageTasks, boolean showUpcomingTasks, boolean showParentTasksWithChildren, int searchType, int sortBy, int sortByThenBy, boolean moveUp)
    {
        checkDbState();

        long startSearchTime = System.currentTimeMillis();

        Cursor sorted = fetchUserSortHideCompleted(listInd, listId, showCompleted, showHiddenTasks, showMessageTasks, showUpcomingTasks, showParentTasksWithChildren, searchType, sortBy, sortByThenBy, -1, -1, -1);
        if (null != sorted)
        {
            int count = sorted.getCount();

            if (sorted.moveToPosition(pos))
            {
                long idSrc = sorted.getLong(0);
                String nameSrc = sorted.getString(sorted.getColumnIndex("t_na"));
                int levelSrc = sorted.getInt(sorted.getColumnIndex("l_p"));
                int indentSrc = sorted.getInt(sorted.getColumnIndex("ind"));
                long parentSrc = sorted.getLong(sorted.getColumnIndex("p"));

                if (moveUp)
                {
                    if (pos == 0)
                    {
                        sorted.close();
                        return 0;
                    }
                    else if (pos == 1)
                    {
                        // Row 0 is the only row above, so a root task moves straight to the top.
                        // An indented task at pos 1 is left where it is but still reports 1.
                        if (indentSrc == 0) moveTaskTop(idSrc); // if this is a root-task
                        sorted.close();
                        return 1;
                    }
                    else
                    {
                        // to find out where we will insert, move up the list...

                        sorted.moveToPrevious();

                        long idDst = sorted.getLong(0);
                        String nameDst = sorted.getString(sorted.getColumnIndex("t_na"));
                        int levelDst = sorted.getInt(sorted.getColumnIndex("l_p"));
                        int indentDst = sorted.getInt(sorted.getColumnIndex("ind"));
                        long parentDst = sorted.getLong(sorted.getColumnIndex("p"));

                        if (indentSrc > indentDst)
                        {
                            // the previous task is this task's parent, so there is no move
                            sorted.close();
                            return 0;
                        }
                        else if (indentSrc == indentDst)
                        {
                            // insert before the previous task
                            if (insertTaskBeforePos(listId, levelSrc, levelDst, indentDst, parentDst, false))
                            {
                                sorted.close();
                                return 1;
                            }
                            sorted.close();
                            return 0;

                        }
                        else if (indentSrc < indentDst)
                        {
                            // move up past the deeper tasks
                            while (sorted.moveToPrevious())
                            {
                                // indentDst holds the row read on the previous step. The loop
                                // therefore stops with the values of the nearest earlier row whose
                                // indent is not deeper than the source, or of row 0 if none is
                                // found.
                                if (indentSrc < indentDst)
                                {
                                    idDst = sorted.getLong(0);
                                    nameDst = sorted.getString(sorted.getColumnIndex("t_na"));
                                    levelDst = sorted.getInt(sorted.getColumnIndex("l_p"));
                                    indentDst = sorted.getInt(sorted.getColumnIndex("ind"));
                                    parentDst = sorted.getLong(sorted.getColumnIndex("p"));
                                }
                                else break;
                            }
                            if (insertTaskBeforePos(listId, levelSrc, levelDst, indentDst, parentDst, false))
                            {
                                sorted.close();
                                return 1;
                            }
                            sorted.close();
                            return 0;

                        }
                    }
                }
                else    // move down
                {
                    // The last row cannot move down.
                    if (pos >= count - 1)
                    {
                        sorted.close();
                        return 0;
                    }
                    else
                    {
                        // the following tasks with the same parent and indent as this task
                        Cursor sorted2 = fetchUserSortHideCompleted(listInd, listId, showCompleted, showHiddenTasks, showMessageTasks, showUpcomingTasks, showParentTasksWithChildren, searchType, sortBy, sortByThenBy, pos, parentSrc, indentSrc);
                        if (null != sorted2)
                        {
                            if (sorted2.moveToFirst())
                            {
                                long idDst = sorted2.getLong(0);
                                sorted2.getLong(4);
                                sorted2.getInt(5);
                                sorted2.getInt(sorted2.getColumnIndex("ind"));
                                sorted2.getString(sorted2.getColumnIndex("t_na"));
                                sorted2.getLong(sorted2.getColumnIndex("p"));

                                int numberOfParents = sorted2.getCount();

                                // With two following siblings, inserting before the second one
                                // places this task just after the first.
                                if (numberOfParents >= 2)
                                {
                                    // insert before the second following sibling
                                    sorted2.moveToNext();

                                    sorted2.getLong(0);
                                    sorted2.getLong(4);
                                    int levelDst = sorted2.getInt(5);
                                    sorted2.getInt(sorted2.getColumnIndex("ind"));
                                    sorted2.getString(sorted2.getColumnIndex("t_na"));
                                    sorted2.getLong(sorted2.getColumnIndex("p"));

                                    if (insertTaskBeforePos(listId, levelSrc, levelDst, indentSrc, parentSrc, false))
                                    {
                                        sorted.close();

                                        sorted2.close();
                                        return 1;
                                    }
                                    sorted.close();

                                    sorted2.close();
                                    return 0;
                                }

                                // only one following sibling: if its children end the list, move to the bottom
                                if (getLastChildPosOf(idDst) == (count - 1))
                                {
                                    moveTaskBottom(idSrc);
                                    setTaskParentAndIndent(idSrc, parentSrc, indentSrc);

                                    sorted.close();
                                    sorted2.close();
                                    return 1;
                                }
                                sorted.close();
                                return 1;
                            }

                            sorted2.close();
                            return 0;
                        }
                        return 0;
                    }
                }
            }
            sorted.close();
        }

        return -1;
    }

    /**
     * Builds an in-memory cursor from every task row. A row is shown when it is not completed and
     * its parent is not hidden, or always when showHiddenTasks is set. With requiredPos,
     * requiredParent and requiredIndent all 0 or more, it instead returns up to two later sibling
     * rows for the move-down step.
     */
    public final Cursor fetchUserSortHideCompleted(int listInd, long listId, boolean showCompleted, boolean showHiddenTasks, boolean showMessageTasks, boolean showUpcomingTasks, boolean showParentTasksWithChildren, int searchType, int sortBy, int sortByThenBy, int requiredPos, long requiredParent, int requiredIndent)
    {
        checkDbState();

        long startSearchTime = System.currentTimeMillis();

        Cursor s2 = fetchAllTasksSortByThenBy(0, -1, listId, true, true, true, -1, true, 0, false, 0, false, false);
        if (s2 != null)
        {
            int numS2Items = s2.getCount();

            int[] size = new int[2];
            size[0] = numS2Items;

            RowCursor mCursor = new RowCursor(ColumnConstants.enumColumnNames);
            Object newRow[] = new Object[ColumnConstants.enumColumnNames.length];
            size[1] = ColumnConstants.enumColumnNames.length;

            // One slot per source row, so sci can never pass the array length.
            Object[][] sCursor = (Object[][]) Array.newInstance(Object.class, size);

            StringBuilder extraInfo = new StringBuilder();

            // ids of hidden tasks, mapped to their completion date
            HashMap<Long, Long> mapToCheckIfIdIsChild = new HashMap<Long, Long>();
            // ids of shown tasks, mapped to their position in the full list
            HashMap<Long, Integer> mapToCheckIfTaskIdAlsoDone = new HashMap<Long, Integer>();

            int rowIndex = 0;
            int mci = 0;
            int sci = 0;

            while (s2.moveToNext())
            {
                long idSrc = s2.getLong(0);
                String nameSrc = s2.getString(s2.getColumnIndex("t_na"));
                boolean bDone = s2.getInt(s2.getColumnIndex("co")) == 1;
                long llDate = s2.getLong(s2.getColumnIndex("c_d"));
                long llParent = s2.getLong(s2.getColumnIndex("p"));
                int iIndent = s2.getInt(s2.getColumnIndex("ind"));

                // a task is shown if it is not completed and its parent is not hidden
                if ((!bDone && mapToCheckIfIdIsChild.get(llParent) == null) || showHiddenTasks)
                {
                    newRow[0] = idSrc;
                    newRow[1] = s2.getLong(1);
                    newRow[2] = s2.getString(2);
                    newRow[3] = s2.getString(3);
                    newRow[4] = s2.getLong(4);
                    newRow[5] = s2.getInt(5);
                    newRow[6] = s2.getInt(6);
                    newRow[7] = s2.getLong(7);
                    newRow[8] = s2.getInt(8);
                    newRow[9] = s2.getInt(9);
                    newRow[10] = s2.getLong(10);
                    newRow[11] = s2.getInt(11);
                    newRow[12] = s2.getInt(12);
                    newRow[13] = s2.getInt(13);
                    newRow[14] = s2.getInt(14);
                    newRow[15] = s2.getInt(15);
                    newRow[16] = s2.getInt(16);
                    newRow[17] = s2.getLong(17);
                    newRow[18] = s2.getInt(18);
                    newRow[19] = s2.getLong(19);
                    newRow[20] = s2.getInt(20);
                    newRow[21] = s2.getLong(21);
                    newRow[22] = s2.getLong(22);
                    // Shown rows keep their index in the full list in column 23, while hidden rows
                    // get -1 there.
                    newRow[23] = rowIndex;              // position in the full list
                    newRow[24] = s2.getInt(24);
                    newRow[25] = s2.getLong(25);
                    newRow[26] = 0;
                    newRow[27] = 0;

                    mapToCheckIfTaskIdAlsoDone.put(idSrc, rowIndex);

                    // Only rows whose column 24 is 0 go into the result. Other shown rows still
                    // advance mci.
                    if (s2.getInt(24) == 0)
                    {
                        if ((requiredPos >= 0) && (requiredParent >= 0) && (requiredIndent >= 0))
                        {
                            boolean sameParent = newRow[21].equals(requiredParent);
                            // collect the first two tasks after requiredPos with the required parent and indent
                            if (mci > requiredPos && sameParent && (Integer) newRow[13] == Integer.valueOf(requiredIndent))
                            {
                                mCursor.addRow(newRow);
                                if (mCursor.getCount() == 2)
                                {
                                    // Enough to tell "one following sibling" from "two or more".
                                    // The caller relies on this count.
                                    return mCursor;
                                }
                            }
                        }
                        else mCursor.addRow(newRow);
                    }

                    mci++;
                }
                else
                {
                    // Hidden rows are kept only when sortBy is 1: all of them when sortByThenBy is
                    // 0, and only the first when it is 1.
                    if (sortBy == 1 && sortByThenBy == 0)
                    {
                        sCursor[sci][0] = idSrc;
                        sCursor[sci][1] = s2.getLong(1);
                        sCursor[sci][2] = s2.getString(2);
                        sCursor[sci][3] = s2.getString(3);
                        sCursor[sci][4] = s2.getLong(4);
                        sCursor[sci][5] = s2.getInt(5);
                        sCursor[sci][6] = s2.getInt(6);

                        // Column 27 is the inverse of column 6: 1 when column 6 is 0, otherwise 0.
                        if (s2.getInt(6) == 0) sCursor[sci][27] = 1;
                        else sCursor[sci][27] = 0;

                        sCursor[sci][7] = s2.getLong(7);
                        sCursor[sci][8] = s2.getInt(8);
                        sCursor[sci][9] = s2.getInt(9);
                        sCursor[sci][10] = s2.getLong(10);
                        sCursor[sci][11] = s2.getInt(11);
                        sCursor[sci][12] = s2.getInt(12);
                        // Hidden rows are stored with indent 0 rather than their real indent.
                        sCursor[sci][13] = 0;
                        sCursor[sci][14] = s2.getInt(14);
                        sCursor[sci][15] = s2.getInt(15);
                        sCursor[sci][16] = s2.getInt(16);
                        sCursor[sci][17] = s2.getLong(17);
                        sCursor[sci][18] = s2.getInt(18);
                        sCursor[sci][19] = s2.getLong(19);
                        sCursor[sci][20] = s2.getInt(20);
                        sCursor[sci][21] = s2.getLong(21);
                        sCursor[sci][22] = s2.getLong(22);
                        sCursor[sci][24] = s2.getInt(24);

                        // A null in column 25 becomes 0L, so the row never holds null there.
                        if (s2.isNull(25))
                        {
                            sCursor[sci][25] = 0L;
                        }
                        else sCursor[sci][25] = s2.getLong(25);

                        sCursor[sci][23] = -1;
                        sCursor[sci][26] = 0;
                    }
                    else if (sortBy == 1 && sortByThenBy == 1 && sci == 0)
                    {
                        sCursor[sci][0] = idSrc;
                        sCursor[sci][1] = s2.getLong(1);
                        sCursor[sci][2] = s2.getString(2);
                        sCursor[sci][3] = s2.getString(3);
                        sCursor[sci][4] = s2.getLong(4);
                        sCursor[sci][5] = s2.getInt(5);
                        sCursor[sci][6] = 1;
                        sCursor[sci][6] = s2.getInt(6);

                        if (s2.getInt(6) == 0) sCursor[sci][27] = 1;
                        else sCursor[sci][27] = 0;

                        sCursor[sci][7] = s2.getLong(7);
                        sCursor[sci][8] = s2.getInt(8);
                        sCursor[sci][9] = s2.getInt(9);
                        sCursor[sci][10] = s2.getLong(10);
                        sCursor[sci][11] = s2.getInt(11);
                        sCursor[sci][12] = s2.getInt(12);
                        sCursor[sci][13] = 0;
                        sCursor[sci][14] = s2.getInt(14);
                        sCursor[sci][15] = s2.getInt(15);
                        sCursor[sci][16] = s2.getInt(16);
                        sCursor[sci][17] = s2.getLong(17);
                        sCursor[sci][18] = s2.getInt(18);
                        sCursor[sci][19] = s2.getLong(19);
                        sCursor[sci][20] = s2.getInt(20);
                        sCursor[sci][21] = s2.getLong(21);
                        sCursor[sci][22] = s2.getLong(22);
                        sCursor[sci][24] = s2.getInt(24);
                        sCursor[sci][25] = 0L;
                        sCursor[sci][23] = -1;
                        sCursor[sci][26] = 0;
                    }

                    mapToCheckIfIdIsChild.put(idSrc, llDate);
                    sci++;
                }

                rowIndex++;
            }

            // The sibling search returns here even with fewer than two rows, and the caller checks
            // the count.
            if ((requiredPos >= 0) && (requiredParent >= 0) && (requiredIndent >= 0))
            {
                return mCursor;
            }
            else if (sci > 0)
            {
                if (sortBy == 1)
                {
                    if (sortByThenBy == 0)
                    {
                        Arrays.sort(sCursor, new RowLongDescComparator(this));

                        // The hidden-row count is stored only in the first row, column 26.
                        sCursor[0][26] = sci;   // total_records

                        for (int i = 0; i < sci; i++)
                        {
                            mCursor.addRow(sCursor[i]);
                        }
                    }
                    else if (sortByThenBy == 1)
                    {
                        sCursor[0][26] = sci;   // total_records

                        mCursor.addRow(sCursor[0]);
                    }
                }
            }

            return mCursor;
        }

        return null;
    }

}
