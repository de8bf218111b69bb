package com.prinedex.tiffany.world;

public abstract class ImageProvider extends ItemGroup {
    private String logTag = "TFImageProvider";
    
    public ImageProvider() {
        super();
    }
    
    @Override
    public void arrange(NodeAttachment attachment, int index) {
        // Nothing is bound for a missing node or an empty group. This also avoids a modulo by
        // zero.
        if (attachment.getNode() == null) {
            return;
        }
        
        if (getCount() == 0) {
            return;
        }
        
        // Wraps the index over the count, so 7 with a count of 3 gives 1. A negative index keeps
        // its sign, so -1 % 3 is -1.
        int itemIndex = index % getCount();
        bindItem(attachment.getNode(), itemIndex);
    }

    protected abstract void bindItem(SceneNode node, int itemIndex);
}
