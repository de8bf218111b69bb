/*
 * Arranges indexed folder nodes on a vertical circle around the current index, with three items
 * visible. Each item's offset from the current index becomes a quarter turn per step, and it sets
 * both the node's position on the circle and its rotation.
 */
package com.prinedex.reginapro;

/**
 * User folderList 보관소 클래스 입니다.
 *
 */
public class UserFolderCarousel extends com.prinedex.tiffany.world.IndexedHolder {
    @SuppressWarnings("unused")
    private static final String TAG = "UserFolderHolder";

    private ReginaLauncher launcher;

    /** 폴더 회전 반경 */
    private float radius;

    public UserFolderCarousel(final ReginaLauncher launcher) {
        super(false);
        name = "mUserFolderHolder";

        this.launcher = launcher;
        setVisibleCount(3);

        // The default radius is the usable screen height converted by toWidthRatio; nodes sit at
        // half this radius.
        radius = LauncherUtils.toWidthRatio(this.launcher, LauncherUtils.getUsableScreenHeight(this.launcher));
    }

    public void setRadius(final float radius) {
        this.radius = radius;
    }

    @Override
    protected float itemPosition(int position) {
        // The offset is relative: the current item gets 0 and its neighbours get -1 and +1.
        float fi = position - getCurrentIndex();
        return fi;
    }

    @Override
    protected void applyItemTransform(com.prinedex.tiffany.world.SceneNode scene, float offset, int position) {
        // Each step is 90 degrees. Offset 0 gives position (0, radius/2, 0) with no rotation;
        // offset 1 gives about (0, 0, radius/2) with rotation 90.
        final double angle = Math.PI / 2 * offset;
        scene.setPosition(0, (float) (0.5f * radius * Math.cos(angle)),
                (float) (0.5f * radius * Math.sin(angle)));

        scene.setRotation(0, 90 * offset);
    }

    @Override
    public int centerIndex(int position) {
        // Positions of 1 or less map to 0, and all larger positions map to 1.
        return position <= 1 ? 0 : 1;
    }
}
