package com.prinedex.reginapro;

/**
 * launcher에서 사용하는 Tiffany world3d Root 객체 클래스
 *
 */
public class LauncherWidget extends com.prinedex.tiffany.world.AnimatedLayer {
    private ReginaLauncher launcher;

    /**
     * 생성자
     */
    public LauncherWidget() {
    }

    /**
     * 설정된 x, y의 world3d 좌표에 위치하는 Tiffany world3d Root를 생성합니다.
     * @param x world3d scene의 X좌표
     * @param y world3d scene의 Y좌표
     */
    public LauncherWidget(final ReginaLauncher launcher,
            float x, float y) {
        super(x, y);
        this.launcher = launcher;
    }

    /**
     * 부모 scene을 지정하여 Tiffany world3d Root 를 생성합니다.
     * @param parent world3d scene
     * @param x world3d scene의 X좌표
     * @param y world3d scene의 Y좌표
     */
    public LauncherWidget(com.prinedex.tiffany.world.ReginaScene parent, float x, float y) {
        super(parent, x, y);
    }

    /**
     * 상위 객체를 지정하여 Tiffany world3d Root 를 생성합니다.
     * @param parent world3d 포지션 객체
     * @param x world3d scene의 X좌표
     * @param y world3d scene의 Y좌표
     */
    public LauncherWidget(com.prinedex.tiffany.world.Container parent, float x, float y) {
        super(parent, x, y);
    }
}
