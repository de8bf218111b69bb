/*
 * Fills the two workspaces beside the current one once the default layout is built: one widget
 * goes into the previous workspace and another into the next. Each is placed only where the
 * workspace reports room, and is then stored in the launcher database. Indexes wrap around, so
 * with a single workspace both neighbours are the current one. It ends by calling
 * scheduleThumbnailCache(true) on the launcher.
 */
package com.prinedex.reginapro;

import android.graphics.RectF;

import com.prinedex.regina.widget.WidgetType;

class LeftWorkspaceLoader implements Runnable {
	final DefaultWorkspaceLoader loader;

	LeftWorkspaceLoader(DefaultWorkspaceLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		int size = loader.workspaceManager.getWorkspaceCount();
		int index = loader.workspaceManager.getWorkspaceIndex();
		// Adding size before the remainder keeps the index non-negative, since Java's % keeps the
		// dividend's sign: index 0 of 3 gives 2.
		Workspace leftWorkspace = loader.workspaceManager.getCurrentWorkspaceAt((index - 1 + size) % size);
		Workspace rightWorkspace = loader.workspaceManager.getCurrentWorkspaceAt((index + 1) % size);

		// Regina Task
		DebugLog.debug("REFACT", "[ReginaDefault.loadDefault()] START REGINA TASK WIDGET IN LEFT WS ########################################", false);
		// Ids 7 and 8 are fixed here, not taken from the loader's nextId.
		WidgetItem widgetTask = (WidgetItem) loader.elementFactory.createReginaWidgetIn(new WidgetType(2), null, -1, 7, leftWorkspace);
		RectF availRect = leftWorkspace.getAvailableElementRect(widgetTask);
		if (availRect != null) {
			widgetTask.setPosition3D(0f, availRect.centerY(), 0f);
			widgetTask.refreshLayout();
			leftWorkspace.attachElement(widgetTask);
			loader.reginaLauncher.insertItemDatabase(widgetTask);
		} else {
			DebugLog.debug("REFACT", "[ReginaDefault.loadDefault()] Cat't find available rect", false);
		}

		// Regina Appointment
		DebugLog.debug("REFACT", "[ReginaDefault.loadDefault()] START REGINA APPOINTMENT WIDGET IN LEFT WS##################################", false);
		WidgetItem appointment = (WidgetItem) loader.elementFactory.createReginaWidgetIn(new WidgetType(1), null, -1, 8, rightWorkspace);
		availRect = rightWorkspace.getAvailableElementRect(appointment);
		if (availRect != null) {
			appointment.setPosition3D(0f, availRect.centerY(), 0f);
			appointment.refreshLayout();
			rightWorkspace.attachElement(appointment);
			loader.reginaLauncher.insertItemDatabase(appointment);
		} else {
			DebugLog.debug("REFACT", "[ReginaDefault.loadDefault()] Cat't find available rect", false);
		}

		loader.reginaLauncher.scheduleThumbnailCache(true);
	}
}
