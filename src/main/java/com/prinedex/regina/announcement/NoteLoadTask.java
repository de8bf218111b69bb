/*
 * Runs on a worker thread to fetch the page's notes, build one AnnouncementItem per entry and hand
 * an adapter to ListDisplayTask on the UI thread. It also stores the first entry's id as the most
 * recent note, so AnnouncementPollingService does not notify about a note the list has already
 * shown. An IOException posts ErrorNotifyTask, which closes the activity. A JSONException, such as
 * from a response without "data", posts PermissionRequestTask instead.
 */
package com.prinedex.regina.announcement;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NoteLoadTask implements Runnable {
	final AnnouncementListActivity activity;

	NoteLoadTask(AnnouncementListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {	
		try {
			JSONObject json = new JSONObject(activity.facebook.a(activity.pageId
					+ "/notes"
					+ AnnouncementApiHelper.buildRequestUrl(activity)));
			JSONArray array = json.getJSONArray("data");

			ArrayList<AnnouncementItem> items = new ArrayList<AnnouncementItem>();
			// Limits the preference write to the first entry. With an empty data array nothing is
			// stored and the list is shown empty.
			boolean notificationIdUpdated = false;

			for (int i = 0; i < array.length(); i++) {
				JSONObject note = array.getJSONObject(i);
				// Every note needs id, subject, created_time and message; one missing field throws
				// JSONException and the whole list is dropped.
				items.add(new AnnouncementItem(activity, note
						.getString("id"), note.getString("subject"), note
						.getString("created_time"), note.getString("message")));

				//update notification id
				if (notificationIdUpdated == false){
					String id = note.getString("id");
					DebugLog.debug(AnnouncementListActivity.TAG, "Recent Note's Id(" + id + ") will be save for polling announcement", true);
					
					//first note is most recent										
					SharedPreferences prefs =  activity.getSharedPreferences(activity.getString(R.string.regina_pref_name), Context.MODE_PRIVATE);																																
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(activity.getString(R.string.announcement_recent_note_id), id);
					editor.commit();										
					notificationIdUpdated = true;
				}
			}

			AnnouncementAdapter itemAdapter = new AnnouncementAdapter(activity,
					activity, R.layout.announcement_item, items);

			activity.runOnUiThread(new ListDisplayTask(this, itemAdapter));

		} catch (IOException e) {
			e.printStackTrace();
			activity.runOnUiThread(new ErrorNotifyTask(this));
		} catch (JSONException e) {
			// request extended permission
			e.printStackTrace();

			activity.runOnUiThread(new PermissionRequestTask(this));
		}

	}
}
