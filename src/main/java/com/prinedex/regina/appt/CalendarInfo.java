/*
 * Holds one calendar row's id and name, as read by AppointmentProvider, together with the provider
 * that created it.
 */
package com.prinedex.regina.appt;

public class CalendarInfo {
	final AppointmentProvider provider;
	
	private int id;
	private String name;
	
	public CalendarInfo(AppointmentProvider provider, int id, String name) {
		this.provider = provider;
		
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
