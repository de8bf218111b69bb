/*
 * Stand-in for Android's calendar provider (content://com.android.calendar/), which Robolectric does not serve.
 * It keeps the tables calendars (_id, name, selected) and instances (title, begin, dtstart, end, allday, selected)
 * and answers instances/when/<from>/<to> with the instances that overlap that window, as the platform does.
 * It keeps the old "selected" column the appointment widget filters on.
 */
package hosts;

import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public class CalendarHost extends TableProvider {
    public static final String AUTHORITY = "com.android.calendar";

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 4 && path.get(0).equals("instances") && path.get(1).equals("when")) {
            String window = "begin <= " + Long.parseLong(path.get(3)) + " AND end >= " + Long.parseLong(path.get(2));
            selection = selection == null ? window : "(" + selection + ") AND " + window;
            sortOrder = sortOrder == null ? "begin" : sortOrder;
        }
        return super.query(uri, projection, selection, args, sortOrder);
    }
}
