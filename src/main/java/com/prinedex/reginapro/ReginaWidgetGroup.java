/*
 * GLGroup that keeps a reference to its owning WidgetItem; isHolder goes straight to the
 * superclass.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.GLGroup;

public class ReginaWidgetGroup extends GLGroup {
    
    final WidgetItem owner;

    public ReginaWidgetGroup(WidgetItem owner_, boolean isHolder) {
        super(isHolder);
        this.owner = owner_;
    }
}
