/*
 * Wraps one workspace browser, chosen by mode in the constructor, and forwards most calls to it
 * unchanged. Adding a workspace builds a thumbnail group from clones of the workspace's
 * background, background-thumb and element panels, tags it with the workspace uid and hands it to
 * the browser. Container access, circular mode and removal work by casting the browser object to
 * those types.
 */
package com.prinedex.reginapro.workspacebrowser;

import android.view.MotionEvent;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.ReginaLauncher;
import com.prinedex.reginapro.WorkspaceHolder;
import com.prinedex.reginapro.Workspace;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.IndexedHolder;
import com.prinedex.tiffany.world.MeshPanel;
import com.prinedex.tiffany.world.SceneNode;

public class BrowserFacade {
	
	private ReginaLauncher launcher;
	private static final String LOG_TAG = "WorkpsaceBrowser";
	private static final boolean DEBUG = false;
	private BrowserCallbacks browser;
	

	public static final int MODE_BROWSER2=0;
	public static final int MODE_BROWSER=1;
	



	/**
	 * A mode other than MODE_BROWSER2 or MODE_BROWSER matches no case, so browser stays null.
	 */
	public BrowserFacade(ReginaLauncher launcher,int mode,WorkspaceHolder ws) {
		this.launcher=launcher;
		switch(mode){
		case MODE_BROWSER2:
			browser=new WorkspaceBrowser2(launcher, ws);
			break;
		case MODE_BROWSER:
			browser=new WorkspaceBrowser(launcher, ws);
			break;
		}
	}
	
	public void addWorkspaceThumb(int pos, Workspace workspace){
		try{
			DebugLog.info(LOG_TAG, "Adding workspace thumb idx:"+pos+" uid:"+workspace.getUid()+" workspace:"+workspace,DEBUG);
			GLGroup thumb = new GLGroup(true);
			thumb.name = "workspace thumb idx:"+pos+" workspace:"+workspace;
			// One tag slot is reserved, and slot 0 holds the workspace uid.
			thumb.setTagCount(1);
			thumb.setTag(0, workspace.getUid());
			// The background and element clones are shown and the background-thumb clone is
			// hidden, all at full alpha.
			MeshPanel background=(MeshPanel)workspace.getBackgroundPanel().clone();
			background.setVisible(true);
			background.setAlpha(1f);		
			AnimatedLayer thumbPanel=(AnimatedLayer)workspace.getBackgroundThumbPanel().clone();
			thumbPanel.setVisible(false);
			thumbPanel.setAlpha(1f);
			AnimatedLayer elementPanel=(AnimatedLayer)workspace.getElementPanel().clone();
			elementPanel.setVisible(true);
			elementPanel.setAlpha(1f);
			
			// The three clones become children of the thumbnail group in this order: background,
			// background-thumb, elements.
			background.attachTo(thumb);		
			thumbPanel.attachTo(thumb);
			elementPanel.attachTo(thumb);
			
			
			// The group takes its width and height from the background clone.
			thumb.setWidth(background.getWidth());
			thumb.setHeight(background.getHeight());
			
			browser.addThumbnail(thumb, pos,workspace.getUid());
			
		}catch(CloneNotSupportedException e){
			// If any clone fails, the stack trace is printed and no thumbnail reaches the browser.
			e.printStackTrace();
		}
		
		
	}

	public void refreshItemAt(int pos, int userIndex) {
		// The cast needs the panel at pos to be a GLGroup, such as one built by addWorkspaceThumb.
		GLGroup group=(GLGroup)browser.getPanel(pos);
		// re-apply the group's current properties so it gets redrawn
		group.setProperties(group.getProperties());	
		
	}

	public SceneNode getPanel(int i) {
		return browser.getPanel(i);
	}

	public void setCurrentIndex(int currentIndex) {
		browser.setCurrentIndex(currentIndex);
		
	}

	public void setItemsVisible(boolean b) {
		browser.setItemsVisible(b);
		
	}

	public void setAutoScroll(boolean animationFlag) {
		browser.setAutoScroll(animationFlag);	
		
	}

	public void startTouch(float v1) {
		browser.startTouch(v1);
		
	}

	public boolean handleTouch(MotionEvent event, boolean off) {
		return browser.handleTouch(event, off);
	}

	public void returnToOrigin() {
		browser.returnToOrigin();	
		
	}

	public int getCount() {
		return browser.getCount();
	
	
	}

	
	public Container getContainer(){
		// Succeeds only when the chosen browser class is itself a Container.
		return (Container)browser;
	}

	public void setCircular(boolean circular) {
		((IndexedHolder)browser).setCircular(circular);
	}

	/**
	 * Only pos selects the panel to remove; it is looked up through the browser and removed via
	 * IndexedHolder.
	 */
	public void removeWorkspace(int pos, int uid) {
		((IndexedHolder)browser).removeChild(browser.getPanel(pos));
	}

	public void reset() {
		browser.reset();
		
	}

}
