package com.iss.tasksplus.gtasks;

import java.util.ArrayList;

/**
 * In-memory task record. The constructor gives the strings "" and the id lists empty lists.
 * parentGtaskId starts as null and dbRowId as 0.
 */
public final class GTask {

	public long completedDate;
	public String id;
	public long lastModified;
	public ArrayList<String> childIds;// multiple
	public String name;
	public String type;
	/**
	 * Boxed Boolean: a setter can store null, and unboxing that null throws.
	 */
	public Boolean deleted;
	public long deletedDate;
	public ArrayList<String> listIds;// multiple
	public Boolean completed;
	public int parentId;
	public String parentGtaskId;
	public long dbRowId;

	public String notes;
	public int indent;
	public int priorSibling;
	public int taskPosition;
	public String taskDate;

	public GTask() {
		completedDate = 0L;
		id = "";
		lastModified = 0L;
		childIds = new ArrayList<String>();
		name = "";
		type = "";
		deleted = false;
		listIds = new ArrayList<String>();
		completed = false;
		parentId = 0;
		indent = 0;
		taskPosition = 0;
		// priorSibling starts at -1, while the other int fields start at 0.
		priorSibling = -1;
		notes = "";
		taskDate = "";
		deletedDate = 0L;
	}

	/**
	 * @return the completedDate
	 */
	public long getCompletedDate() {
		return completedDate;
	}

	/**
	 * @param completedDate the completedDate to set
	 */
	public void setCompletedDate(long completedDate) {
		this.completedDate = completedDate;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the lastModified
	 */
	public long getLastModified() {
		return lastModified;
	}

	/**
	 * @param lastModified the lastModified to set
	 */
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * @return the child_id
	 */
	public ArrayList<String> getChild_id() {
		// Returns the live list, so changes made by the caller show up in this task.
		return childIds;
	}

	/**
	 * @param c the child_id to add
	 */
	public void addChildId(String c) {
		childIds.add(c);
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the deleted
	 */
	public Boolean getDeleted() {
		return deleted;
	}

	/**
	 * @param deleted the deleted to set
	 */
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * @return the deleted date
	 */
	public long getDeletedDate() {
		return deletedDate;
	}

	/**
	 * @param deletedDate the deleted date to set
	 */
	public void setDeletedDate(long deletedDate) {
		this.deletedDate = deletedDate;
	}

	/**
	 * @param lid the lid to set
	 */
	public void addListId(String lid) {
		listIds.add(lid);
	}

	/**
	 * Only the first list id is used. After addListId("a") and addListId("b") this returns "a".
	 * Returns null when no id was added.
	 */
	public String getListId() {
		String ret = null;
		if (!listIds.isEmpty()) {
			ret = listIds.get(0).toString();
		}
		return ret;
	}

	/**
	 * @return the completed
	 */
	public Boolean getCompleted() {
		return completed;
	}

	/**
	 * @param completed the completed to set
	 */
	public void setCompleted(Boolean completed) {
		this.completed = completed;
	}

	/**
	 * @return the parentId
	 */
	public int getParentId() {
		return parentId;
	}

	/**
	 * @param parentId the parentId to set
	 */
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getParentid_as_gtaskid() {
		return parentGtaskId;
	}

	public void setParentid_as_gtaskid(String parentid_as_gtaskid) {
		this.parentGtaskId = parentid_as_gtaskid;
	}

	/**
	 * @return the indent
	 */
	public int getIndent() {
		return indent;
	}

	/**
	 * @param indent the indent to set
	 */
	public void setIndent(int indent) {
		this.indent = indent;
	}

	/**
	 * @return the priorSibling
	 */
	public int getPriorSibling() {
		return priorSibling;
	}

	/**
	 * @param priorSibling the priorSibling to set
	 */
	public void setPriorSibling(int priorSibling) {
		this.priorSibling = priorSibling;
	}

	/**
	 * @return the taskPosition
	 */
	public int getTaskPosition() {
		return taskPosition;
	}

	/**
	 * @param taskPosition the taskPosition to set
	 */
	public void setTaskPosition(int taskPosition) {
		this.taskPosition = taskPosition;
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * @return the taskDate
	 */
	public String getTaskDate() {
		return taskDate;
	}

	/**
	 * @param taskDate the taskDate to set
	 */
	public void setTaskDate(String taskDate) {
		this.taskDate = taskDate;
	}

	/**
	 * @return the db_RowId
	 */
	public long getDb_RowId() {
		return dbRowId;
	}

	/**
	 * @param db_RowId the db_RowId to set
	 */
	public void setDb_RowId(long db_RowId) {
		this.dbRowId = db_RowId;
	}

}
