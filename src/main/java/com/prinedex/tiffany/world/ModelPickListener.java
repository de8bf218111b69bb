package com.prinedex.tiffany.world;

/**
 * 3D View의 피킹 이벤트를 수신하는 리스너.
 * 
 */
public interface ModelPickListener {

	/**
	 * 피킹이 시작되는 단계의 이벤트를 수신한다.
	 */
	boolean onPickStart(BitmapSource model, int userCode, float x, float y);

	/**
	 * 피킹의 포착이 끝났을 때 반환되는 이벤트를 수신한다.
	 */
	boolean onPickFull(BitmapSource model, int userCode, float startX,
			float startY, float distX, float distY, int f_PickResult);

	/**
	 * 피킹이 끝나는 과정을 수신하는 이벤트.
	 */
	boolean onPickEnd(BitmapSource model, int userCode, float x, float y);

	/**
	 * Receives pointer movement at the given coordinates during picking.
	 */
	boolean onPickMove(BitmapSource model, int userCode, float x, float y);

	/**
	 * Receives a hover at the given coordinates, sent by ModelUpdateTask while a hover is pending.
	 */
	boolean onPickHover(BitmapSource model, int userCode, float x, float y);

}
