/*
 * Closes the secret-app selector without broadcasting any hidden-app changes made in its list.
 */
package com.prinedex.reginapro;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final SecretAppSelector selector;
	
	CloseClickListener(SecretAppSelector selector) {
		this.selector = selector;
	}
	
	public void onClick(View v) {
		selector.finish();
	}
}
