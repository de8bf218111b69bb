/*
 * Reads a binary mesh from a stream and draws it with OpenGL ES 1.0. The stream holds a 4-byte
 * label, four big-endian ints (vertex count, a count kept as indexCount, index-array length,
 * attribute flags), and six bounds floats. Then come vertex positions, the optional colors,
 * normals and texture coordinates, and a short index array. The index array is a chain of runs,
 * each a length followed by that many indices; load checks them before filling indexBuffer, and
 * draw renders one triangle fan per run.
 */
package com.prinedex.tiffany.world;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class FmbImporter extends MeshBuffers {
	private static final String TAG = "TFTfmbImporter";

	public FmbImporter(InputStream in) throws IOException {
		super(in);
	}
	
	/**
	 * Reads nCount floats in stream order, then rewinds to position 0 so readers start at the
	 * first value.
	 */
	private FloatBuffer readFloatBuffer(DataInputStream ds, int nCount) throws IOException {
		FloatBuffer fb = allocFloatBuffer(nCount);
		
		for (int i = 0; i < nCount; i++) {
			fb.put(ds.readFloat());
		}
		
		fb.position(0);
		
		return fb;
	}
	
	@Override
	public int load(InputStream is) throws IOException {
		Logger.debug(TAG, "START:" + is);
			
		BufferedInputStream bis = new BufferedInputStream(is, 4096);
		DataInputStream ds = new DataInputStream(bis);
		
		clear();
		
		byte[] label = new byte[0x4];
		ds.read(label);
		
		int nVertices = ds.readInt();
		int nIndexTriangles = ds.readInt();
		int nIndexStrips = ds.readInt();
		int nFlags = ds.readInt();
		
		// The upper bound keeps nVertices * 4, the color count, inside int range (at most
		// 536870911 vertices).
		if (nVertices < 0 || nVertices > Integer.MAX_VALUE / 4 || nIndexTriangles < 0 || nIndexStrips < 0) {
			throw new IOException("Invalid mesh header");
		}
		
		int i;
		for (i = 0; i < 6; i++) {
			bounds[i] = ds.readFloat();
		}
		
		// load buffers
		vertices = readFloatBuffer(ds, nVertices * 3);
		
		// Bits 1, 2 and 4 select colors (4 floats per vertex), normals (3) and texture coordinates
		// (2), read in that order; flags 5 reads colors and texture coordinates only.
		if ((nFlags & 1) == 1) {
			colors = readFloatBuffer(ds, nVertices * 4);
		}
		
		if ((nFlags & 2) == 2) {
			normals = readFloatBuffer(ds, nVertices * 3);
		}
		
		if ((nFlags & 4) == 4) {
			texCoords = readFloatBuffer(ds, nVertices * 2);
		}
		
		short[] indexArray = new short[nIndexStrips];
		this.indexArray = indexArray;
		this.indexCount = nIndexTriangles;
		
		for (i = 0; i < indexArray.length; i++) {
			indexArray[i] = ds.readShort();
		}
		
		checkStrips(indexArray, nVertices);

		indexBuffer = allocShortBuffer(indexArray.length);
		indexBuffer.put(indexArray);

		indexBuffer.position(0);

		Logger.debug(TAG, "END");
		return 0;
	}
	
	/**
	 * Reads runs as a length at i followed by indices at i+1..i+len; the next run starts at
	 * i+len+1. Indices compare unsigned, so -1 counts as 65535.
	 */
	private static void checkStrips(short[] strip, int nVertices) throws IOException {
		for (int i = 0; i < strip.length; i += strip[i] + 1) {
			int len = strip[i];
			if (len < 0 || len > strip.length - i - 1) {
				throw new IOException("Invalid index strip");
			}
			for (int j = i + 1; j <= i + len; j++) {
				if ((strip[j] & 0xFFFF) >= nVertices) {
					throw new IOException("Index out of range");
				}
			}
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		final short[] strip = indexArray;
		
		// each run of indices is prefixed by its length
		for (int i = 0; i < strip.length; i += strip[i] + 1) {
			// Offset i+1 skips the run's length entry; strip[i] is the number of indices drawn.
			gl.glDrawElements(GL10.GL_TRIANGLE_FAN, strip[i], GL10.GL_UNSIGNED_SHORT, indexBuffer.position(i + 1));
		}
	}
}
