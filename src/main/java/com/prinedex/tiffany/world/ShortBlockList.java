package com.prinedex.tiffany.world;

//block-based list for numbers whose count is not known in advance
public class ShortBlockList {
   /**
    * Begins with 256 empty slots. A 1024-short block is allocated lazily when a position in it is
    * first written.
    */
   public ShortBlockList() {
       blocks = null;
       grow();
       
       size = 0;
   }
   
   public void add(short value) {
       put(-1, value);
   }
   
   /**
    * Appends when pos is -1, else pos must be within 0..size. Writing before the end discards
    * later values: size 10, put(3, v) gives size 4.
    */
   public void put(int pos, short value) {
       if (pos == -1)
           pos = size;
       
       if (pos < 0 || pos > size)
           throw new ArrayIndexOutOfBoundsException();
       
       // pos 3100 falls in block 3 at index 28.
       int block = pos / BLOCK_SIZE;
       int index = pos % BLOCK_SIZE;
       
       // Since pos is at most size, the block index passes the end by at most one, which one grow
       // covers.
       if (block >= blocks.length)
           grow();
       
       if (blocks[block] == null)
           blocks[block] = new short[BLOCK_SIZE];
       
       blocks[block][index] = value;
       size = pos + 1;
   }
   
   public int count() {
       return size;
   }
   
   public short[] toArray() {
       short[] array = new short[size];
       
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
       short[][] oldBlocks = blocks;
       int len = oldBlocks != null ? oldBlocks.length : 0;
       blocks = new short[len + GROW_STEP][];
       if (oldBlocks != null) {
           System.arraycopy(oldBlocks, 0, blocks, 0, len);
       }
   }
   
   public static final int GROW_STEP = 256;
   public static final int BLOCK_SIZE = 1024;

   public short[][] blocks;
   public int size;
}
