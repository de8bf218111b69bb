package com.prinedex.regina.appt;

/**
 * One calendar instance read by AppointmentProvider; all-day times are already shifted to local time.
 */
public class AppointmentEvent {
	final AppointmentProvider provider;

	private String title;
	private long startTime;
	private long dtstart;
	private long endTime;
	private boolean allDay;

	public AppointmentEvent(AppointmentProvider provider, String title, long startTime, long dtstart, long endTime, boolean allDay) {
		this.provider = provider;

		this.title = title;
		this.startTime = startTime;
		this.dtstart = dtstart;
		this.endTime = endTime;
		this.allDay = allDay;
	}

	public String getTitle() {
		return title;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public boolean isAllDay() {
		return allDay;
	}
}
