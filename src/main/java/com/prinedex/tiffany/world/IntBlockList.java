/*
 * Int counterpart of the float list: values go into 1024-int blocks referenced from a slot array
 * that grows by 256 slots, and toArray copies them out in order.
 */
package com.prinedex.tiffany.world;

//block-based list for numbers whose count is not known in advance
public class IntBlockList {
   public IntBlockList() {
       blocks = null;
       grow();
       
       size = 0;
   }
   
   public void add(int value) {
       put(-1, value);
   }
   
   public void put(int pos, int value) {
       if (pos == -1)
           pos = size;
       
       if (pos < 0 || pos > size)
           throw new ArrayIndexOutOfBoundsException();
       
       int block = pos / BLOCK_SIZE;
       int index = pos % BLOCK_SIZE;
       
       // The first 256 slots hold 262144 values; each grow copies only slot references, never the
       // values.
       if (block >= blocks.length)
           grow();
       
       if (blocks[block] == null)
           blocks[block] = new int[BLOCK_SIZE];
       
       blocks[block][index] = value;
       // size becomes pos + 1 even when overwriting, so put(0, v) on a longer list leaves count 1.
       size = pos + 1;
   }
   
   public int count() {
       return size;
   }
   
   public int[] toArray() {
       int[] array = new int[size];
       
       int x = 0, b = 0;
       // x walks within a block and b moves to the next block once x reaches BLOCK_SIZE.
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
   	int[][] oldBlocks = blocks;
   	int len = oldBlocks != null ? oldBlocks.length : 0;
   	blocks = new int[len + GROW_STEP][];
   	if (oldBlocks != null) {
   		System.arraycopy(oldBlocks, 0, blocks, 0, len);
       }
   }
   
   public static final int GROW_STEP = 256;
   public static final int BLOCK_SIZE = 1024;

   public int[][] blocks;
   public int size;
}
