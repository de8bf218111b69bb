/*
 * Opens a confirmation dialog whose message starts with mSelectedPackage, which is empty or a
 * mobile-data warning, followed by the update-all text. OK hands over to UpdateConfirmListener;
 * Cancel has no listener and just closes the dialog.
 */
package com.prinedex.reginapro;

import android.app.AlertDialog;
import android.view.View;

class UpdateAllClickListener implements View.OnClickListener {
	final ReginaCheckForUpdate activity;

	UpdateAllClickListener(ReginaCheckForUpdate activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
		.setIcon(R.drawable.regina_logo_icon)
		.setTitle(activity.getString(R.string.ru_alert_title))
		.setMessage(activity.mSelectedPackage + activity.getString(R.string.ru_update_all))
		.setPositiveButton(activity.getString(R.string.ru_btn_ok), new UpdateConfirmListener(this))
		.setNegativeButton(activity.getString(R.string.ru_btn_cancel), null)
		.create()
		.show();
	}
}
