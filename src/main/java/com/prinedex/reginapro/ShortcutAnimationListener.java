/*
 * Runs when the in-place launch animation calls back: it detaches the animated clone from its
 * parent and then starts the shortcut's intent through the launcher.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.SceneNode;

class ShortcutAnimationListener implements ActionListener {

    final ShortcutElement shortcut;
    final AnimatedLayer sprite;
    
    ShortcutAnimationListener(ShortcutElement shortcut, AnimatedLayer sprite) {
        this.shortcut = shortcut;
        this.sprite = sprite;
    }
    
    @Override
    public void onAction(SceneNode object) {
        // A null or already detached sprite is skipped, and the activity is still started.
        if (sprite != null && sprite.getParent() != null)
            sprite.detachFrom(sprite.getParent());
        shortcut.launcher.startActivityFromWorld(shortcut.intent);
    }
}
