/*
 * Loads one note's detail on a worker thread and sends every view change to the UI thread through
 * runOnUiThread tasks. It reads the id and HTML message from the activity's intent, shows the
 * message in the WebView and asks LikeButtonUpdateTask to refresh the like button. It then parses
 * the JSON returned for pageId_objectId to show the like count and rebuild the comment list.
 * Comment rows are built here but attached on the UI thread, in the order their tasks were posted.
 * The action code tells ScrollUpdateTask whether to scroll to the bottom.
 */
package com.prinedex.regina.announcement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinedex.reginapro.R;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageLoadTask implements Runnable {
		final AnnouncementMessageActivity activity;
		final int action;
		MessageLoadTask(AnnouncementMessageActivity activity, int action) {
			this.activity = activity;
			this.action = action;
		}

		public void run() {
			// retrieve intent
			Intent intent = activity.getIntent();
			
			//initialize facebook user info
			activity.isLoggedIn();

			// retrieve object id
			Bundle bundle = activity.getIntent().getExtras();
			// The starting intent must carry extras with EXTRA_ID and EXTRA_MESSAGE; if
			// getExtras() returns null, this line throws.
			activity.objectId = bundle.getString(AnnouncementListActivity.EXTRA_ID);
						
			// retrieve annoucemnet's message passed from AnnounceListActivity
			String message = intent.getExtras().getString(AnnouncementListActivity.EXTRA_MESSAGE);			
			
			// update webview
			final String messageF = message;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					WebView wv = (WebView) activity.findViewById(R.id.message);
					// The message is rendered as HTML in UTF-8, not as plain text.
					wv.loadDataWithBaseURL("a", messageF, "text/html", "UTF-8", null);
				}
			});

			try {								
				activity.runOnUiThread(new LikeButtonUpdateTask(this));
				
				// --- load activity
				JSONObject json = new JSONObject(activity.facebook.a(
						activity.pageId + "_" + activity.objectId 
						+ AnnouncementApiHelper.buildRequestUrl(activity)));	
				
				// --- like data							
				try{
					String likes_count = json.getJSONObject("likes").getString("count");
					activity.runOnUiThread(new LikeCountUpdateTask(this, likes_count));
				}
				catch(JSONException e){
					//zero people exception
					// special handling code for zero people
					activity.runOnUiThread(new ZeroLikesUpdateTask(this));
				}							
				
				// --- load activity comment list
				JSONObject comments = json.getJSONObject("comments");						
				// Rows are rebuilt only when count is not "0". With "0", ClearLayoutTask is not
				// posted and the earlier rows stay in place. A missing "comments" entry throws
				// JSONException, which skips the rest, including ScrollUpdateTask.
				if(comments.getString("count").equals("0") == false){
					
					JSONArray array = comments.getJSONArray("data");
										
					final int commentBorderColor = Color.rgb(59, 89, 152); // navy-like color
					final int commentTitleFontColor = Color.rgb(59, 89, 152); // navy-like color
					final int commentBackgroundColor = Color.rgb(240, 248, 255); // alice blue
					
					// dedicated area for displaying comment data
					LinearLayout iv = (LinearLayout) activity.findViewById(R.id.dynamic_comment_area);
					
					// runOnUiThread from this worker thread queues tasks in order, so the area is
					// emptied before any new row is attached.
					activity.runOnUiThread(new ClearLayoutTask(this, iv));
					
					for (int i = 0; i < array.length(); i++) {
						
						JSONObject comment = array.getJSONObject(i);						
												
						RelativeLayout itemContainer = new RelativeLayout(activity);
						// 1px top border above each comment
						itemContainer.setPadding(0, 1, 0, 0);
						// The navy background shows through the 1-pixel top padding as a border
						// line.
						itemContainer.setBackgroundColor(commentBorderColor);
						// The container is attached before its children. The later AddTextViewTask
						// calls reach it because they are queued after this task.
						activity.runOnUiThread(new AddLayoutTask(this, iv, itemContainer));

						// add title										
						TextView newTitleTW = new TextView(activity);																	
						newTitleTW.setText(comment.getJSONObject("from").getString("name")); // user input					
						newTitleTW.setTextColor(commentTitleFontColor);
						newTitleTW.setPadding(10,10,0,7);
						newTitleTW.setBackgroundColor(commentBackgroundColor);												
						// Ids start at 1, e.g. the third comment's title gets id 3, so the message
						// view can be placed BELOW it.
						newTitleTW.setId(i + 1);													
						
						RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);						
						titleLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						titleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT	, RelativeLayout.TRUE);
									
						final TextView newTitleTWF = newTitleTW;
						final RelativeLayout.LayoutParams titleLPF = titleLP;
						final RelativeLayout itemContainerF = itemContainer;						
						activity.runOnUiThread(new AddTextViewTask(this, itemContainerF, newTitleTWF, titleLPF));
						
						// add subtitle (beneath title)										
						TextView newSubtitleTW = new TextView(activity);
						
						//fill layout_below = previous item's id
						newSubtitleTW.setText(comment.getString("message")); // user input						
						newSubtitleTW.setPadding(10,10,0,7);	
						newSubtitleTW.setTextColor(Color.BLACK);						
						newSubtitleTW.setBackgroundColor(commentBackgroundColor);
								
						RelativeLayout.LayoutParams tLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// Places the message under this row's title through the id set above.
						tLP.addRule(RelativeLayout.BELOW, newTitleTW.getId());
						tLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						final TextView newSubtitleTWF = newSubtitleTW;
						final RelativeLayout.LayoutParams titlePLF = tLP;					
						activity.runOnUiThread(new AddTextViewTask(this, itemContainerF, newSubtitleTWF, titlePLF));
						
						
						// show delete button for commnet owner
						String userId = comment.getJSONObject("from").getString("id");						
						// The delete button appears only when the comment's author id equals the
						// activity's userId. isLoggedIn is evaluated only after the ids match, and
						// it refreshes userId again.
						if(userId.equals(activity.userId) && activity.isLoggedIn() ){																																
							// The button is 63 pixels square, with no density scaling.
							int buttonSize = 63;
							RelativeLayout.LayoutParams deleteButtonLayoutParams = new RelativeLayout.LayoutParams(buttonSize,buttonSize);							
							deleteButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);						
							ImageButton deleteButton = new ImageButton(activity);
							deleteButton.setBackgroundResource(R.drawable.delete_state_list);
							
							final ImageButton deleteButtonF = deleteButton;
							final RelativeLayout.LayoutParams deleteButtonLayoutParamsF = deleteButtonLayoutParams;
							activity.runOnUiThread(new AddTextViewTask(this, itemContainerF, deleteButtonF, deleteButtonLayoutParamsF));
							
							// comment id
							final String commentId = comment.getString("id");							
							deleteButton.setOnClickListener(new CommentDeleteListener(this, commentId));		
						}
					}
				}
				
				// Posted last, so it runs after every row is attached. It hides the progress bar
				// and, for the comment action, scrolls to the bottom.
				activity.runOnUiThread(new ScrollUpdateTask(this));
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			catch (IOException e){
				e.printStackTrace();
			}				
		}
	}
