/*
 * Passes the index the user picks in a dialog to the clock widget as its temperature unit, when a
 * widget was given, and then removes dialog 12 from the host.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;
import com.prinedex.regina.clock.ClockWidget;

class ItemChoiceClickListener implements DialogInterface.OnClickListener {
	final DialogManager host;
	final ClockWidget choiceCallback;

	ItemChoiceClickListener(DialogManager host, ClockWidget choiceCallback) {
		this.host = host;
		this.choiceCallback = choiceCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (choiceCallback != null)
			choiceCallback.setTempUnits(which);
		host.removeDialogById(12);
	}

}
