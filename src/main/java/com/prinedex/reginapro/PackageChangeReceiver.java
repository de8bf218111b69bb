package com.prinedex.reginapro;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 * Turns package and external-storage broadcasts into ChangedPackageTasks on the loader handler.
 * ACTION_SET_SECRET_APPLIST writes the hidden apps into the secret component names table, takes
 * their icons off the normal screens and out of the folders open on them, and reloads the app
 * list.
 * The removal half of an update is skipped; the added broadcast that follows reloads the package.
 */
class PackageChangeReceiver extends BroadcastReceiver {
	final AppInfoManager manager;

	PackageChangeReceiver(AppInfoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		int type;
		String[] packages;
		if ("ACTION_SET_SECRET_APPLIST".equals(action)) {
			ContentResolver cr = context.getContentResolver();
			for (ComponentName name : intent.<ComponentName>getParcelableArrayListExtra(SecretAppSelector.addListKey)) {
				ContentValues values = new ContentValues();
				values.put("packageName", name.getPackageName());
				values.put("className", name.getClassName());
				cr.insert(SecretNamesUri.SECRET_COMPONENT_NAMES_URI, values);
			}
			// SecretAppSelector.removeComponents deleted the added apps' rows on the normal screens:
			// their icons go from the running launcher too.
			removeIcons(intent.<ComponentName>getParcelableArrayListExtra(SecretAppSelector.addListKey));
			for (ComponentName name : intent.<ComponentName>getParcelableArrayListExtra(SecretAppSelector.removeListKey)) {
				cr.delete(SecretNamesUri.SECRET_COMPONENT_NAMES_URI, "packageName = ? and className = ?",
						new String[] { name.getPackageName(), name.getClassName() });
			}
			manager.load();
			return;
		}
		if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
				|| Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
			type = Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action) ? ChangedPackageTask.TYPE_RELOAD
					: ChangedPackageTask.TYPE_REMOVE_ALL;
		} else {
			packages = new String[] { intent.getData().getSchemeSpecificPart() };
			if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				if (replacing) {
					return;
				}
				type = ChangedPackageTask.TYPE_REMOVE;
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
				type = ChangedPackageTask.TYPE_ADD;
			} else {
				type = ChangedPackageTask.TYPE_CHANGE;
			}
		}
		AppInfoManager.loaderHandler.post(new ChangedPackageTask(manager, type, packages));
	}

	private void removeIcons(java.util.List<ComponentName> hidden) {
		WorkspaceControlManager workspaces = manager.launcher.getElementLocator();
		for (int i = 0; i < workspaces.getWorkspaceCountByType(0); i++) {
			Workspace workspace = workspaces.getWorkspaceAt(0, i);
			for (Object o : workspace.getElements().toArray()) {
				BaseElement e = (BaseElement) o;
				if (isHidden(e, hidden)) {
					workspaces.removeWorkspaceElement(workspace, e);
				}
			}
		}
		// Open folders hold their items too (closed ones load theirs from the rows); those on the
		// secret screens stay.
		FolderElementLocator folders = manager.launcher.getFolderController();
		for (int i = 1; !manager.launcher.isSecretWorkspace() && i < folders.getFolderCount(); i++) {
			UserFolder folder = (UserFolder) folders.folderStack.get(i);
			for (BaseElement e : folder.getElements()) {
				if (e != null && isHidden(e, hidden)) {
					folder.removeElement(e);
				}
			}
			folders.rearrangeFolder(folder, true);
		}
	}

	/** An app item whose activity is one of the hidden ones. */
	private static boolean isHidden(BaseElement e, java.util.List<ComponentName> hidden) {
		return e.getItemType() == 0 && hidden.contains(((ShortcutElement) e).getIntent().getComponent());
	}
}
