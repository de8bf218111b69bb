/*
 * Reports a backup or restore result; failures also carry a message.
 */
package com.prinedex.reginapro;

public interface BackupListener2 {
	public void onSuccess(boolean backup);

	public void onFailure(boolean backup, String msg);
}
