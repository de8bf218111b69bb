/*
 * Stores floats in 1024-element blocks that hang off an array of block slots, so appending never
 * copies stored values; toArray flattens them into one array. put accepts only positions up to the
 * current size, and -1 means append.
 */
package com.prinedex.tiffany.world;

// block-based list for numbers whose count is not known in advance
public class FloatBlockList {
    public FloatBlockList() {
        blocks = null;
        grow();
        
        size = 0;
    }
    
    public void add(float value) {
        put(-1, value);
    }
    
    public void put(int pos, float value) {
        if (pos == -1)
            pos = size;
        
        if (pos < 0 || pos > size)
            throw new ArrayIndexOutOfBoundsException();
        
        // Position 2500 maps to block 2, index 452; each block is allocated on its first write.
        int block = pos / BLOCK_SIZE;
        int index = pos % BLOCK_SIZE;
        
        // Since pos never exceeds size, block passes blocks.length by at most one, so a single
        // grow suffices.
        if (block >= blocks.length)
            grow();
        
        if (blocks[block] == null)
            blocks[block] = new float[BLOCK_SIZE];
        
        blocks[block][index] = value;
        // Writing at an earlier position still sets size to pos + 1, so later values drop out of
        // count and toArray.
        size = pos + 1;
    }
    
    public int count() {
        return size;
    }
    
    public float[] toArray() {
        float[] array = new float[size];
        
        int x = 0, b = 0;
        for (int i = 0; i < size; ++i) {
            array[i] = blocks[b][x++];

            if (x >= BLOCK_SIZE) {
                x = 0;
                ++b;
            }
        }

        return array;
    }
    
    protected void grow() {
        float[][] oldBlocks = blocks;
        int len = oldBlocks != null ? oldBlocks.length : 0;
        blocks = new float[len + GROW_STEP][];
        if (oldBlocks != null) {
            System.arraycopy(oldBlocks, 0, blocks, 0, len);
        }
    }
    
    public static final int GROW_STEP = 256;
    public static final int BLOCK_SIZE = 1024;

    public float[][] blocks;
    public int size;
}
