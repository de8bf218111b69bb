package com.prinedex.reginapro;

// 자유버전을 위해 폴더내 아이콘 제한하는 오류 메세지
class FolderLimitToast implements Runnable {

	/**
	 * The message comes from the folder_limit_in_free string; its button offers moving the
	 * settings to Pro (BackupDialogClickListener).
	 */
	final ReginaLauncher launcher;
	
	FolderLimitToast(ReginaLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	@Override
	public void run() {
		launcher.showConfirmDialog(launcher.getString(R.string.rls_dialog_title_backup_setting),
				launcher.getString(R.string.folder_limit_in_free), new BackupDialogClickListener(launcher), null);
	}

}
