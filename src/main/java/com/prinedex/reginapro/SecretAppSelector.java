/*
 * Lets the user choose which apps to hide. It lists each distinct app item (itemType 0) found on
 * three workspace uids read from shared preferences, marks as hidden the ones already in the
 * secret component names table, and lets taps toggle each entry. Select-all, OK and Cancel are
 * handled by listeners given this activity. removeComponents deletes the chosen app items outside
 * those workspaces and then has the remaining folder contents renumbered.
 */
package com.prinedex.reginapro;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;

public class SecretAppSelector extends ListActivity {

	/*
	 * Static variable
	 */
	public static final String addListKey = "AddComponentNameList";
	public static final String removeListKey = "RemoveComponentNameList";
	/*
	 * Member variable.
	 */
	PackageManager packageManager;
	SecretAppAdapter adapter;
	boolean[] checked;
	private int[] workspaceUids;
	boolean allSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret_application_list);
		SharedPreferences shardPrefs = getSharedPreferences(getString(R.string.regina_pref_name),
				Context.MODE_PRIVATE);
		// Each uid is read from the key regina.workspace.uid.<i>.s, defaulting to 0. The selection
		// below reads three uids, so the stored count must be at least 3.
		final int workspaceCount = shardPrefs.getInt(getString(R.string.rls_key_secret_workspace_count), 0);
		workspaceUids = new int[workspaceCount];
		for (int i = 0; i < workspaceCount; i++) {
			workspaceUids[i] = shardPrefs
					.getInt("regina.workspace.uid." + i + ".s", 0);
		}

		// Query application informations except shortcuts & widgets in workspace.
		String selectString;
		// Picks app rows on any of the three uids. For uids 5, 6 and 7 the clause reads "(uid = 5
		// or uid = 6 or uid = 7) and itemType = 0".
		selectString = "(uid = " + workspaceUids[0];
		selectString += " or uid = " + workspaceUids[1];
		selectString += " or uid = " + workspaceUids[2] + ")";
		selectString += " and itemType = 0";
		String projection[] = new String[]{"packageName", "className"};
		SecretAppItem headItem, item;
		// Sorted by title, so the list comes out alphabetical; rows missing a package or class
		// name are skipped below.
		Cursor appInfoCursor = getContentResolver().query(ItemUris.CONTENT_URI,
				projection, selectString, null, "title asc");
		ArrayList items = new ArrayList();
		int packageNameIndex = appInfoCursor
				.getColumnIndex("packageName");
		int componentIndex = appInfoCursor
				.getColumnIndex("className");
		String packageName, componentName;
		boolean isAddItem;
		// The head item stays in the list during the scan and is removed once all rows are read.
		headItem = new SecretAppItem(this);
		items.add(headItem);
		while (appInfoCursor.moveToNext()) {
			isAddItem = false;
			packageName = appInfoCursor.getString(packageNameIndex);
			componentName = appInfoCursor.getString(componentIndex);
			if ((packageName == null) || (componentName == null)) {
				continue;
			}

			// The linear scan keeps only the first row for each package and class pair, so an app
			// on several workspaces appears once; the cost grows with the square of the row count.
			for (int index = 0; index < items.size(); index++) {
				item = (SecretAppItem) items.get(index);
				if (packageName.equals(item.getPackageName())
						&& componentName.equals(item.getClassName())) {
					isAddItem = true;
					break;
				}
			}

			if (!isAddItem) {
				items.add(new SecretAppItem(this, packageName, componentName));
			}
		}
		appInfoCursor.close();
		items.remove(headItem);
		// Query secret name.
		Cursor secretNameCursor = getContentResolver().query(
				SecretNamesUri.SECRET_COMPONENT_NAMES_URI, null, null, null,
				null);
		int packageNameC = secretNameCursor
				.getColumnIndexOrThrow("packageName");
		int componentNameC = secretNameCursor
				.getColumnIndexOrThrow("className");
		ArrayList secretNames = new ArrayList();
		while (secretNameCursor.moveToNext()) {
			secretNames.add(new ComponentName(secretNameCursor
					.getString(packageNameC), secretNameCursor
					.getString(componentNameC)));
		}
		secretNameCursor.close();
		// checked parallels items by index and records which entries started hidden. Taps later
		// change the items but not this array.
		checked = new boolean[items.size()];
		for (int index = 0; index < checked.length; index++) {
			checked[index] = false;
		}

		// Each stored secret name marks at most one item, the first whose component name is equal
		// to it.
		for (int index = 0; index < secretNames.size(); index++) {
			ComponentName secretName = (ComponentName) secretNames.get(index);
			for (int index2 = 0; index2 < items.size(); index2++) {
				item = (SecretAppItem) items.get(index2);
				if (secretName.equals(item.getComponentName())) {
					item.setHidden(true);
					checked[index2] = true;
					break;
				}
			}
		}
		adapter = new SecretAppAdapter(this, this, R.layout.secret_application_item, items);
		packageManager = getPackageManager();
		setListAdapter(adapter);

		Button selectAll = (Button) findViewById(R.id.selectAll);
		// Shows deselect-all when every entry started hidden; an empty list also counts as all
		// selected.
		if (isAllSelected()) {
			selectAll.setText(R.string.app_selector_deselect_all);
		} else {
			selectAll.setText(R.string.app_selector_select_all);
		}
		selectAll.setOnClickListener(new SelectAllClickListener(this));

		View okButton = findViewById(R.id.OK);
		okButton.setOnClickListener(new ApplyHiddenAppsClickListener(this));
		View cancel = findViewById(R.id.Cancel);
		cancel.setOnClickListener(new CloseClickListener(this));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		SecretAppItem item = (SecretAppItem) adapter.getItem(position);
		// Flips only the item's hidden flag and has the adapter redraw the list.
		item.setHidden(!item.isHidden());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Deletes matching app items that are in a container and not on the three workspace uids;
	 * folder items have no uid and go unless a folder above them is on one of those uids. The
	 * clause starts with "_id = null", which matches no row in SQL, so with no match nothing is
	 * deleted. Each match is ORed on, for example "_id = null or _id = 12 or _id = 40".
	 */
	final void removeComponents(ArrayList removeList) {
		String where = "(uid != " + workspaceUids[0] + " and uid != "
				+ workspaceUids[1] + " and uid != " + workspaceUids[2];
		where += " or uid is null and container not in (with recursive secret(id) as"
				+ " (select _id from favorites where uid in (?, ?, ?) union"
				+ " select _id from favorites, secret where container = id) select id from secret))";
		where += " and container is not null and itemType = 0";
		ContentResolver cr = getContentResolver();
		// The three placeholders in the recursive query are bound to the same three uids, passed
		// as strings.
		Cursor cursor = cr.query(ItemUris.CONTENT_URI, null, where, new String[] {
				String.valueOf(workspaceUids[0]), String.valueOf(workspaceUids[1]),
				String.valueOf(workspaceUids[2]) }, null);
		try {
			int idC = cursor.getColumnIndexOrThrow("_id");
			int packageNameC = cursor
					.getColumnIndexOrThrow("packageName");
			int classNameC = cursor.getColumnIndexOrThrow("className");
			int containerC = cursor.getColumnIndexOrThrow("container");
			HashSet<Long> folderIds = new HashSet<Long>();
			StringBuffer idWhere = new StringBuffer();
			idWhere.append("_id = null");
			String packageName, className;
			while (cursor.moveToNext()) {
				packageName = cursor.getString(packageNameC);
				className = cursor.getString(classNameC);
				// Each row matching a component in removeList adds its id to the delete clause and
				// its container to folderIds; a duplicate in removeList just repeats an OR term.
				for (ComponentName componentName : (ArrayList<ComponentName>) removeList) {
					if (packageName.equals(componentName.getPackageName())
							&& className.equals(componentName.getClassName())) {
						idWhere.append(" or _id = ");
						idWhere.append(cursor.getInt(idC));
						folderIds.add(cursor.getLong(containerC));
					}
				}
			}
			// Runs even with no matches, because the clause always starts with a term that matches
			// no row.
			cr.delete(ItemUris.CONTENT_URI, idWhere.toString(), null);
			// the rows left in the folders are numbered on; -1 is the screens, not a folder
			folderIds.remove(-1L);
			ReginaLauncher.renumberFolderItems(cr, folderIds);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Also stores the result in allSelected; with no items the loop never runs, so the method
	 * returns true.
	 */
	private boolean isAllSelected() {
		for (int index = 0; index < checked.length; index++) {
			if (!checked[index]) {
				allSelected = false;
				return false;
			}
		}
		allSelected = true;
		return true;
	}

}
