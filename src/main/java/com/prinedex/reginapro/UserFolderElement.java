/*
 * Folder element that opens a UserFolder holder through the launcher's folder controller. open is
 * refused while the controller is busy. attachParent acts only when the secret workspace index
 * matches this element's sequence: it suspends the world, pushes the workspace container first if
 * no folder is open, then builds, loads and pushes a new holder, opens it and resumes. open2 and
 * close2 swap the icon between the open and closed folder art and double or restore the panel
 * size, with opened stopping a second doubling. Item count and free room come from the holder when
 * one exists, otherwise from the launcher.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.ReginaScene;

public class UserFolderElement extends FolderElement {

	private static final String TAG5 = "ElementUserFolder";
	private static final float RIGHT_ANGLE = (float) Math.PI / 2;
	private static final float UNIT_SCALE = 1.0f;
	
	private ReginaScene dragLayer;
	private ShortcutIconMaker iconFactory;
	private UserFolder holder;
    private boolean opened = false;

	public UserFolderElement(ReginaLauncher launcher) {
		super(launcher);
		dragLayer = launcher.getWorld();
		iconFactory = ShortcutIconMaker.getInstance(launcher);
	}

	public UserFolder getHolder() {
		return holder;
	}

	public int getItemCount() {
		// A folder that has no holder yet is counted by the launcher.
		return holder != null ? holder.getElementCount() : launcher.getFolderItemCount(this);
	}

	public boolean hasRoom() {
	    int used = holder != null ? holder.getElementCount() : launcher.getFolderItemCount(this);
	    // With 6 items and 9 slots this returns true; with 9 of 9 it returns false.
	    return used < launcher.getFolderController().getSlotCount();
	}
	
	@Override
	public void open() {
		// A tap while a folder opens or closes is refused, as Back is: the stack and depth are
		// only settled when that animation ends.
		if (!launcher.getFolderController().isBusy()) {
			attachParent(null);
		}
	}

	@Override
	public void attachParent(BaseElement messageBox) {
		// On a mismatch nothing happens and the world is never suspended.
		if (launcher.getSecretWorkspaceIndex() == getSequence()) {
			launcher.getWorld().suspend();
    		FolderElementLocator loader = launcher.getFolderController();
    		// Depth 0 with no folders means the stack is empty, so the workspace container is
    		// pushed as its base.
    		if (loader.getCurrentDepth() == 0 && loader.getFolderCount() == 0) {
    			
	    		// No folder is open yet: push the workspace container first.
	    		Container workspaceModel = launcher.getElementLocator().getCurrentHolder();
	    		workspaceModel.name = "WorkspaceHolder";

	    		// Enabling layout, attaching and pushing all run under the ReginaScene class lock,
	    		// so they do not interleave with other code that takes it.
	    		synchronized (ReginaScene.class) {
                    launcher.getFolderController().setLayoutEnabled(true);
                    workspaceModel.attachTo(dragLayer, false);
                    loader.pushFolder(workspaceModel);
                }
    		}
    		
    		holder = new UserFolder(launcher, loader);
    		// The label uses the current depth plus one, read before this holder is pushed.
    		holder.name = "RGUser Folder Holder depth=" + String.valueOf(loader.getCurrentDepth() + 1);
    		holder.setFolderInfo(this);
    		// Elements are loaded before the holder is pushed and opened.
    		holder.loadElements2();
    		loader.pushFolder(holder);
    		loader.openFolder(messageBox);
    		launcher.getFolderController().setOpenedFolder(this);
    		// Reached only on the path that suspended the world.
    		launcher.getWorld().resume();
		}
	}

	public void open2() 
    { 
        if ( opened == false ) 
        { 
            BitmapSource folderModel = (BitmapSource)getActiveObject(); 
            folderModel.setTexture(0, iconFactory.createIcon(resourceHelper.getDrawable(R.drawable.ic_launcher_folder_open), getTitle2()));
            ((GLGroup)folderModel.getParent()).addChild(folderModel); 
            enlargeFrame(); 
 
            opened = true; 
        } 
    } 

	   /**
	    * Has no opened guard, unlike open2; the size comes back from getWidth2 and getHeight2, not
	    * from halving.
	    */
	   public void close2() { 
       BitmapSource folderModel = (BitmapSource)getActiveObject();  
       folderModel.setTexture(0, iconFactory.createIcon(resourceHelper.getDrawable(R.drawable.ic_launcher_folder), getTitle2())); 
       launcher.getWorld().refresh(folderModel); 
       restoreFrame();  
       opened = false; 
    } 

    public void enlargeFrame() { 
        if ( panel != null ) { 
            float w = panel.getWidth();       
            float h = panel.getHeight();      
            // For example, 80 by 100 becomes 160 by 200.
            panel.setSize(w*2, h*2); 
        }   
    } 

    public void restoreFrame() { 
        if ( panel != null ) {           
            float w = getWidth2();     
            float h = getHeight2();   
            panel.setSize(w, h); 
        }     
    } 
   

	@Override
	public void close() {
	}

	public void setHolder(UserFolder folder) {
		this.holder = folder;
	}
	
	@Override
	public void resetState() {
	    super.resetState();
	    // Brings lastX and lastY in line with the current position after the base reset.
	    lastX = positionX;
	    lastY = positionY;
	}
	
}
