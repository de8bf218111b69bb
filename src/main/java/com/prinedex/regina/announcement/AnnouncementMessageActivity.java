/*
 * Shows one note with its likes and comments, and lets the user like, unlike, comment and delete
 * their own comments. The note id and HTML message arrive as intent extras. MessageLoadTask reads
 * them on a background thread and rebuilds the view, and it is restarted after each action with a
 * code saying what triggered it. Like and comment first call isLoggedIn, which also refreshes
 * userId, and start login with the pending action code when it returns false. objectId, userId and
 * liked are shared with the tasks that read and set them.
 */
package com.prinedex.regina.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinedex.reginapro.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementMessageActivity extends Activity implements
		View.OnClickListener {
	com.a.a.f facebook;
	String pageId;
	String userId;
	/**
	 * Set by MessageLoadTask from the EXTRA_ID extra; it stays null until the first load has run.
	 */
	String objectId; // announcement id
	/**
	 * These action codes are passed to MessageLoadTask and login. ScrollUpdateTask compares the
	 * action against the literal 1, so ACTION_COMMENT must stay 1 for the view to scroll to the
	 * bottom after a comment.
	 */
	private final int ACTION_LOAD = 0;
	private final int ACTION_COMMENT = 1;
	private final int ACTION_LIKE = 2;
	/**
	 * LikeButtonUpdateTask sets this from isLikedByUser, and toggleLike flips it after each like
	 * or unlike request.
	 */
	boolean liked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.announcement_message);

		facebook = AnnouncementApiHelper.getSharedSession();
		pageId = AnnouncementApiHelper.getLocalizedAppId();

		ImageButton likeButton = (ImageButton) findViewById(R.id.like_button);
		likeButton.setOnClickListener(this);

		ImageButton addNewCommentButton = (ImageButton) findViewById(R.id.add_comment_button);
		addNewCommentButton.setOnClickListener(this);

		ImageButton refreshButton = (ImageButton) findViewById(R.id.note_refesh);
		refreshButton.setOnClickListener(this);

		TextView tw = (TextView) findViewById(R.id.announcement_message);
		tw.setText(getString(R.string.message_title_name));

		// The first load uses ACTION_LOAD, so the view is not scrolled to the bottom.
		loadMessage(ACTION_LOAD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.note_refesh:
			loadMessage(ACTION_LOAD);
			break;
		case R.id.like_button:
			// When isLoggedIn returns false, the pending action code goes to login together with a
			// LoginResultHandler.
			if (isLoggedIn())
				toggleLike();
			else {
				login(ACTION_LIKE);
			}
			break;
		case R.id.add_comment_button:
			if (isLoggedIn())
				postComment();
			else
				login(ACTION_COMMENT);
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook.a(requestCode, resultCode, data);
	}

	/**
	 * <Facebook Graph API>
	 * 
	 * GET /PAGE_ID_NOTE_ID
	 * 
	 */
	public void loadMessage(int postAction) {
		Thread thread = new Thread(new MessageLoadTask(this, postAction));
		thread.start();
	}

	/**
	 * Builds an FQL query for a like row matching objectId and userId. It sends the query to the
	 * graph base URL kept under the "regina.announcement.graph" preference, or to its default, and
	 * reads the whole response. It returns true only when the first row of "data" has the same
	 * user_id. An empty data array throws JSONException, which is caught, so it returns false, as
	 * it does on a network error.
	 */
	public boolean isLikedByUser() {

		// --- check if the annoucement is already liked
		try {
			// Build the Query
			String fql = String
					.format("SELECT user_id FROM like WHERE object_id = %s AND user_id = %s",
							objectId, userId);
			// URLEncoder.encode keeps the query's spaces and '=' signs inside the single q
			// parameter.
			URL queryUrl = new URL(String.format(
					getSharedPreferences(getString(R.string.regina_pref_name), 0).getString("regina.announcement.graph", "https://graph.facebook.com/") + "fql?q=%s",
					URLEncoder.encode(fql)));

			HttpURLConnection connection = (HttpURLConnection) queryUrl.openConnection();

			// Read the Response
			StringBuilder builder = new StringBuilder();
			// The nested finally blocks close the reader and then disconnect, even when reading
			// throws.
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream()), 1000);
				try {
					String line = reader.readLine();
					while (line != null) {
						builder.append(line);
						line = reader.readLine();
					}
				} finally {
					reader.close();
				}
			} finally {
				connection.disconnect();
			}

			JSONObject json = new JSONObject(builder.toString());
			JSONArray dataArray = json.getJSONArray("data");
			String retrievedUserId = dataArray.getJSONObject(0).getString(
					"user_id");
			if (userId.compareTo(retrievedUserId) == 0) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		if (isLoggedIn())
			menu.add(0, 0, 0, String.format(getString(R.string.logout_menu)));
		else
			menu.add(0, 0, 0, String.format(getString(R.string.login_menu)));
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// menu.findItem returns null when there is no item 0, so the title is only set when the
		// item is present.
		MenuItem item = menu.findItem(0);
		if (item != null)
			item.setTitle(String.format(getString(facebook.a() ? R.string.logout_menu
					: R.string.login_menu)));
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Item id 0 is the only entry added in onCreateOptionsMenu. Its title is switched on the spot,
	 * and onPrepareOptionsMenu sets it again from the session state before the menu is shown.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case 0: {
			if (isLoggedIn() == false) {
				login(ACTION_LOAD);
				item.setTitle(String.format(getString(R.string.logout_menu)));
			} else {
				logout();
				item.setTitle(String.format(getString(R.string.login_menu)));
			}
			result = true;
		}
			break;
		}

		return result;
	}

	/**
	 * Requests the "publish_stream" permission and hands the pending action code to a
	 * LoginResultHandler built with this activity.
	 */
	public void login(int postAction) {
		facebook.a(this, new String[] { "publish_stream" },
				new LoginResultHandler(this, postAction));
	}

	/**
	 * A failure in the call is only printed; the toast and the reload run either way.
	 */
	public void logout() {
		// --- logout from graph api
		try {
			facebook.a(this);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Toast.makeText(this, getString(R.string.logout_message),
				Toast.LENGTH_SHORT).show();

		// --- refresh
		isLoggedIn();
		loadMessage(ACTION_LOAD);
	}

	/**
	 * Tries to read "id" from the JSON returned by facebook.a("me") into userId; on a parse or I/O
	 * error userId keeps its old value. The boolean result comes only from facebook.a(), not from
	 * whether the id was read.
	 */
	public boolean isLoggedIn() {
		// --- retrieve user's profile
		try {
			JSONObject json = new JSONObject(facebook.a("me"));
			userId = json.getString("id");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return facebook.a();
	}

	/**
	 * Sends DELETE or POST to objectId + "/likes" depending on liked, and flips liked only after
	 * that call returns. It then refreshes userId and reloads with ACTION_LIKE. Any exception
	 * skips the remaining steps, including the reload.
	 */
	public void toggleLike() {
		try {
			Bundle parameters = new Bundle();
			if (liked == true) {
				facebook.a(objectId + "/likes", parameters, "DELETE");
				liked = false;
			} else {
				facebook.a(objectId + "/likes", parameters, "POST");
				liked = true;
			}

			// --- retrieve user's profile
			JSONObject json = new JSONObject(facebook.a("me"));
			userId = json.getString("id");

			loadMessage(ACTION_LIKE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends DELETE for the given comment id; the toast and the reload run only when that call does
	 * not throw.
	 */
	public void deleteComment(String commentId) {
		try {
			Bundle params = new Bundle();

			facebook.a(commentId, params, "DELETE");

			Toast.makeText(this,
					String.format(getString(R.string.delete_comment)),
					Toast.LENGTH_SHORT).show();

			// --- refresh
			loadMessage(ACTION_LOAD);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text is sent as typed, even when empty. The toast, clearing and reload only happen when
	 * the POST does not throw.
	 */
	public void postComment() {
		Bundle params = new Bundle();
		EditText editText = (EditText) findViewById(R.id.new_comment);
		params.putString("message", editText.getText().toString());
		try {
			facebook.a(objectId + "/comments", params, "POST");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		Toast.makeText(this, getString(R.string.add_comment),
				Toast.LENGTH_SHORT).show();
		editText.setText(""); // clear

		// hide software keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);

		// --- retrieve user's profile
		try {
			JSONObject json = new JSONObject(facebook.a("me"));
			userId = json.getString("id");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// ACTION_COMMENT makes ScrollUpdateTask scroll to the bottom, where the new comment
		// appears.
		loadMessage(ACTION_COMMENT);
	}
}
