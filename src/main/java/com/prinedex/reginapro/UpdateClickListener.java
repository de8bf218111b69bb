/*
 * Shows the update confirmation dialog, worded for an install, an update or a reset depending on
 * the pending update record, and hands the positive button to ConfirmClickListener2.
 */
package com.prinedex.reginapro;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

class UpdateClickListener implements View.OnClickListener {
	final ReginaUpdater updater;
	
	UpdateClickListener(ReginaUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(updater)
				.setIcon(R.drawable.regina_logo_icon)
				.setTitle(updater.getString(R.string.ru_alert_title));
		
		// Null details means an install or update; otherwise the message asks about a reset.
		if (updater.updateRecord.getDetails() == null) {
			// update
			switch (updater.updateRecord.getCurrentVersion()) {
			// Current version 0 produces the install message, naming the product and its latest
			// version.
			case 0 :
				// updateDescription, set from the network receiver, is prepended to each message.
				dialog.setMessage(updater.updateDescription
						+ String.format(updater.getString(R.string.ru_warning_install),
								updater.updateRecord.getNameplate(),
								updater.updateRecord.getLatestVersionText()));
				break;
			default :
				dialog.setMessage(updater.updateDescription
						+ String.format(updater.getString(R.string.ru_warning_update_former),
								updater.updateRecord.getCurrentVersionText())
						+ String.format(updater.getString(R.string.ru_warning_update_latter),
								updater.updateRecord.getNameplate()
								+ " " + updater.updateRecord.getLatestVersionText()));
				break;
			}
		}
		else {
			// reset
			dialog.setMessage(updater.updateDescription
					+ updater.getString(R.string.ru_warning_reset) + "?");
		}
		
		// Set to cancelled before showing, so ConfirmClickListener2 will accept a confirm from
		// this dialog; the Cancel button just dismisses it.
		updater.resultCode = Activity.RESULT_CANCELED;
		dialog.setPositiveButton(updater.getString(R.string.ru_btn_ok), new ConfirmClickListener2(this))
				.setNegativeButton(updater.getString(R.string.ru_btn_cancel), null);
		dialog.create().show();
	}
}
