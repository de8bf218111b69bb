/*
 * Runs on the UI thread to finish an app-widget row that ElementLoader read. It creates the widget
 * element, and if the element, its view or the workspace is missing it deletes the row instead;
 * otherwise it places the element at the stored position and notifies the launcher.
 */
package com.prinedex.reginapro;

class WidgetBinder implements Runnable {
	/**
	 * These fields hold copies of the row's values, because the loader's cursor has moved on by
	 * the time this runs.
	 */
	final int appWidgetId;
	final Workspace workspace;
	final long itemId;
	final int itemType;
	final float posX,posY,posZ;
	final ElementLoader loader;
	WidgetBinder(ElementLoader elementLoader, int id, Workspace workspace, long itemId, int itemType,
			float posX, float posY, float posZ ) {
		this.loader = elementLoader;
		this.appWidgetId = id;
		this.workspace = workspace;
		this.itemId = itemId;
		this.itemType = itemType;
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
	}
	@Override
	public void run() {
		final AndroidWidgetElement androidWidgetElement = (AndroidWidgetElement) loader.launcher.elementFactory.createAppWidget(appWidgetId);
		
		// If any of the three is missing, it calls deleteItemById with the row's id and returns
		// without placing anything.
		if ( androidWidgetElement==null || androidWidgetElement.getWidgetView()==null || workspace==null ) {
			loader.launcher.deleteItemById(itemId);
			return;
		}

	    DebugLog.debug("ReginaLauncher", "APPWIDGET workspace=" + workspace
	    		+ " workspaceview=" + workspace.getWorkspaceView() , true);
	    
	    androidWidgetElement.setWorkspace(workspace);
	    androidWidgetElement.setElementId(itemId);
	    androidWidgetElement.setItemType(itemType);

	    loader.launcher.elementLocator.moveElement(androidWidgetElement, posX, posY,posZ);

	    // The launcher is notified only after workspace, id, type and position are set, so it
	    // receives a fully placed element.
	    loader.launcher.notifyWidgetReady(androidWidgetElement,appWidgetId);
	}
}
