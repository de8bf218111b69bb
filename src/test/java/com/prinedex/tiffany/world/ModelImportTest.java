/*
 * Builds a small FMB1 model stream by hand with DataOutputStream. It checks that FmbImporter reads
 * the vertex, texture-coordinate and index data into buffers. It also checks that FmbImporter
 * throws IOException on a stream cut short or on an index past the vertex count. The stream is a
 * four-byte tag, four int counts, six leading floats, then vertices, texture coordinates and index
 * shorts.
 */
package com.prinedex.tiffany.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 79: the engine imports a model from a stream. */
@RunWith(RobolectricTestRunner.class)
public class ModelImportTest {

    /** One textured triangle as one index run [3, 0, 1, 2]. */
    private static byte[] triangle() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("FMB1");
        out.writeInt(3); // vertices
        out.writeInt(1); // triangles
        out.writeInt(4); // shorts in the index stream
        out.writeInt(4); // texture coordinates only
        // Six floats written ahead of the vertex data; the tests read none of them back.
        for (float b : new float[] { 0, 1, 0, 1, 0, 0 }) out.writeFloat(b);
        // Three vertices of three floats each: (0,0,0), (1,0,0) and (0,1,0). Buffer index 3 is the
        // second vertex's x, which the first test expects to be 1.
        for (float v : new float[] { 0, 0, 0, 1, 0, 0, 0, 1, 0 }) out.writeFloat(v);
        // Two floats per vertex, six in all, which matches the texCoords capacity checked below.
        for (float t : new float[] { 0, 0, 1, 0, 0, 1 }) out.writeFloat(t);
        // A run length of 3 followed by vertex indexes 0, 1 and 2. Each short is written
        // big-endian in two bytes, so the stream's last byte is the low byte of index 2.
        for (short s : new short[] { 3, 0, 1, 2 }) out.writeShort(s);
        return bytes.toByteArray();
    }

    @Test
    public void importsAMeshWithItsTextureCoordinates() throws IOException {
        FmbImporter mesh = new FmbImporter(new ByteArrayInputStream(triangle()));
        assertEquals(9, mesh.vertices.capacity());
        assertEquals(6, mesh.texCoords.capacity());
        // The expected indexCount is 1, the single run, not the four shorts written.
        assertEquals(1, mesh.indexCount);
        assertEquals(1f, mesh.vertices.get(3), 0f);
    }

    @Test
    public void truncatedOrBadStreamsAreRefused() throws IOException {
        byte[] whole = triangle();
        byte[] badIndex = whole.clone();
        // The high byte of the last short is zero, so changing its low byte turns index 2 into 7.
        badIndex[badIndex.length - 1] = 7; // vertex 7 of 3
        // Cutting 3 bytes removes the last short and one byte of the short before it, so the index
        // data ends early.
        for (byte[] stream : new byte[][] { Arrays.copyOf(whole, whole.length - 3), badIndex }) {
            try {
                new FmbImporter(new ByteArrayInputStream(stream));
                fail("accepted a bad model stream");
            } catch (IOException expected) {
            }
        }
    }
}
