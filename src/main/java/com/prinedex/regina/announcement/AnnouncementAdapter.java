/*
 * Adapts a list of AnnouncementItem objects to list rows. Each row is a recycled view or one
 * inflated from the given layout id, and is filled with the item's subject and its creation time
 * as formatted by AnnouncementApiHelper.formatDate. Row ids come from parsing each item's id as a
 * long, so ids must be numeric strings or getItemId throws NumberFormatException.
 */
package com.prinedex.regina.announcement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinedex.reginapro.R;

import java.util.ArrayList;

class AnnouncementAdapter extends BaseAdapter {		

		private LayoutInflater inflater;
		private ArrayList items;
		private int layoutId;
		final AnnouncementListActivity activity;
		public AnnouncementAdapter(AnnouncementListActivity activity, Context context, int layout_id, ArrayList items) {
			this.activity = activity;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);						
			this.items = items;
			this.layoutId = layout_id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			// The recycled row is reused when the list hands one back, so a new view is inflated
			// only when convertView is null.
			if(convertView == null) {
				convertView = inflater.inflate(this.layoutId, parent, false);
			}
			
			TextView titleTextView = (TextView) convertView.findViewById(R.id.subject);
			titleTextView.setText( ((AnnouncementItem)this.items.get(position)).getSubject() ); // noti's subject
			
			TextView timeTextView = (TextView) convertView.findViewById(R.id.writetime);
			// convert second to milisecond
			Long milisec = Long.parseLong(((AnnouncementItem)this.items.get(position)).getCreatedTime()) * 1000;
			timeTextView.setText( AnnouncementApiHelper.formatDate(milisec)); // noti's write time
			
			return convertView;
		}

		@Override
		public Object getItem(int position) {
	        return items.get(position);
	    }

		@Override
		public int getCount() {	        
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return Long.parseLong( ((AnnouncementItem) this.items.get(position)).getId() );
		}
	}
