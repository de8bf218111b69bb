/*
 * Final UI step of MessageLoadTask. It hides the progress bar shown by LikeButtonUpdateTask and,
 * when the action is 1 (ACTION_COMMENT), scrolls to the bottom so the new comment is in view.
 */
package com.prinedex.regina.announcement;

import android.view.View;
import android.widget.ScrollView;

import com.prinedex.reginapro.R;

class ScrollUpdateTask implements Runnable {
		final MessageLoadTask loader;
		
		ScrollUpdateTask(MessageLoadTask loader){			
			this.loader = loader;
		}
		
		public void run() {
			loader.activity.findViewById(R.id.progressBar2).setVisibility(View.GONE);
				
			// after a comment was posted
			if(loader.action == 1){
				// set focus to bottom,
				final ScrollView scroll = (ScrollView)loader.activity.findViewById(R.id.scrollview);				
				scroll.fullScroll(View.FOCUS_DOWN);
			}
		}
	}
