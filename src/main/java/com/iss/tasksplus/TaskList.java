/*
 * Holds one task list's settings (name, position, sort keys, sync and account links, display
 * filters) and carries them between Android components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, and each boolean travels as a
 * one-element array, so the two methods must always change together. setFromBackup fills this
 * object from a list read from the database, and can clear account links, stamp a new modification
 * time or give the copy a fresh random UUID. The remaining methods are plain accessors, apart from
 * the two sort setters that shift their value by 10.
 */
package com.iss.tasksplus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class TaskList implements Parcelable 
{
	/**
	 * Android finds this static field by name when it rebuilds parcelled objects; the instance it
	 * holds is a TaskListCreator.
	 */
	public static final Parcelable.Creator CREATOR = new TaskListCreator();

	private long listId = 0;
	private int position = 0;
	private String name = "New List";
	private int sortBy = 0;
	private int thenBy = 0;
	/**
	 * Milliseconds since the epoch, so a list built with the no-argument constructor is stamped
	 * with its creation time.
	 */
	private long lastModified = System.currentTimeMillis();
	private String googleListId = "";
	private boolean deleted = false;
	private long lastSuccessfulSync = 0;
	private boolean hidden = false;
	private boolean noSync = false;
	private long localAccount = 0;
	private String googleAccount = "";
	private long defaultList = 0;
	private int colour = 0;
	private int currentMode = 0;
	private int agenda = 1;
	private int sortParents = 0;
	private long tasksPlusId = 0;
	private String tasksPlusUuid = "";
	private boolean showAnytime = true;
	private boolean showCompleted = true;
	private boolean showOverdue = true;
	private int minimumPriority = 0;
	/**
	 * These three start at -1 rather than 0, and a Parcel round trip keeps whatever value they
	 * hold.
	 */
	private int subtaskDepth = -1;
	private int daysPrevious = -1;
	private int daysFuture = -1;
	/**
	 * Neither pendingSync nor remoteRevision is written to or read from a Parcel, so an
	 * unparcelled object keeps these initial values.
	 */
	private long pendingSync = 0;
	private long remoteRevision = -1;
	private int deleteTasksOnSync = 0;
	/**
	 * No initializer, so both start at Java's default of 0.
	 */
	private int completedAtBottom;
	private int favouritePosition;
		
	public TaskList()
	{
	}
		
	/**
	 * Reads values in the same sequence that writeToParcel writes them; reading one field out of
	 * turn would shift every later field onto the wrong value.
	 */
	public TaskList(Parcel in)
	{
		this.listId = in.readLong();
		this.position = in.readInt();
		this.name = in.readString();
		this.sortBy = in.readInt();
		this.thenBy = in.readInt();
		this.lastModified = in.readLong();
		this.googleListId = in.readString();
		// Parcel.readBooleanArray needs an array whose length matches the length that was written,
		// which is 1 here, or it throws.
		boolean[] deletedArray = new boolean[1];
		in.readBooleanArray(deletedArray);
		this.deleted = deletedArray[0];
		this.lastSuccessfulSync = in.readLong();
		boolean[] hiddenArray = new boolean[1];
		in.readBooleanArray(hiddenArray);
		this.hidden = hiddenArray[0];
		boolean[] noSyncArray = new boolean[1];
		in.readBooleanArray(noSyncArray);
		this.noSync = noSyncArray[0];
		this.localAccount = in.readLong();
		this.googleAccount = in.readString();
		this.defaultList = in.readLong();
		this.colour = in.readInt();
		this.currentMode = in.readInt();
		this.agenda = in.readInt();
		this.sortParents = in.readInt();
		this.tasksPlusId = in.readLong();
		this.tasksPlusUuid = in.readString();
		boolean[] showAnytimeArray = new boolean[1];
		in.readBooleanArray(showAnytimeArray);
		this.showAnytime = showAnytimeArray[0];
		boolean[] showCompletedArray = new boolean[1];
		in.readBooleanArray(showCompletedArray);
		this.showCompleted = showCompletedArray[0];
		boolean[] showOverdueArray = new boolean[1];
		in.readBooleanArray(showOverdueArray);
		this.showOverdue = showOverdueArray[0];
		this.minimumPriority = in.readInt();
		this.subtaskDepth = in.readInt();
		this.daysPrevious = in.readInt();
		this.daysFuture = in.readInt();
		this.deleteTasksOnSync = in.readInt();
		this.completedAtBottom = in.readInt();
		this.favouritePosition = in.readInt();
	}
	
	/**
	 * Fields from showAnytime through favouritePosition are not copied, so they keep this object's
	 * current values. listId, position, name, sort keys, flags, colour and mode always come from
	 * listFromDB.
	 */
	public void setFromBackup(TaskList listFromDB, boolean newUuid, boolean removeAccountInfo, boolean setLastModified)
	{
		this.listId = listFromDB.getId();
		this.position = listFromDB.getPosition();
		this.name = listFromDB.getName();
		this.sortBy = listFromDB.getSortBy();
		this.thenBy = listFromDB.getThenBy();
		// With setLastModified true, the copy looks newly changed (current time); otherwise it
		// keeps the time stored in the database.
		if (setLastModified)
			this.lastModified = System.currentTimeMillis();
		else
			this.lastModified = listFromDB.getLastModified();
		// removeAccountInfo clears googleListId, localAccount and googleAccount, and also clears
		// tasksPlusUuid unless a new UUID is requested.
		if (removeAccountInfo)
			this.googleListId = "";
		else
			this.googleListId = listFromDB.getGoogleListId();
		this.deleted = listFromDB.isDeleted();
		this.lastSuccessfulSync= listFromDB.getLastSuccessfulSync();
		this.hidden = listFromDB.isHidden();
		this.noSync = listFromDB.isNoSync();
		if (removeAccountInfo)
			this.localAccount = 0;
		else
			this.localAccount = listFromDB.getLocalAccount();
		if (removeAccountInfo)
			this.googleAccount = "";
		else 
			googleAccount = listFromDB.getGoogleAccount();
		this.defaultList = listFromDB.getDefaultList();
		this.colour = listFromDB.getColour();
		this.currentMode = listFromDB.getCurrentMode();
		this.agenda = listFromDB.getAgenda();
		this.sortParents = listFromDB.getSortParents();
		this.tasksPlusId = listFromDB.getTasksPlus_ID();
		// newUuid wins over removeAccountInfo: with both true, tasksPlusUuid becomes a fresh
		// random value, not "".
		if (newUuid)
		{
			// The canonical string form of a random UUID is 36 characters: 32 hex digits and 4
			// dashes.
			String newUniqueListID = UUID.randomUUID().toString();
			String logMessage = "uniqueID = '" + newUniqueListID + "' - length = " + newUniqueListID.length();
			this.tasksPlusUuid = newUniqueListID;
		}
		else
		{
			if (removeAccountInfo)
				this.tasksPlusUuid = "";
			else
				this.tasksPlusUuid = listFromDB.getTasksPlus_UUID();
		}
	}
	
	/**
	 * flags is not used to change what is written. The write order here is the contract that the
	 * Parcel constructor reads back.
	 */
	public void writeToParcel(Parcel dest, int flags) 
	{
		String LOGTAG = "writeToParcel";
		String logMessage = LOGTAG + flags;
		
		dest.writeLong(listId);
		dest.writeInt(position);
		dest.writeString(name);
		dest.writeInt(sortBy);
		dest.writeInt(thenBy);
		dest.writeLong(lastModified);
		dest.writeString(googleListId);
		// Written as a length-prefixed array of one, matching readBooleanArray with a one-element
		// array on the read side.
		dest.writeBooleanArray(new boolean[]{deleted});
		dest.writeLong(lastSuccessfulSync);
		dest.writeBooleanArray(new boolean[]{hidden});
		dest.writeBooleanArray(new boolean[]{noSync});
		dest.writeLong(localAccount);
		dest.writeString(googleAccount);
		dest.writeLong(defaultList);
		dest.writeInt(colour);
		dest.writeInt(currentMode);
		dest.writeInt(agenda);
		dest.writeInt(sortParents);
		dest.writeLong(tasksPlusId);
		dest.writeString(tasksPlusUuid);
		dest.writeBooleanArray(new boolean[]{showAnytime});
		dest.writeBooleanArray(new boolean[]{showCompleted});
		dest.writeBooleanArray(new boolean[]{showOverdue});
		dest.writeInt(minimumPriority);
		dest.writeInt(subtaskDepth);
		dest.writeInt(daysPrevious);
		dest.writeInt(daysFuture);
		dest.writeInt(deleteTasksOnSync);
		dest.writeInt(completedAtBottom);
		dest.writeInt(favouritePosition);
	}
		
	public long getId()
	{
		return listId;
	}

	public int getPosition()
	{
		return position;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getSortBy()
	{
		return this.sortBy;
	}
	
	public int getThenBy()
	{
		return thenBy;
	}
	
	public long getLastModified()
	{
		return lastModified;
	}
	
	public String getGoogleListId()
	{
		return this.googleListId;
	}
	
	public boolean isDeleted()
	{
		return this.deleted;
	}
	
	public long getLastSuccessfulSync()
	{
		return this.lastSuccessfulSync;
	}
	
	public boolean isHidden()
	{
		return this.hidden;
	}
	
	public boolean isNoSync()
	{
		return this.noSync;
	}
	
	public long getLocalAccount()
	{
		return this.localAccount;
	}
	
	public String getGoogleAccount()
	{
		return this.googleAccount;
	}
	
	public long getDefaultList()
	{
		return this.defaultList;
	}

	public int getColour()
	{
		return this.colour;
	}

	public int getCurrentMode()
	{
		return this.currentMode;
	}
	
	public void setPosition(int position)
	{
		this.position = position;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setSortBy(int sortBy)
	{
		this.sortBy = sortBy;
	}
	
	public void setThenBy(int thenBy)
	{
		this.thenBy = thenBy;
	}
	
	/**
	 * Shifts the value across the 10 boundary: (3, false) gives 13, (13, true) gives 3, and (13,
	 * false) and (3, true) stay unchanged. An exact 10 passes through unchanged with either flag.
	 */
	public void setSortBy(int sortBy, boolean invert)
	{
		if (sortBy < 10 && invert == false)
			sortBy += 10;
		else if (sortBy > 10 && invert == true)
			sortBy -= 10;
		
		this.sortBy = sortBy;
	}
	
	/**
	 * Same shift as setSortBy(int, boolean): (4, false) gives 14, (14, true) gives 4, and 10 is
	 * never changed.
	 */
	public void setThenBy(int thenBy, boolean invert)
	{
		if (thenBy < 10 && invert == false)
			thenBy += 10;
		else if (thenBy > 10 && invert == true)
			thenBy -= 10;
		
		this.thenBy = thenBy;
	}
	
	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}
	
	public void setGoogleListId(String googleListId)
	{
		this.googleListId = googleListId;
	}
	
	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}
	
	public void setLastSuccessfulSync(long lastSuccessfulSync)
	{
		this.lastSuccessfulSync = lastSuccessfulSync;
	}
	
	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}
	
	public void setNoSync(boolean noSync)
	{
		this.noSync = noSync;
	}
	
	public void setLocalAccount(long localAccount)
	{
		this.localAccount = localAccount;
	}
	
	public void setGoogleAccount(String googleAccount)
	{
		this.googleAccount = googleAccount;
	}

	public void setDefaultList(long defaultList)
	{
		this.defaultList = defaultList;
	}

	public void setColour(int colour)
	{
		this.colour = colour;
	}
	
	public void setCurrentMode(int currentMode)
	{
		this.currentMode = currentMode;
	}
	
	public void setAgenda(int agenda)
	{
		this.agenda = agenda;
	}
	
	public int getAgenda()
	{
		return this.agenda;
	}

	/**
	 * 0 tells Android that the parcel holds no file descriptors or other special objects.
	 */
	public int describeContents() 
	{
		return 0;
	}
	
	public void setSortParents(int sortParents)
	{
		this.sortParents = sortParents;
	}
	
	public int getSortParents()
	{
		return this.sortParents;
	}
	
	public void setTasksPlus_ID(long tasksPlusId)
    {
        this.tasksPlusId = tasksPlusId;
    }

    public long getTasksPlus_ID()
    {
        return this.tasksPlusId;
    }

    public void setTasksPlus_UUID(String tasksPlusUuid)
    {
        this.tasksPlusUuid = tasksPlusUuid;
    }

    public String getTasksPlus_UUID()
    {
        return this.tasksPlusUuid;
    }
    
    public boolean isShowAnytime()
	{
		return showAnytime;
	}

	public void setShowAnytime(boolean showAnytime)
	{
		this.showAnytime = showAnytime;
	}

	public boolean isShowCompleted()
	{
		return showCompleted;
	}

	public void setShowCompleted(boolean showCompleted)
	{
		this.showCompleted = showCompleted;
	}

	public boolean isShowOverdue()
	{
		return showOverdue;
	}

	public void setShowOverdue(boolean showOverdue)
	{
		this.showOverdue = showOverdue;
	}

	public int getMinimumPriority()
	{
		return minimumPriority;
	}

	public void setMinimumPriority(int minimumPriority)
	{
		this.minimumPriority = minimumPriority;
	}

	public int getSubtaskDepth()
	{
		return subtaskDepth;
	}

	public void setSubtaskDepth(int subtaskDepth)
	{
		this.subtaskDepth = subtaskDepth;
	}

	public int getDaysPrevious()
	{
		return daysPrevious;
	}

	public void setDaysPrevious(int daysPrevious)
	{
		this.daysPrevious = daysPrevious;
	}

	public int getDaysFuture()
	{
		return daysFuture;
	}

	public void setDaysFuture(int daysFuture)
	{
		this.daysFuture = daysFuture;
	}
	public void setDeleteTasksOnSync(int deleteTasksOnSync)
	{
		this.deleteTasksOnSync = deleteTasksOnSync;
	}
	public int getDeleteTasksOnSync()
	{
		return this.deleteTasksOnSync;
	}

	public void setCompletedAtBottom(int completedAtBottom) {
		this.completedAtBottom = completedAtBottom;
	}

	public int getCompletedAtBottom() {
		return completedAtBottom;
	}

	public void setFavouritePosition(int favouritePosition) {
		this.favouritePosition = favouritePosition;
	}

}
