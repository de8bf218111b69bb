/*
 * Holds the fields of one task row as loadTasks fills them from a provider cursor, together with
 * the widget that created it.
 */
package com.prinedex.regina.widget.tasks;

class TaskRow {
	public int taskId;
	public String priority;
	public String title;
	public String endYn;
	public long startDate;
	public long endDate;
	final TaskWidget owner;

	TaskRow(TaskWidget pOwner2) {
		owner = pOwner2;
	}
}
