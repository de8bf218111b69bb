/*
 * Shows the list of notes. onCreate takes the shared session and page id from
 * AnnouncementApiHelper, then starts a NoteLoadTask on a new thread, which fills the list and
 * registers this activity as its item-click listener. Tapping a row opens
 * AnnouncementMessageActivity with the note's id and message as extras. The refresh button starts
 * a fresh copy of this activity rather than reloading in place.
 */
package com.prinedex.regina.announcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.prinedex.reginapro.R;

public class AnnouncementListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	protected static final String TAG = AnnouncementListActivity.class
			.getSimpleName();
	com.a.a.f facebook;
	String pageId;

	public static final String EXTRA_ID = "ID";
	public static final String EXTRA_MESSAGE = "MESSAGE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.announcement_list);

		// Both fields must be set before loadAnnouncements runs, because NoteLoadTask reads them
		// from this activity.
		facebook = AnnouncementApiHelper.getSharedSession();
		pageId = AnnouncementApiHelper.getLocalizedAppId();

		ImageButton refreshButton = (ImageButton) findViewById(R.id.list_refresh);
		refreshButton.setOnClickListener(this);

		// load the notes and then display them
		loadAnnouncements();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed on to the session object with its request code, result
		// code and data.
		facebook.a(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AnnouncementItem item = (AnnouncementItem) parent.getAdapter().getItem(
				position);
		Intent intent = new Intent(this, AnnouncementMessageActivity.class);

		intent.putExtra(EXTRA_ID, item.getId());
		intent.putExtra(EXTRA_MESSAGE, item.getMessage());
		startActivity(intent);
	}

	/**
	 * <Facebook Graph API>
	 * 
	 * GET /PAGE_ID/notes
	 * 
	 * Loads the notes on a background thread.
	 */
	public void loadAnnouncements() {
		Thread thread = new Thread(new NoteLoadTask(this));
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_refresh: {
			Intent i = new Intent(this, AnnouncementListActivity.class);
			startActivity(i);
		}
			break;
		}
	}
}
