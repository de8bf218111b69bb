/*
 * Plain holder for one note's id, subject, creation time and message, all kept as strings. The
 * constructor fills them through the setters and also keeps the list activity that built it. The
 * adapter later parses id and createdTime as numbers.
 */
package com.prinedex.regina.announcement;

class AnnouncementItem {
	public AnnouncementItem(AnnouncementListActivity activity, String id, String subject, String createdTime, String message){
		super();
		this.activity = activity;
		setId(id);
		setSubject(subject);
		setCreatedTime(createdTime);
		setMessage(message);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	private String id;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	private String subject;

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	private String createdTime;
	private String message;
	final AnnouncementListActivity activity;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
