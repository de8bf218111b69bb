/*
 * Stand-in for the tasks companion app's provider (authority com.prinedex.regina.apps.tasks.Task): the tables
 * settings (filter_complete, filter_incomplete, sort_priority, sort_start_date, sort_end_date, as strings) and
 * tasks (priority as a 0-based string, title, start_date, end_date with Long.MAX_VALUE for unset, end_yn "0"/"1"),
 * queried and updated the way the tasks widget does.
 */
package hosts;

public class TasksApp extends TableProvider {
    public static final String AUTHORITY = "com.prinedex.regina.apps.tasks.Task";
}
