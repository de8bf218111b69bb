/*
 * List adapter over the transitioneffect string array, which is read once from the given context's
 * resources in the constructor. The count and the items come straight from that array, and every
 * item id is 0.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class TransitionEffectAdapter extends BaseAdapter {

    private String[] items;
    private Context context;
    
    final ReginaLauncherSettings settings;

    public TransitionEffectAdapter(ReginaLauncherSettings settings, Context context) {
        super();
        this.settings = settings;
        this.context = context;
        
        // The array is loaded here, so later resource changes are not seen by this adapter.
        items = this.context.getResources().getStringArray(R.array.transitioneffect);
    }
    
	@Override
	public int getCount() {
        return items.length;
	}

	@Override
	public Object getItem(int position) {
        // position must lie within 0 to length - 1, or the array access throws.
        return items[position];
	}

	@Override
	public long getItemId(int position) {
        return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		return null;
	}

}
