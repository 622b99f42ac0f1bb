/*
 * Holds one to-do item's state: text, owning list, due date, reminder and alarm state, repeat
 * setting and tree position. It moves between Android components as a Parcelable. Both regular
 * constructors stamp the creation time and reuse it as the initial id. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them. The alarm setters keep alarmState,
 * useReminder and taskAlarmId consistent. The due-date helpers snap all-day dates (dueTimeType 2)
 * to 23:59:59.000 of their day in the default time zone.
 */
package com.iss.tasksplus;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.TimeFormatException;

import com.iss.tasksplus.utility.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Class for task objects.
 */

public class Task implements Parcelable {

    /**
     * Android looks up a public static CREATOR on every Parcelable to rebuild instances from a
     * Parcel; the field is declared with the raw Creator type.
     */
    public static final Parcelable.Creator CREATOR = new TaskCreator();

    // ************************
    // MEMBER STATIC DATA
    // ************************
	
	public static final String[] alarmStateNames = {"DISMISSED", "OFF", "SCHEDULED", "FIRED", "SNOOZING", "DISMISSED_UNTIL_NEXT_OCC"};

    // ************************
    // MEMBER DATA
    // ************************

	private int agenda;
	private String associatedListsString;
	private int collapsed;
	private long completedDate;
	private int deleted;
	/**
	 * Codes the shown code uses: 1 means a due time is set (isUseDueTime), 2 marks an all-day date
	 * snapped to 23:59:59, and 0 is the constructors' default.
	 */
	private int dueTimeType;
	/**
	 * Starts as the creation timestamp in both regular constructors, so it is a millisecond value
	 * until setId replaces it.
	 */
	private long id;
	private boolean hidden;
	private boolean moveflag;
	private String linkedGTaskId;
	private int indent;
	private boolean useDueDate;
	private int parentType;
	private int priority;
	private boolean useReminder; 
	private boolean completed;
	private long startDate;
	private long dueDate;
	private long lastModified;
	private String taskName; 
	private String taskNotes;
	/**
	 * setAlarmState treats 0 and -1 as off and 1 and 3 as on. clearForCopy lowers any state of 2
	 * or above to 1.
	 */
	private int alarmState;
	private long ownerList;   // ID of the owner task list
	private int listPosition;
	private long taskAlarmId;
	private long parentId;
	private long reminderId;
	private long reminder;
	private long linkedList;
	private long repeatId;
	private long timeAfterSnooze;
	/**
	 * The no-argument constructor never assigns this field, so it keeps Java's default of 0.
	 */
	private long timeAfterAutoSnooze;
	private long rootParent;
	/**
	 * Serves as both the on/off flag (any value above 0 means repeating) and the repeat type
	 * returned by getRepeatType.
	 */
	private int useRepeat;
	private int reminderType;
    
    // ------------------------
    // MAIN CONSTRUCTOR
    // ------------------------    
    public Task() {
    	
    	// Must run before the id assignment further down, which copies lastModified; without it
    	// the id would be 0.
    	stamp();

    	this.taskName = "";
    	this.taskNotes = "";
    	this.ownerList = 0;
    	this.listPosition = 0;
    	this.completed = false;
    	this.useReminder = false;
    	this.useDueDate = false;
    	// dueDate is still 0 at this point, so setDueTimeType skips its all-day branch and just
    	// stores 0.
    	setDueTimeType(0);
    	this.taskAlarmId = 0;

    	this.parentId = 0;
    	this.indent = 0;
    	this.moveflag = false;
    	this.alarmState = 0;
    	this.dueDate = 0;
    	// The start date defaults to the moment the task is constructed.
    	this.startDate = System.currentTimeMillis();
    	this.reminder = 0;
    	this.priority = 0;
    	this.completedDate = 0;
    	this.deleted = 0;
    	this.linkedGTaskId = "";
    	this.collapsed = 0;
    	this.parentType = 0;
    	this.linkedList = 0;
    	this.repeatId = 0;
    	this.reminderId = 0;
    	this.useRepeat = 0;
    	// The id equals the creation time in milliseconds until the caller assigns a real one.
    	this.id = this.getLastModified();
    	this.timeAfterSnooze = 0;
    	// New tasks default to reminderType 1 and agenda 1, and setFrom also resets agenda to 1.
    	this.reminderType = 1;
    	this.rootParent = 0;
    	this.hidden = false;
    	this.agenda = 1;
    	this.associatedListsString = "";
    }
    
    // ------------------------
    // CONSTRUCTOR
    // ------------------------
    public Task(long taskListId, 
    		    String gid, 
    		    String name, 
    		    String notes,
    		    boolean completed, 
    		    long completedDate,
    		    String duedate) 
    {
    	// Title,internal Listid,Notes,iscompleted,completiondate,duedate, gid?

     	stamp();
    	
    	this.linkedGTaskId = gid;
    	this.taskName = name;
    	this.taskNotes = notes;
    	this.ownerList = taskListId;
    	
    	this.completed = completed;
    	// completedDate is only taken when completed is true; otherwise it keeps Java's default of
    	// 0.
    	if (completed == true) {
    		this.completedDate = completedDate;	
    	}
    	// Cleared before parsing so that a failed parse leaves no due date.
    	this.dueDate = 0;

    	// duedate must be non-null. On success the parser sets useDueDate to true and dueTimeType
    	// to 2, overriding the false assigned just below. On a parse failure useDueDate stays
    	// false and dueTimeType keeps its default of 0.
    	if (duedate.length() > 0) {
    		this.useDueDate = false;
    		this.setDueDateGTaskFormatNew(duedate);
    	}
    	else {
    		this.useDueDate = false;
    		// With dueDate at 0 this stores type 0 directly.
    		this.setDueTimeType(0);
    	}
        this.listPosition = 0;
        this.useReminder = false;
        this.taskAlarmId = 0;   // 0 == unused state.
    	this.parentId = 0;
    	this.indent = 0;
    	this.moveflag = false;
    	this.alarmState = 0;
    	this.startDate = System.currentTimeMillis();
    	this.reminder = 0;
    	this.priority = 0;
    	this.deleted = 0;
    	this.collapsed = 0;
    	this.parentType = 0;
    	this.linkedList = 0;
    	this.repeatId = 0;
    	this.reminderId = 0;
    	this.useRepeat = 0;
    	this.id = this.getLastModified();	// For all newly-created localTasks, use currentTime as initial id, until explicitly set.
    	this.timeAfterSnooze = 0;
    	this.reminderType = 1;
    	this.rootParent = 0;
    	this.hidden = false;
    	this.agenda = 1;
    	this.associatedListsString = "";
    	this.timeAfterAutoSnooze = 0;
    }
    
    // ------------------------
    // -- Using data from EXISTING Task object to set data in self.
    // ------------------------

    public void setFrom(Task other) {
		
    	// Fields are assigned directly, bypassing setters, so no all-day normalisation or alarm-id
    	// clearing runs. Strings are shared by reference.
    	this.id                 = other.getId();
    	this.lastModified 		= other.getLastModified();
	   	this.taskName 			= other.getTaskName();
	   	this.taskNotes 			= other.getTaskNotes();
	   	this.ownerList 			= other.getOwnerList();
	   	this.listPosition 		= other.getListPosition();
	   	this.completed 			= other.isCompleted();
	   	this.useReminder  		= other.isUseReminder();
	   	this.useDueDate 		= other.isUseDueDate();
	   	this.dueTimeType 		= other.getDueTimeType();
	   	this.taskAlarmId 		= other.getTaskAlarmId();
	   	this.parentId 			= other.getParentId();
	   	this.indent 			= other.getIndent();
	   	this.moveflag 			= other.isMoveflag();
	   	this.alarmState 		= other.getAlarmState();
	   	this.dueDate  			= other.getDueDateLong();
	   	this.startDate 			= other.getStartDateLong();
	   	this.reminder 			= other.getReminderLong();
	   	this.priority 			= other.getPriority();
	   	this.completedDate 		= other.getCompletedDate();
	   	this.deleted 			= other.getDeleted();
	   	this.linkedGTaskId 		= other.getLinked_GTaskId();
	   	this.collapsed 			= other.getCollapsed();
	   	this.parentType 		= other.getParentType();
	   	this.linkedList 		= other.getLinkedList();
	   	this.repeatId 			= other.getRepeatId();
	   	this.reminderId 		= other.getReminderId();
	   	this.useRepeat 			= other.getUseRepeat();
	   	this.timeAfterSnooze 	= other.getTimeAfterSnooze();
	   	this.timeAfterAutoSnooze = other.getTimeAfterAutoSnooze();
	   	this.reminderType 		= other.getReminderType();
	   	// These four fields are not copied from other; they are reset to the constructor defaults.
	   	this.rootParent 		= 0;
	   	this.hidden 			= false;
	   	this.agenda 			= 1;
	   	this.associatedListsString = "";
	   	
	}
    
    /**
     * Prepares a duplicate by dropping the linked sync id and lowering alarm states.
     */
    public void clearForCopy() {

    	this.setLinked_GTaskId("");
    	// States 2 and above drop to 1 through setAlarmState, which also sets useReminder to true.
    	// States 0, 1 and negative values are left as they are.
    	if (this.getAlarmState() >= 2) {
    		this.setAlarmState(1);
    	}
    }

    //**************************************
    public Task(Parcel in) {
    	
        // Reads must mirror writeToParcel field for field. Adding, removing or reordering a field
        // on one side only shifts every later value.
        this.id = in.readLong();
        this.lastModified = in.readLong();
        this.taskName = in.readString();
        this.taskNotes = in.readString();
        this.ownerList = in.readLong();
        this.listPosition = in.readInt();
        // Each boolean travels as a one-element array. The same buffer is reused for every flag,
        // and its length must match the length written, which is 1.
        boolean[] tempBool = new boolean[1];
        in.readBooleanArray(tempBool);
        this.completed = tempBool[0];
        in.readBooleanArray(tempBool);
        this.useReminder = tempBool[0];
        in.readBooleanArray(tempBool);
        this.useDueDate = tempBool[0];
        this.dueTimeType = in.readInt();
        // These setters are plain assignments, so values arrive exactly as written, with no
        // all-day snapping.
        this.setDueDate(in.readLong()); 
        this.setStartDate(in.readLong()); 
        this.setReminder(in.readLong()); 
        this.taskAlarmId = in.readLong();
        this.priority = in.readInt();
        this.alarmState = in.readInt();
        this.completedDate = in.readLong();
        this.deleted = in.readInt();
        this.linkedGTaskId = in.readString();
        this.collapsed = in.readInt();
        this.parentType = in.readInt();
        this.linkedList = in.readLong();
        this.repeatId = in.readLong();
        this.reminderId = in.readLong();
        this.useRepeat = in.readInt();
        this.timeAfterSnooze = in.readLong();
        this.reminderType = in.readInt();
        this.rootParent = in.readLong();
        in.readBooleanArray(tempBool);
        this.hidden = tempBool[0];
        this.agenda = in.readInt();
        this.associatedListsString = in.readString();
        // parentId, indent, moveflag and timeAfterAutoSnooze come last, matching their position at
        // the end of writeToParcel.
        this.parentId = in.readLong();
        this.indent = in.readInt();
        in.readBooleanArray(tempBool);
        this.moveflag = tempBool[0];
        this.timeAfterAutoSnooze = in.readLong();
    }
    
    @Override
	public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
    	
        // Write order is the wire format that the Parcel constructor reads back in the same
        // sequence.
        dest.writeLong(id);
        dest.writeLong(lastModified);
        dest.writeString(taskName);
        dest.writeString(taskNotes);
        dest.writeLong(ownerList);
        dest.writeInt(listPosition);
        dest.writeBooleanArray(new boolean[] { completed });
        dest.writeBooleanArray(new boolean[] { useReminder });
        dest.writeBooleanArray(new boolean[] { useDueDate });
        dest.writeInt(dueTimeType);
        dest.writeLong(dueDate);
        dest.writeLong(startDate);
        dest.writeLong(reminder);
        dest.writeLong(taskAlarmId);
        dest.writeInt(priority);
        dest.writeInt(alarmState);
        dest.writeLong(completedDate);
        dest.writeInt(deleted);
        dest.writeString(linkedGTaskId);
        dest.writeInt(collapsed);
        dest.writeInt(parentType);
        dest.writeLong(linkedList);
        dest.writeLong(repeatId);
        dest.writeLong(reminderId);
        dest.writeInt(useRepeat);
        dest.writeLong(timeAfterSnooze);
        dest.writeInt(reminderType);
        dest.writeLong(rootParent);
        dest.writeBooleanArray(new boolean[] { hidden });
        dest.writeInt(agenda);
        dest.writeString(associatedListsString);
        dest.writeLong(parentId);
        dest.writeInt(indent);
        dest.writeBooleanArray(new boolean[] { moveflag });
        dest.writeLong(timeAfterAutoSnooze);
    }

    //****************************************


    public void setId(long id){
        this.id = id;
    }
    
    public long getId(){
        return this.id;
    }

    public void setLastModified(long modified){
        this.lastModified = modified;
    }
    
    /**
     * In the shown code only the constructors call this; no setter updates lastModified.
     */
    public void stamp(){
        this.lastModified = System.currentTimeMillis();
    }
    
    public long getLastModified(){
        return this.lastModified;
    }

    public void setTaskName(String title){
        this.taskName = title;
    }
    
    public String getTaskName(){
        return this.taskName;
    }

    public void setTaskNotes(String notes){
        this.taskNotes = notes;
    }
    
    public String getTaskNotes(){
        return this.taskNotes;
    }

    public void setOwnerList(long ownerList){
        this.ownerList = ownerList;
    }
    
    public long getOwnerList(){
        return ownerList;
    }
    
    public void setListPosition(int listPosition){
        this.listPosition = listPosition;
    }
    
    public int getListPosition(){
        return this.listPosition;
    }

    public void setCompleted(boolean newCompleted){
        this.completed = newCompleted;
    }

    public boolean isCompleted(){
        return this.completed;
    }
    
    public void setUseReminder(boolean useReminder) {
    	this.useReminder = useReminder;
    	// Turning the reminder off also clears the alarm id. Turning it on leaves alarmState
    	// untouched.
    	if (!useReminder) {
    		setTaskAlarmId(0);
    	}
    }

    public boolean isUseReminder(){
        return useReminder;
    }
    
    public void setAlarm(boolean useAlarm) {
    	// Sets alarmState and useReminder together, to state 1 when on and state 0 when off.
    	if (useAlarm) {
    		this.alarmState = 1;
    	}
    	else {
    		this.alarmState = 0;
    	}
    	this.useReminder = useAlarm;
    	if (!useAlarm) {
    		setTaskAlarmId(0);
    	}
    }

    public boolean hasAlarm(){
    	boolean hasAlarm = false;
    	// True only for state 1 with useReminder set. State 3 returns false even though
    	// setAlarmState(3) sets useReminder to true.
    	if (this.alarmState == 1 && this.useReminder==true) {
    		hasAlarm = true;
    	}
        return hasAlarm;
    }
    
    public void setAlarmState(int alarmState) {
    	this.alarmState = alarmState;
    	// States other than 0, -1, 1 and 3 change only alarmState, leaving useReminder and
    	// taskAlarmId as they were.
    	if (alarmState == 0) {
    		this.useReminder = false;
    		setTaskAlarmId(0);
    	}
    	else if (alarmState == 1 || alarmState == 3) {
    		this.useReminder = true;
    	}
    	else if (alarmState == -1) {
    		this.useReminder = false;
    		setTaskAlarmId(0);
    	}
    	
    }

    public int getAlarmState() {
        return alarmState;
    }
    
    public void setUseDueDate(boolean useDueDate){
        this.useDueDate = useDueDate;
    }

    public boolean isUseDueDate(){
        return useDueDate;
    }
    
    public boolean isUseDueTime() {
    	// Types 0 and 2 both count as having no due time.
    	return (this.dueTimeType == 1);
    }
    
    public void setDueTimeType(int useTime) {
        // Asking for type 2 with a due date goes through setAsAllDay, which moves the date to
        // 23:59:59 and stores 2. With dueDate at 0, the value is stored raw with no snapping.
        if (useTime == 2 && this.dueDate > 0) {
        	this.setAsAllDay();
        }
        else {
        	this.dueTimeType = useTime;	
        }
    }
    
    public int getDueTimeType() {
        return this.dueTimeType;
    }

    public void setTaskAlarmId(long taskAlarmId){
        this.taskAlarmId = taskAlarmId;
    }

    public long getTaskAlarmId(){
        return this.taskAlarmId;
    }
    
    public void setDueDate(Calendar duedate){
        this.dueDate = duedate.getTimeInMillis();
    }
    public void setDueDate(long duedateLong){
        this.dueDate = duedateLong;
    }

    public Calendar getDueDate() {
    	// A new Calendar in the default time zone is built on each call; a dueDate of 0 yields the
    	// epoch instant.
    	Calendar c = GregorianCalendar.getInstance();
        c.setTimeInMillis(this.dueDate);
        return c;
    }

    public long getDueDateLong() {
        return this.dueDate;
    }

    public String getDueDateString () {
        String dueDateStr = "";
        // Values of 0 or less mean no due date and give an empty string. DateFormat.format accepts
        // the Long directly as a Number and prints a two-digit day, month and year separated by
        // dashes.
        if (this.dueDate > 0) {
            SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yy");
             dueDateStr = displayDateFormat.format(this.dueDate);
        }
        return dueDateStr;
    }
    
    public String getDueDateStr(int type) {

    	String dt = DateTimeUtil.getDateFormatStrShortDashed(type);
    	String dueDateStr = "";
	    // Returns an empty string when no due date is set. The pattern comes from DateTimeUtil for
	    // the given type.
	    if (this.dueDate > 0) {
	    	SimpleDateFormat displayDateFormat = new SimpleDateFormat(dt);
	    	dueDateStr = displayDateFormat.format(DateTimeUtil.unixtimeToDate(this.dueDate)).toString();
	    } 	
        return dueDateStr;
    }
    public String getDueTimeStr(boolean into24) {

    	String dt = DateTimeUtil.getTimeFormatStr(into24);
        String dueTimeStr = "";
        
        // As with the date string, the result is empty when dueDate is 0 or less.
        if (this.dueDate > 0) {
           dueTimeStr = (new SimpleDateFormat(dt)).format(DateTimeUtil.unixtimeToDate(this.dueDate)).toString();
        } 	
        return dueTimeStr;
    }

    public String getDueDateGTaskFormat() {

		String duedate_str = null;
		// Returns null, not an empty string, when the due date is disabled or unset, so callers
		// must handle null. The eight-digit form matches what setDueDateGTaskFormatNew parses.
		if (this.isUseDueDate() && this.dueDate > 0) {
			duedate_str = (new SimpleDateFormat("yyyyMMdd")).format(this.dueDate);
		}
        return duedate_str;
    }
    
    // Parses a yyyyMMdd due date, sets it to 23:59:59 of that day and returns it, or -1 on a parse failure.
    public long setDueDateGTaskFormatNew(String g_duedate_str){
    	
    	long duedateold = -1;
		long duedate = -1;
				
		Time t = new Time();
		try {
			// Time.parse validates the string. A TimeFormatException skips every assignment below,
			// leaving the task unchanged and the return value at -1.
			t.parse(g_duedate_str);
			
			// Takes the first eight characters as year, month and day. Anything after them, such
			// as a time part, is ignored.
			String yyyy = g_duedate_str.substring(0, 4);
			String MM = g_duedate_str.substring(4, 6);
			String dd = g_duedate_str.substring(6, 8);

			Calendar calDay = GregorianCalendar.getInstance();
			calDay.set(Calendar.YEAR, Integer.parseInt(yyyy));
			// Calendar months are zero-based, so an MM of 03 becomes month 2.
			calDay.set(Calendar.MONTH, Integer.parseInt(MM) - 1);
			calDay.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dd));
					
			t.set(59, 59, 23, t.monthDay, t.month, t.year);

			// Every calendar field is overwritten, so the current time that created calDay does
			// not leak into the result. The fields are read in the default time zone.
			calDay.set(Calendar.HOUR_OF_DAY, 23); 
			calDay.set(Calendar.MINUTE, 59);
			calDay.set(Calendar.SECOND, 59);
			calDay.set(Calendar.MILLISECOND, 0);

			duedateold = t.toMillis(false);
			duedate = calDay.getTimeInMillis();

			this.dueDate = duedate;
			this.useDueDate = true;
			// Marks the date as all-day directly, without going through setDueTimeType.
			this.dueTimeType = 2;
		
		} catch (TimeFormatException e) {
			e.printStackTrace();
		}
		
		return duedate;
	  
    }
    
    public String getDueTimeString() {
    	return DateTimeUtil.getTimeStr(this.dueDate, true);
    }
    
    public String getDueDateDayOfWeekString() {
    	return DateTimeUtil.getDayOfWeekString(this.dueDate);
    }

    public void setStartDate(long startDate){
        this.startDate = startDate;
    }

    public long getStartDateLong() {
        return this.startDate;
    }

    public void setReminder(Calendar reminder){
        this.reminder = reminder.getTimeInMillis();
    }

    public void setReminder(long reminderLong){
        this.reminder = reminderLong;
    }

    public Calendar getReminder() {
    	Calendar c = GregorianCalendar.getInstance();
        c.setTimeInMillis(this.reminder);
        return c;
    }

    public long getReminderLong() {
        return this.reminder;
    }

    public void setPriority(int priority){
        this.priority = priority;
    }

    public int getPriority(){
        return this.priority;
    }

    public void setParentId(long parentId){
        this.parentId = parentId;
    }
    
    public long getParentId() {
        return this.parentId;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public int getIndent(){
        return this.indent;
    }

    public void setMoveflag(boolean moveflag){
        this.moveflag = moveflag;
    }

    public boolean isMoveflag(){
        return moveflag;
    }

    public void setCompletedDate(long newcompletedDate){
        this.completedDate = newcompletedDate;
    }

    public long getCompletedDate() {
        return this.completedDate;
    }

    public void setDeleted(int deleted){
        this.deleted = deleted;
    }
    
    public int getDeleted(){
        return this.deleted;
    }

    public String getLinked_GTaskId() {
        return this.linkedGTaskId;
    }

    public void setLinked_GTaskId(String newgid) {
        this.linkedGTaskId = newgid;
    }

    public void setCollapsed(int collapsed) {
        this.collapsed = collapsed;
    }

    public int getCollapsed() {
        return this.collapsed;
    }

    public int getParentType(){
	    return this.parentType;
    }

    public void setParentType(int parentType){
        this.parentType = parentType;
    }

    public void setLinkedList(long listId) {
        this.linkedList = listId;
    }

    public long getLinkedList() {
        return this.linkedList;
    }

    public void setRepeatId(long repeatId) {
        this.repeatId = repeatId;
    }

    public long getRepeatId() {
        return this.repeatId;
    }
    
    public void setReminderId(long reminderId){
    	this.reminderId = reminderId;
    }
    
    public long getReminderId() {
    	return this.reminderId;
    }
    
    public void setUseRepeat(boolean userepeat) {
    	// The boolean form stores 1 or 0. The int form below stores any value, and getRepeatType
    	// reads the same field.
    	this.useRepeat = (userepeat) ? 1 : 0;
    }
    public void setUseRepeat(int userepeat) {
    	this.useRepeat = userepeat;
    }

    public int getUseRepeat() {
    	return this.useRepeat;
    }
    
    public boolean isUseRepeat() {
    	// isUseRepeat and hasRepeat perform the same check. setRepeatType(0) therefore also turns
    	// repeating off.
    	return (useRepeat > 0);
    }
    
    public boolean hasRepeat() {
    	return (useRepeat > 0);
    }
    
    public int getRepeatType() {
    	return this.useRepeat;
    }
    
    public void setRepeatType(int value) {
    	this.useRepeat = value;
    }
    
    public boolean isAllDay() {
    	// Needs a positive date, useDueDate, and any type other than 1, so type 0 counts as
    	// all-day as well as type 2.
    	return (dueDate > 0 && isUseDueDate() && !isUseDueTime());
    }
    
    public long setAsAllDay() {
    	// A dueDate of 0 or less is a no-op and is returned unchanged. Otherwise the calendar day
    	// is kept and the time becomes 23:59:59.000, so 09:30 becomes 23:59:59 the same day.
    	if (dueDate > 0) {
    		Calendar c = GregorianCalendar.getInstance();
    		c.setTimeInMillis(this.dueDate);
    		c.set(Calendar.HOUR_OF_DAY, 23); 
    		c.set(Calendar.MINUTE, 59);
    		c.set(Calendar.SECOND, 59);
    		c.set(Calendar.MILLISECOND, 0);
    		this.dueDate = c.getTimeInMillis();
    		setUseDueDate(true);
    		this.dueTimeType = 2;	
    	}
		return dueDate;
	    	
    }
    
    public long setAsAllDayIfNecessary() {
    	
		// Unlike setAsAllDay, this does not test dueDate > 0. Type 1 keeps its time, and
		// useDueDate must already be true, so it is not set here.
		if (isUseDueDate() && (this.dueTimeType == 0 || this.dueTimeType == 2)) {
			Calendar c = this.getDueDate();
    		c.set(Calendar.HOUR_OF_DAY, 23); 
    		c.set(Calendar.MINUTE, 59);
    		c.set(Calendar.SECOND, 59);
    		c.set(Calendar.MILLISECOND, 0);
    		this.dueDate = c.getTimeInMillis();
    		this.dueTimeType = 2;	
    	}
		return dueDate;
    }
    
    public void setTimeAfterSnooze(long timeAfterSnooze) {
    	this.timeAfterSnooze = timeAfterSnooze;		
    }
    
    public long getTimeAfterSnooze() {
    	return this.timeAfterSnooze;
    }
    
    public void setTimeAfterAutoSnooze(long timeAfterAutoSnooze) {
    	this.timeAfterAutoSnooze = timeAfterAutoSnooze;		
    }
    
    public long getTimeAfterAutoSnooze() {
    	return this.timeAfterAutoSnooze;
    }
    
    public void setReminderType(int i) {
    	this.reminderType = i;
    }

    public int getReminderType() {
    	return this.reminderType;
    }
    
    public long getRootParent() {
    	return this.rootParent;
    }
    
    public boolean isHidden() {
    	return this.hidden;
    }
    
    public void setRootParent(long rootParent) {
    	// setFrom does not copy this value; it resets it to 0.
    	this.rootParent = rootParent;
    }
    
    public void setHidden(boolean hidden) {
    	this.hidden = hidden;
    } 
    
    public void setAgenda(int agenda) {
    	this.agenda = agenda;
    }
    
    public int getAgenda() {
    	return this.agenda;
    }
    
    /**
     * The value travels through the parcel, but setFrom resets it to an empty string.
     */
    public void setAssociatedListsString(String associatedLists){
    	this.associatedListsString = associatedLists;
    }
    
    public String getAssociatedListsString(){
    	return this.associatedListsString;
    }
}
