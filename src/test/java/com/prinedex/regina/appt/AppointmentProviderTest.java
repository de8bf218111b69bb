/*
 * Checks AppointmentProvider.queryInstances against a CalendarHost content provider registered
 * under the calendar authority. The instance helper inserts rows through the instances URI; the
 * test then expects only selected instances inside the week, in start order, with a past all-day
 * event excluded after shifting to local time. Without a registered provider the query yields an
 * empty list.
 */
package com.prinedex.regina.appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;

import hosts.CalendarHost;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppointmentProviderTest {
    private static final long HOUR = 3600000L;

    /**
     * The start time is written to both begin and dtstart so either column reads the same value.
     */
    private void instance(Activity a, String title, long begin, long end, int allDay, int selected) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("begin", begin);
        v.put("dtstart", begin);
        v.put("end", end);
        v.put("allday", allDay);
        v.put("selected", selected);
        a.getContentResolver().insert(Uri.parse("content://com.android.calendar/instances"), v);
    }

    @Test
    public void readsTheWeeksSelectedInstancesInStartOrder() {
        Robolectric.setupContentProvider(CalendarHost.class, CalendarHost.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed "now" keeps the week window and every offset below reproducible.
        long now = 1_700_000_000_000L;
        instance(activity, "Dentist", now + 5 * HOUR, now + 6 * HOUR, 0, 1);
        // Lunch is inserted after Dentist but starts earlier, so it must come first in the result.
        instance(activity, "Lunch", now + 2 * HOUR, now + 3 * HOUR, 0, 1);
        // Excluded because selected is 0; the next row starts 30 days out, past the 7-day window.
        instance(activity, "Hidden calendar", now + 3 * HOUR, now + 4 * HOUR, 0, 0);
        instance(activity, "Next month", now + 30 * 24 * HOUR, now + 31 * 24 * HOUR, 0, 1);
        // an all-day event that, moved to local time (UTC+9), ended before now
        instance(activity, "Yesterday", now - 24 * HOUR, now + 8 * HOUR, 1, 1);

        // The offset is 9 hours in milliseconds, 32,400,000, which fits in an int.
        LinkedList events = new AppointmentProvider(activity).queryInstances(now, 7, (int) (9 * HOUR));

        // Of the five rows only Lunch and Dentist remain.
        assertEquals(2, events.size());
        AppointmentEvent first = (AppointmentEvent) events.get(0);
        assertEquals("Lunch", first.getTitle());
        assertEquals(now + 2 * HOUR, first.getStartTime());
        assertEquals("Dentist", ((AppointmentEvent) events.get(1)).getTitle());
    }

    @Test
    public void noCalendarProviderGivesNoEvents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no calendar provider registered the query must give an empty list instead of
        // failing.
        assertTrue(new AppointmentProvider(activity).queryInstances(System.currentTimeMillis(), 7, 0).isEmpty());
    }
}
