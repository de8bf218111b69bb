/*
 * On action, asks the owner to show, through showPanel, the page model this listener was built
 * with.
 */
package com.prinedex.tiffany.world;

class ShowFrameListener implements ActionListener {

	final EffectView owner;
	final PageModel pageModel;
	
	ShowFrameListener(EffectView eff, PageModel model) {
		owner = eff;
		pageModel = model;
	}
	
	@Override
	public void onAction(SceneNode node) {
		owner.showPanel(owner, pageModel);
	}
}
