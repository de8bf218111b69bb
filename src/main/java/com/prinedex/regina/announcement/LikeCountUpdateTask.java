/*
 * Writes the like count from MessageLoadTask into like_status. The singular string is used only
 * when the count is exactly "1", and the plural string for any other value such as "2" or "15".
 * When the note has no "likes" entry, ZeroLikesUpdateTask is used instead.
 */
package com.prinedex.regina.announcement;

import android.widget.TextView;

import com.prinedex.reginapro.R;

class LikeCountUpdateTask implements Runnable {
		final MessageLoadTask loader;
		final String likeCount;
		LikeCountUpdateTask(MessageLoadTask loader, String likeCount){
			this.loader = loader;
			this.likeCount = likeCount;
		}
		
		public void run() {
			if( likeCount.compareTo("1") == 0 ){
				// 1 people
				((TextView) loader.activity.findViewById(R.id.like_status))
				.setText(String.format(loader.activity.getString(R.string.one_man_likes), likeCount));
			}
			else{
				// 2+ people
				((TextView) loader.activity.findViewById(R.id.like_status))
				.setText(String.format(loader.activity.getString(R.string.two_more_people_like), likeCount));
			}					
		}						
	}
