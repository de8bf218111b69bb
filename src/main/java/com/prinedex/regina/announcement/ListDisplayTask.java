/*
 * Runs on the UI thread once NoteLoadTask has built the adapter. It hides the progress bar, makes
 * the list activity the item-click listener and attaches the adapter that fills the list.
 */
package com.prinedex.regina.announcement;

import android.view.View;
import android.widget.ListView;

import com.prinedex.reginapro.R;

class ListDisplayTask implements Runnable {
		final NoteLoadTask loader;
		final AnnouncementAdapter adapter;
		ListDisplayTask(NoteLoadTask loader, AnnouncementAdapter adapter) {	
			this.loader = loader;
			this.adapter = adapter;
		}
		
		public void run() {
			// remove progress bar
			loader.activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
			
			ListView lv = (ListView) loader.activity.findViewById(R.id.announcement_listview);
		
			lv.setOnItemClickListener(loader.activity);
			lv.setAdapter(adapter);					
		}
	}
