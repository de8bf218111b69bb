package com.prinedex.regina.appt;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.LinkedList;

public class AppointmentProvider {
	private static final String ID_COLUMN = "_id";
	private static final String NAME_COLUMN = "name";
	private static final String CALENDARS_TABLE = "calendars";
	private static final String EVENTS_TABLE = "events";
	private static final String INSTANCES_TABLE = "instances";
	private static final String SELECTED_FILTER = "selected=1";
	private static final String TITLE_COLUMN = "title";
	private static final String DTSTART_COLUMN = "dtstart";
	private static final String BEGIN_COLUMN = "begin";
	private static final String END_COLUMN = "end";
	private static final String ALL_DAY_COLUMN = "allday";
	private static final String AND_SEPARATOR = " AND ";
	private static final String CALENDAR_URI = "content://calendar/";
	private static final String ANDROID_CALENDAR_URI = "content://com.android.calendar/";
	private static final String LOG_TAG = "AppointmentDB";

	private Activity activity;
	/**
	 * One list is reused by every queryCalendars call. It is cleared at the start of each call and
	 * then returned itself, so a list a caller got earlier is emptied and refilled by the next
	 * call.
	 */
	private LinkedList appointments;

	public AppointmentProvider(Activity activity) {
		this.activity = activity;
		appointments = new LinkedList();
	}

	/**
	 * With selected true, only calendars matching SELECTED_FILTER are returned. Rows from both URI
	 * bases are appended after the clear, in cursor order.
	 */
	public LinkedList queryCalendars(boolean selected) {
		Cursor cursor = null;
		appointments.clear();

		String selection = null;
		if (selected) {
			selection = SELECTED_FILTER;
		}
		String[] projection = new String[] { ID_COLUMN, NAME_COLUMN };

		ContentResolver resolver = activity.getContentResolver();

		Cursor allCal = queryCursor(CALENDAR_URI, projection, selection, CALENDARS_TABLE);
		
		Log.i(LOG_TAG, "try first");
		if (allCal != null) {
			readCalendars(allCal, appointments);
			Uri uri = Uri.parse(CALENDAR_URI + CALENDARS_TABLE);
			if (uri != null) {
				ContentProviderClient provider = resolver.acquireContentProviderClient(uri.toString());
				if (provider != null)
					provider.release();
			}
			allCal.close();
		}

		if (cursor == null) {
			Log.i(LOG_TAG, "try second");			
			Cursor allCal2 = queryCursor(ANDROID_CALENDAR_URI, projection, selection, CALENDARS_TABLE);
			if (allCal2 != null) {
				readCalendars(allCal2, appointments);
				Uri uri = Uri.parse(ANDROID_CALENDAR_URI + CALENDARS_TABLE);
				if (uri != null) {
					ContentProviderClient provider = resolver.acquireContentProviderClient(uri.toString());
					if (provider != null)
						provider.release();
				}
				allCal2.close();
			}
		}
		return appointments;
	}

	/**
	 * Column positions are looked up once before the loop, and each row becomes one CalendarInfo.
	 * An empty cursor adds nothing.
	 */
	private void readCalendars(Cursor cursor, LinkedList appointments) {
		if (cursor == null)
			return;

		if (cursor.moveToFirst()) {
			int idColumn = cursor.getColumnIndex(ID_COLUMN);
			int nameColumn = cursor.getColumnIndex(NAME_COLUMN);

			do {
				int calId = cursor.getInt(idColumn);
				String calName = cursor.getString(nameColumn);

				appointments.add(new CalendarInfo(this, calId, calName));

			} while (cursor.moveToNext());
		}
	}

	/**
	 * gmtTimeDiff is the local offset from UTC in milliseconds, and it only shifts all-day events.
	 */
	public LinkedList queryInstances(long timeMillis, int dayRange, int gmtTimeDiff) { // in millis
		LinkedList list = new LinkedList();

		ContentResolver resolver = activity.getContentResolver();

		// The end bound is the start plus dayRange whole days minus 1 ms; for dayRange 7 that is
		// timeMillis + 604,799,999. The long cast keeps the product from overflowing int, which a
		// dayRange of 25 or more would do (25 × 86,400,000 = 2,160,000,000).
		String path = INSTANCES_TABLE + "/when/" + timeMillis + "/" + ((long)dayRange * 24 * 3600 * 1000 + timeMillis - 1);
		String[] projection = new String[] { TITLE_COLUMN, BEGIN_COLUMN, DTSTART_COLUMN, END_COLUMN, ALL_DAY_COLUMN };

		Cursor event = queryCursor(CALENDAR_URI, null, SELECTED_FILTER, path);
		Log.i(LOG_TAG, "try first");
		if (event != null) {						
			readInstances(event, list, timeMillis, dayRange, gmtTimeDiff);	
			Uri uri = Uri.parse(CALENDAR_URI + path);
			if (uri != null) {
				ContentProviderClient provider = resolver.acquireContentProviderClient(uri.toString());
				if (provider != null)
					provider.release();
			}
			event.close();
			event = null;
		}
		if(event == null) {
			Log.i(LOG_TAG, "try second");
			Cursor event2 = queryCursor(ANDROID_CALENDAR_URI, null, SELECTED_FILTER, path);
			if (event2 != null) {
				readInstances(event2, list, timeMillis, dayRange, gmtTimeDiff);	
				Uri uri = Uri.parse(ANDROID_CALENDAR_URI + path);
				if (uri != null) {
					ContentProviderClient provider = resolver.acquireContentProviderClient(uri.toString());
					if (provider != null)
						provider.release();
				}
				event2.close();
			}
		}
		
		return list;
	}

	private void readInstances(Cursor cursor, LinkedList list, long timeMillis, int dayRange, int gmtTimeDiff) {
		if (cursor == null)
			return;

		if (cursor.moveToFirst()) {
			int titleColumn = cursor.getColumnIndex(TITLE_COLUMN);
			int beginColumn = cursor.getColumnIndex(BEGIN_COLUMN);
			int dtstartColumn = cursor.getColumnIndex(DTSTART_COLUMN);
			int endColumn = cursor.getColumnIndex(END_COLUMN);
			int allDayColumn = cursor.getColumnIndex(ALL_DAY_COLUMN);

			do {
				String title = cursor.getString(titleColumn);
				long startTime = cursor.getLong(beginColumn);
				long dtstart = cursor.getLong(dtstartColumn);
				long endTime = cursor.getLong(endColumn);
				boolean allDay = (cursor.getInt(allDayColumn) == 1) ? true : false;

				// All-day times are moved back by the offset. With +9 h (32,400,000 ms), a begin
				// of 00:00 UTC becomes 15:00 UTC the day before, which is 00:00 at that offset.
				// Only all-day rows whose shifted end is before timeMillis are dropped; timed rows
				// are kept whatever their end.
				if (allDay) {
					dtstart -= gmtTimeDiff;
					startTime -= gmtTimeDiff;
					endTime -= gmtTimeDiff;

					// A continue in a do-while still evaluates moveToNext, so the loop moves on to
					// the next row instead of repeating this one.
					if (endTime < timeMillis)
						continue;
				}

				insertSorted(list, new AppointmentEvent(this, title, startTime, dtstart, endTime, allDay));

			} while (cursor.moveToNext());
		}
	}

	/**
	 * Scans from the head for the first item that starts strictly later and inserts before it, so
	 * equal start times keep their arrival order. For example, a 10:00 event inserted into [9:00,
	 * 10:00, 11:00] lands at index 2. Every element must be an AppointmentEvent or the cast
	 * throws.
	 */
	private void insertSorted(LinkedList list, AppointmentEvent event) {
		int size = list.size();
		long startTime = event.getStartTime();

		int index;
		for (index = 0; index < size; index++) {
			AppointmentEvent item = (AppointmentEvent) list.get(index);
			if (item.getStartTime() > startTime) {
				break;
			}
		}

		list.add(index, event);
	}

	/**
	 * Returns the resolver's cursor for baseUri + path, or null when parsing gives null or the
	 * query throws. A non-null cursor belongs to the caller, who must close it.
	 */
	private Cursor queryCursor(String baseUri, String[] projection, String selection, String path) {
		Cursor provider = null;

		try {
			Uri uri = Uri.parse(baseUri + path);

			if (uri != null) {				
				provider = activity.getContentResolver().query(uri, projection, selection, null, null);				
			}
		} catch (Exception e) {
			Log.i(LOG_TAG, "managedQuery() exception...");
			return null;
		}

		Log.i(LOG_TAG, "cursor = " + provider);
		return provider;
	}

	/**
	 * Logs each column of the current row as name:value, between start and end markers that carry
	 * pos.
	 */
	private void logRecord(Cursor cursor, int pos) {
		int numColumns = cursor.getColumnCount();
		Log.i(LOG_TAG, "** Record[" + pos + "] Start **");
		for (int i = 0; i < numColumns; i++) {
			Log.i(LOG_TAG, cursor.getColumnName(i) + ":" + cursor.getString(i));
		}
		Log.i(LOG_TAG, "** Record End **");
	}
}
