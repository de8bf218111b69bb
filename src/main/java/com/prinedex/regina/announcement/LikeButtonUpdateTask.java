/*
 * Runs on the UI thread, posted by MessageLoadTask. It shows the progress bar and, when objectId
 * is set, calls isLikedByUser, stores the answer in liked and shows the like button with the
 * matching unlike or like background. ScrollUpdateTask hides the progress bar again.
 */
package com.prinedex.regina.announcement;

import android.view.View;
import android.widget.ImageButton;

import com.prinedex.reginapro.R;

	class LikeButtonUpdateTask implements Runnable{
		final MessageLoadTask loader;
		
		LikeButtonUpdateTask(MessageLoadTask loader){
			this.loader = loader;
		}
		
		public void run() {
			loader.activity.findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
			
			if(loader.activity.objectId != null){
				// update like button
				loader.activity.liked = loader.activity.isLikedByUser();
				
				((ImageButton) loader.activity.findViewById(R.id.like_button)).setVisibility(View.VISIBLE);				
				if(loader.activity.liked){
					((ImageButton) loader.activity.findViewById(R.id.like_button)).setBackgroundResource(R.drawable.unlike_state_list);
				}															
				else{
					((ImageButton) loader.activity.findViewById(R.id.like_button)).setBackgroundResource(R.drawable.like_state_list);
				}
			}
		}						
	}
