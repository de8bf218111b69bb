/*
 * Three panels are stacked in one holder and turned around the horizontal axis like the faces of a
 * flip counter, with the middle one selected at construction. Overrides of IndexedHolder hooks
 * give each slot its offset (itemPosition), the draw order (reverseOrder), and the pose for a
 * given slot position (applyItemTransform). Shading works by rewriting each panel's per-vertex
 * colors through setPanelMatrix: the edge that turns away is darkened, and a panel is hidden once
 * it is nearly edge-on.
 */
package com.prinedex.regina.carousel;

import android.content.res.Resources;
import android.util.Log;
import android.util.SparseIntArray;

import com.prinedex.tiffany.world.SceneNode;
import com.prinedex.tiffany.world.Sprite;
import com.prinedex.tiffany.world.IndexedHolder;

/**
 * Holder of three panels that flip around the horizontal axis.
 */
public class RotatingHolder extends IndexedHolder {

	static public String TAG = "NumberHolder";

	/**
	 * Panel size in scene units. The height also sets how far a tilted panel moves in y and z.
	 */
	private float mPanelWidth;
	private float mPanelHeight;
	
	public RotatingHolder() {
		this(1, 1);
	}
	
	public RotatingHolder(float panelWidth, float panelHeight) {
		mPanelWidth = panelWidth;
		mPanelHeight = panelHeight;
		
		// Add Panel
		for (int i = 0; i < 3; i++) {
			// Each of the three panels gets the same four-vertex quad. The RGBA color array below
			// makes vertices 0 and 1 white and vertices 2 and 3 black, and applyItemTransform
			// rewrites these colors on every call.
			Sprite panel = new Sprite(mPanelWidth, mPanelHeight, 1, 1);
			panel.debugName = "NumberHolder Panel";
			panel.setPickable(false);
			panel.setDepthTest(false);
			// Vertex colors and vertex positions
			float[] colors = new float[] {
				1.0f, 1.0f, 1.0f, 1.0f,
				1.0f, 1.0f, 1.0f, 1.0f,
				0.0f, 0.0f, 0.0f, 1.0f,
				0.0f, 0.0f, 0.0f, 1.0f
			};
			float[] vertices = new float[] {
				0, 0, 0,
				1, 0, 0,
				0, 1, 0,
				1, 1, 0
			};
			panel.setColors(colors);
			panel.setVertices(vertices);
			// Attach the panel to this holder
			panel.attachTo(this);
		}
		
		// Select seat 1
		setCurrentPage(1, false);
	}
	
	public void loadTexture(Resources res, int resId) {
		// Only child 0, the first panel created in the constructor, receives the texture, at index
		// 0.
		Sprite sprite = (Sprite) getChild(0);
		sprite.setTexture(0, res, resId);
	}
	
	/**
	 * Colors are stored four floats per vertex, so index 4*v+c is channel c of vertex v. With d1
	 * equal to 0, vertices 0 and 1 get the grey level d2 and vertices 2 and 3 get d3; d1 equal to
	 * 1 swaps them, and any other value leaves RGB unchanged. d4 always becomes the alpha of all
	 * four vertices.
	 */
	private void setPanelMatrix(Sprite panel, float d1, float d2, float d3, float d4) {
		float[] b, m;
		
		b = panel.getVertices();
		m = panel.getColors();
		
		if(d1 == 0.0f) {
			m[2] = d2;
			m[1] = d2;
			m[0] = d2;
			m[6] = d2;
			m[5] = d2;
			m[4] = d2;
			m[10] = d3;
			m[9] = d3;
			m[8] = d3;
			m[14] = d3;
			m[13] = d3;
			m[12] = d3;
		}
		else if(d1 == 1.0f) {
			m[2] = d3;
			m[1] = d3;
			m[0] = d3;
			m[6] = d3;
			m[5] = d3;
			m[4] = d3;
			m[10] = d2;
			m[9] = d2;
			m[8] = d2;
			m[14] = d2;
			m[13] = d2;
			m[12] = d2;
		}
		m[15] = d4;
		m[11] = d4;
		m[7] = d4;
		m[3] = d4;
		
		panel.setVertices(b);
		panel.setColors(m);
	}
		
	@Override
	protected float itemPosition(int dir) {
		float offset = 0;
		
		switch(dir) {
		case SlotMode.POSITION_0:
			offset = -0.5f;
			break;
		case SlotMode.POSITION_2:
			offset = 0.5f;
			break;
		case -1:
			offset = -1;
			break;
		}
		
		return offset;
	}
	
	@Override
	protected float itemExtent(float[] m, int slotIndex) {
		// Returns the negated difference between elements 5 and 1 of m, that is, index 1 of the
		// second group of four minus index 1 of the first.
		return -(m[(1 * 4) + 1] - m[(0 * 4) + 1]);
	}

	@Override
	public int centerIndex(int position) {
		int type = 0;
		if(position <= 1) {
			type = 0;
		}
		else {
			type = 1;
		}
		return type;
	}

	@Override
	protected void reverseOrder(SparseIntArray slotMap, int seat) {
		int item = 0;
		int count = getChildCount();
		
		// left side
		for (int i = 0; i < getCurrentIndex(); i++) {
			slotMap.put(i, item);
			item++;
		}
		
		// right side
		for (int i = count - 1; i > getCurrentIndex();i--) {
			slotMap.put(i, item);
			item++;
		}
		
		// center
		if(count > 0) {
			slotMap.put(getCurrentIndex(), item);
		}
	}


	
	@Override
	protected void applyItemTransform(SceneNode object, float slotPosition, int slotIndex) {
		float y = 0;
		float z = 0;
		float rotateAngle = 0;
		if(slotPosition == 0.0f) {
			// default face
			setPanelMatrix((Sprite) object, 0, 1, 1, 1);
			object.setVisible((true));
		}
		else if(slotPosition > 0.0f) {
			// From 0.4 on, the panel is treated as fully turned away: it sits edge-on at -90
			// degrees, is pushed back one panel height, has its colors and alpha zeroed, and is
			// hidden.
			if(slotPosition >= 0.4f) {
				z = -mPanelHeight;
				rotateAngle = -90;
				setPanelMatrix((Sprite) object, 1, 0, 0, 0);
				object.setVisible((false));
			}
			else {
				// The angle in degrees is -acos(1 - s/0.5), so s=0.25 gives -60. z then becomes
				// about -0.433 times the height, and the factor 1 - sin(45°), about 0.29, darkens
				// vertices 2 and 3.
				rotateAngle = (float) -(Math.acos(1.0f - (slotPosition / 0.5f)) * 180 / Math.PI); 
				z = (float) (-0.5f * mPanelHeight * Math.sin(rotateAngle * Math.PI / 180) * (rotateAngle < 0 ? -1 : 1));
				setPanelMatrix((Sprite) object, 1, (float)(1 - Math.sin((slotPosition / 0.5f) * Math.PI / 2)), 1, 1);
				object.setVisible((true));
			}
		}
		else {
			if(slotPosition <= -0.4f) {
				z = -mPanelHeight;
				rotateAngle = 90;
				setPanelMatrix((Sprite) object, 0, 0, 0, 0);
				object.setVisible((false));
			}
			else {
				// This mirrors the positive side: s=-0.25 gives +60 degrees and the same z, but
				// the 0.29 factor falls on vertices 0 and 1.
				rotateAngle = (float) (Math.acos((0.5 + slotPosition) / 0.5) * 180 / Math.PI); 
				z = (float) (-0.5f * mPanelHeight * Math.sin(rotateAngle * Math.PI / 180) * (rotateAngle < 0 ? -1 : 1));
				setPanelMatrix((Sprite) object, 0, (float)(1 + Math.sin((slotPosition / 0.5f) * Math.PI / 2)), 1, 1);
				object.setVisible((true));
			}
		}
		// At s=0 the two terms cancel to 0. At s=0.25 (angle -60) y is -0.5h - 0.25h = -0.75h, and
		// at s=-0.25 it is +0.75h.
		y = (float)(mPanelHeight * 0.5 * (slotPosition < 0 ? 1 : -1) + mPanelHeight * Math.cos(rotateAngle * Math.PI / 180) * 0.5 * (slotPosition > 0 ? -1 : 1));
		object.setPosition(0, y, z);
		object.setRotation(0, rotateAngle);
		
		Log.d(TAG, "[locateObject() slotIndex=" + slotIndex + "]slotPosition=" + slotPosition + ", rotateAngle=" + rotateAngle);
		Log.d(TAG, "[locateObject()]y=" + y + ", z=" + z);
	}

	@Override
	protected void prepareItems(SceneNode panel, int seatIndex) {
		
	}

	@Override
	protected void releaseItem(SceneNode panel, int seatIndex) {
		
	}

}
