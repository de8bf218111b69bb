/*
 * Runs on the UI thread when the loaded note has no "likes" entry, and sets like_status to the
 * zero-likes string passed through String.format with no arguments.
 */
package com.prinedex.regina.announcement;

import android.widget.TextView;

import com.prinedex.reginapro.R;

	// zero case of liked people
	class ZeroLikesUpdateTask implements Runnable {
		final MessageLoadTask loader;
		ZeroLikesUpdateTask(MessageLoadTask loader){
			this.loader = loader;
		}
		
		public void run() {
			((TextView) loader.activity.findViewById(R.id.like_status))
			.setText(String.format(loader.activity.getString(R.string.zeor_man_likes)));						
		}						
	}
