/*
 * On action, if the owner is in second-page mode and both frames exist, posts
 * HideSecondPageRunnable to bring the first frame forward. It then always calls showPanel with its
 * page, before that posted runnable runs.
 */
package com.prinedex.tiffany.world;

class ShowSecondPageListener implements ActionListener {

	final EffectView owner;
	final Page page;
	
	ShowSecondPageListener(EffectView eff, Page p) {
		owner = eff;
		page = p;
	}
	
	@Override
	public void onAction(SceneNode node) {
		if (owner.secondPageMode) {
			if (owner.frames[0] != null && owner.frames[1] != null) {
				owner.handler.post(new HideSecondPageRunnable(this));				
			}
		}
		owner.showPanel(owner, page);
	}
}
