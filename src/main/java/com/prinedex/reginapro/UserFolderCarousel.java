package com.prinedex.reginapro;

/**
 * User folderList 보관소 클래스 입니다.
 *
 */
public class UserFolderCarousel extends com.prinedex.tiffany.world.ex {
    @SuppressWarnings("unused")
    private static final String TAG = "UserFolderHolder";

    private ReginaLauncher launcher;

    /** 폴더 회전 반경 */
    private float radius;

    public UserFolderCarousel(final ReginaLauncher launcher) {
        super(false);
        V = "mUserFolderHolder";

        this.launcher = launcher;
        k(3);

        radius = ReginaUtils.toWidthRatio(this.launcher, ReginaUtils.getUsableScreenHeight(this.launcher));
    }

    public void setRadius(final float radius) {
        this.radius = radius;
    }

    @Override
    protected float a(int position) {
        float fi = position - J();
        return fi;
    }

    @Override
    protected void a(com.prinedex.tiffany.world.du scene, float offset, int position) {
        final double angle = Math.PI / 2 * offset;
        scene.a(0, (float) (0.5f * radius * Math.cos(angle)),
                (float) (0.5f * radius * Math.sin(angle)));

        scene.f(0, 90 * offset);
    }

    @Override
    public int b(int position) {
        return position <= 1 ? 0 : 1;
    }
}
