/*
 * Runs on the UI thread after NoteLoadTask hits an IOException; it shows the sorry toast and
 * closes the list activity.
 */
package com.prinedex.regina.announcement;

import android.widget.Toast;

import com.prinedex.reginapro.R;

class ErrorNotifyTask implements Runnable {
		final NoteLoadTask loader;
		ErrorNotifyTask(NoteLoadTask loader) {
			this.loader = loader;
		}
		
		public void run() {					
			Toast.makeText(
					loader.activity,
					loader.activity.getString(R.string.sorry_message),
					Toast.LENGTH_SHORT).show();

			loader.activity.finish();
		}
	}
