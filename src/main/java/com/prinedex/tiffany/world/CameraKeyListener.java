/*
 * Lets keys nudge the EffectView camera. The D-pad turns it by one unit on either of its two
 * rotation values, and letter keys move its position along x, y or z by 0.001, 0.01 or 0.1. Each
 * event reads the current position and rotation, changes one value, writes it back and logs the
 * result. The event's action is not checked, so every key event delivered here applies its step.
 */
package com.prinedex.tiffany.world;

import android.view.KeyEvent;
import android.view.View;

// Handles camera adjustment keyboard bindings.
class CameraKeyListener implements View.OnKeyListener {

	final EffectView world;

	CameraKeyListener(EffectView world) {
		this.world = world;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// These are scratch arrays that the camera getters fill. eye holds x, y, z, and direction
		// holds the two values later passed to setRotation.
		float[] eye = new float[3];
		float[] direction = new float[3];

		world.camera.getPosition(eye);
		world.camera.getRotation(direction);

		// Up and down change direction[1], with up subtracting. Left and right change
		// direction[0], with left adding.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			direction[1] -= 1.0f;
			world.camera.setRotation(direction[0], direction[1]);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			direction[1] += 1.0f;
			world.camera.setRotation(direction[0], direction[1]);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			direction[0] += 1.0f;
			world.camera.setRotation(direction[0], direction[1]);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			direction[0] -= 1.0f;
			world.camera.setRotation(direction[0], direction[1]);
			break;
		// Each letter pair moves one axis both ways: A/D by 0.001 on x, F/H by 0.01 on x, S/W by
		// 0.001 on y, G/T by 0.01 on y, O/P by 0.001 on z, K/L by 0.01 on z, and N/M by 0.1 on z.
		case KeyEvent.KEYCODE_A:
			// The compound assignment narrows the double step back to float.
			eye[0] -= 0.001;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_D:
			eye[0] += 0.001;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_F:
			eye[0] -= 0.01;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_G:
			eye[1] -= 0.01;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_H:
			eye[0] += 0.01;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_K:
			eye[2] -= 0.01;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_L:
			eye[2] += 0.01;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_M:
			eye[2] += 0.1;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_N:
			eye[2] -= 0.1;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_O:
			eye[2] -= 0.001;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_P:
			eye[2] += 0.001;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_S:
			eye[1] -= 0.001;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_T:
			eye[1] += 0.01;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		case KeyEvent.KEYCODE_W:
			eye[1] += 0.001;
			world.camera.setPosition(eye[0], eye[1], eye[2]);
			break;
		default:
			break;
		}

		// Logged for every key, including unmapped ones, which leave the values as read.
		Logger.debug("TFEffect", "x=" + eye[0] + " y=" + eye[1] + " z="
				+ eye[2] + " degreeX=" + direction[0] + " degreeY="
				+ direction[1]);
		// Returning false leaves the event unconsumed, so the view's own key handling still runs.
		return false;
	}
}
