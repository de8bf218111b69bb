/*
 * Records a cancelled result code on the updater before finishing it, so the screen closes with no
 * update accepted.
 */
package com.prinedex.reginapro;

import android.app.Activity;
import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
	final ReginaUpdater updater;
	
	CancelClickListener2(ReginaUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(View v) {
		updater.resultCode = Activity.RESULT_CANCELED;
		updater.finish();
	}
}
