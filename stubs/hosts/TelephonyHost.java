/*
 * Stand-in for Android's call log and SMS/MMS providers (content://call_log/calls, content://sms/inbox,
 * content://mms/inbox) that the missed-notification widget counts: registered under each authority, it keeps
 * the rows a test or the phone puts there (calls with type and new, messages with read).
 */
package hosts;

public class TelephonyHost extends TableProvider {
}
