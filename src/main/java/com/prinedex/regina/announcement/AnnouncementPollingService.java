/*
 * Background service that checks for a new note every POLL_INTERVAL. onStart schedules the first
 * run on a Handler once, and run reschedules itself after each check while running is true. Each
 * check asks for only the newest note and compares its id with the id stored under
 * announcement_recent_note_id. When they differ, it posts a notification that opens
 * AnnouncementMessageActivity with that note's id and message, then stores the new id.
 * NoteLoadTask writes the same preference, so a newest note already shown in the list does not
 * notify. After onDestroy clears running, the next scheduled run stops the service instead of
 * polling.
 */
package com.prinedex.regina.announcement;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.prinedex.reginapro.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementPollingService extends Service implements Runnable {
	private static final String TAG = AnnouncementPollingService.class
			.getSimpleName();

	/**
	 * 1000 * 60 * 60 * 8 = 28,800,000 ms; the int product fits without overflow before it is
	 * stored as a long.
	 */
	private static final long POLL_INTERVAL = 1000 * 60 * 60 * 8; // every 8
																	// hours
	private static final int NOTIFICATION_ID = 1;
	/**
	 * True from the first onStart until onDestroy; it stops a second polling chain from being
	 * scheduled.
	 */
	private boolean running;
	private Handler handler;
	/**
	 * Holds the latest start id, which is passed to stopSelf when polling ends.
	 */
	private int startId;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "Regina Announcement Polling Service was created.");

		super.onCreate();
		// The Handler is bound to the thread that runs onCreate, so every posted run executes on
		// that thread.
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "Regina Announcement Polling Service was destoried.");

		super.onDestroy();
		running = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Log.d(TAG, "Regina Announcement Polling Service was started.");

		this.startId = startId;
		// Repeated starts only update startId. The first check comes one full interval after the
		// first start, not at once.
		if (!running) {
			// start polling announcement data
			handler.postDelayed(this, POLL_INTERVAL);

			running = true;
		}
	}

	@Override
	public void run() {

		Log.d(TAG, "Regina Announcement Polling Service was run.");

		if (running) {
			try {
				com.a.a.f facebook = AnnouncementApiHelper.getSharedSession();
				String pageId = AnnouncementApiHelper.getLocalizedAppId();

				// "&limit=1" asks for only the newest note. An empty data array makes the next
				// line throw JSONException, which is caught, and polling goes on.
				JSONObject json = new JSONObject(facebook.a(pageId
						+ "/notes"
						+ AnnouncementApiHelper.buildRequestUrl(this) + "&limit=1"));
				JSONObject jsonData = json.getJSONArray("data").getJSONObject(0);
				String id = jsonData.getString("id");

				SharedPreferences prefs = getSharedPreferences(
						getString(R.string.regina_pref_name), Context.MODE_PRIVATE);
				// "-1" is used when no id is stored yet, so the first successful poll notifies
				// unless NoteLoadTask has stored an id.
				String previousNoteId = prefs.getString(getString(
						R.string.announcement_recent_note_id), "-1");

				if (id.compareTo(previousNoteId) != 0) {
					// found a new note!
					Log.d(TAG, "Regina Announcement Polling Service found a new note.");
					
					Notification notification = new Notification();
					notification.icon = R.drawable.tiffany_icon; // icon
					notification.tickerText = "New Announcement has posted!";
					notification.when = new Date().getTime();
					notification.number = 1;
					// automatically cleared when the user selects it
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_VIBRATE;

					Intent intent = new Intent(getApplicationContext(),
							AnnouncementMessageActivity.class);
					intent.putExtra(AnnouncementListActivity.EXTRA_ID, id);
					intent.putExtra(AnnouncementListActivity.EXTRA_MESSAGE,
							jsonData.getString("message"));
					
					// FLAG_UPDATE_CURRENT gives the PendingIntent kept for this activity the new note's
					// extras.
					notification.setLatestEventInfo(this, "Regina Launcher", "New Announcement has posted!",
							PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
								
					// notify
					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nm.notify(NOTIFICATION_ID, notification);
					
					// update announcement Id
					SharedPreferences.Editor editor = prefs.edit();
					// The id is stored after notifying, so later polls do not announce the same
					// note again.
					editor.putString(getString(R.string.announcement_recent_note_id), id);
					editor.commit();
					
				}
				else{
					Log.d(TAG, "Regina Announcement Polling Service could not find a new note.");		
				}
		
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// repeat this task per POLL_INTERVAL.
			handler.postDelayed(this, POLL_INTERVAL);

		} else {
			Log.d(TAG, "Regina Announcement Polling Service was stopped.");
			// stopSelf(startId) stops the service only if no newer start request has arrived since
			// startId.
			stopSelf(startId);
		}
	}

}
