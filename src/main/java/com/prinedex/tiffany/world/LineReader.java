/*
 * Reads a byte stream line by line into a fixed buffer and splits each line into
 * whitespace-separated tokens, with '#' starting a comment that runs to the end of the line.
 * nextLine reads and tokenizes in one step, skipping lines without tokens by default. The getters
 * then read the current line's tokens as strings, ints or floats, and stay valid only until the
 * next nextLine call.
 */
package com.prinedex.tiffany.world;

import java.io.IOException;
import java.io.InputStream;

public class LineReader {
   public static final int MAX_LINE = 256;
   public static final int MAX_TOKENS = 32;

   protected InputStream input;

   protected byte[] line;
   protected int lineLength;

   /**
    * Holds one byte returned by unread, or -1 when nothing is pushed back.
    */
   protected int pushedBack;

   protected boolean eof;

   protected int lineNumber;

   protected boolean skipEmpty;

   /**
    * Start and exclusive end offsets into line for each token of the current line.
    */
   protected int[] tokenStart;
   protected int[] tokenEnd;
   protected int tokenCount;

   protected int commentStart;

   public LineReader(InputStream input) {
       this.input = input;

       line = new byte[MAX_LINE];
       lineLength = 0;

       pushedBack = -1;

       eof = false;
       lineNumber = 0;

       skipEmpty = true;

       tokenStart = new int[MAX_TOKENS];
       tokenEnd = new int[MAX_TOKENS];
       commentStart = -1;
       tokenCount = 0;
   }

   protected void resetLine() {
       lineLength = 0;
   }

   protected int getLineLength() {
       return lineLength;
   }

   protected void appendByte(int b) {
       // A line may store at most MAX_LINE - 1 = 255 bytes, newline included; a longer line
       // throws.
       if (lineLength + 1 >= MAX_LINE) {
           throw new IndexOutOfBoundsException("line overflow");
       }

       line[lineLength++] = (byte) b;
   }

   protected byte byteAt(int i) {
       if (i < 0 || i >= lineLength) {
           throw new IndexOutOfBoundsException();
       }

       return line[i];
   }

   protected int read() throws IOException {
       int x;

       if (pushedBack < 0) {
           x = input.read();
       } else {
           x = pushedBack;
           pushedBack = -1;
       }

       return x;
   }

   /**
    * Only one byte can be pushed back; a second unread before a read replaces the first.
    */
   protected void unread(int x) {
       pushedBack = x;
   }

   protected void readLine() throws IOException {
       resetLine();

       int c;
       do {
           c = read();
           
           // At end of stream a last line without a newline is kept; eof is set only when nothing
           // was read, so the last line is never lost.
           if(c < 0){
           	if(getLineLength() > 0){
           		break;
           	}
           	else{
           		eof = true;
           		return;
           	}
           }

           // The terminating '\n' is stored as well; tokenize treats it as whitespace.
           appendByte(c);
       } while (c != '\n');

       ++lineNumber;
   }

   protected boolean isWhitespace(byte c) {
       return c == ' ' || c == '\t' || c == '\r' || c == '\n';
   }

   protected boolean isComment(byte c) {
       return c == '#';
   }

   protected void tokenize() {
       int offset = 0;
       int start;

       commentStart = -1;

       tokenCount = 0;

       int length = getLineLength();

       while (offset < length) {
           for (; offset < length; ++offset) {
               byte c = byteAt(offset);

               // '#' starts a comment only where a token would begin; inside a token it is kept,
               // so "a#b" stays one token.
               if (isComment(c)) {
                   commentStart = offset;
                   offset = length;
                   break;
               } else if (!isWhitespace(c)) {
                   break;
               }
           }

           if (offset >= length) {
               break;
           }

           start = offset;

           for (; offset < length && !isWhitespace(byteAt(offset)); ++offset);

           // Each token takes one slot of the MAX_TOKENS-sized offset arrays.
           tokenStart[tokenCount] = start;
           tokenEnd[tokenCount] = offset;
           ++tokenCount;
       }
   }

   public boolean isEof() {
       return eof;
   }

   public void nextLine() throws IOException {
       readLine();
       tokenize();

       if (skipEmpty) {
           // With skipEmpty, blank and comment-only lines are consumed; at end of stream
           // tokenCount is 0 and isEof is true.
           while (!isEof() && getTokenCount() == 0) {
               readLine();
               tokenize();
           }
       }
   }

   public int getLineNumber() {
       return lineNumber;
   }

   public int getTokenCount() {
       return tokenCount;
   }

   public String getToken(int index) {
       if (index < 0 || index >= tokenCount) {
           throw new IndexOutOfBoundsException();
       }

       int start = tokenStart[index];
       int length = tokenEnd[index] - start;

       // The token bytes are decoded with the platform default charset.
       return new String(line, start, length);
   }

   public int getInt(int index) {
       if (index < 0 || index >= tokenCount) {
            throw new IndexOutOfBoundsException();
       }
       return parseInt(line, tokenStart[index], tokenEnd[index]);
   }

   public float getFloat(int index) {
       if (index < 0 || index >= tokenCount) {
          throw new IndexOutOfBoundsException();
       }
       return parseFloat(line, tokenStart[index], tokenEnd[index]);
   }

   public boolean tokenEquals(int index, String string) {
       if (index < 0 || index >= tokenCount) {
           throw new IndexOutOfBoundsException();
       }

       boolean equals = false;

       int start = tokenStart[index];
       int len = tokenEnd[index] - start;

       if (len == string.length()) {
           equals = true;

           for (int i = 0; i < len; ++i) {
               // Each byte is compared as a char, and bytes above 127 sign-extend to chars no
               // Latin-1 character matches, so only ASCII text compares equal.
               equals = equals && ((char) line[start] == string.charAt(i));
               start++;
           }
       }

       return equals;
   }

   protected static int parseInt(byte[] data, int start, int end) {
       int sign = 0;
       int result = 0;

       // A leading '-' negates the result; a lone "-" yields 0.
       if (data[start] == '-') {
           sign = 1;
           ++start;
       }

       for (; start < end; ++start) {
           int x = data[start];

           if (x < '0' || x > '9') {
                throw new NumberFormatException();
           }

           // Example: "-42" accumulates 4, then 42, and returns -42.
           result = result * 10 + (x - '0');
       }

       return sign != 0 ? -result : result;
   }

   protected static float parseFloat(byte[] data, int start, int end) {
       int sign = 0;
       float result = 0f;

       if (data[start] == '-') {
           sign = 1;
           ++start;
       }

       for (; start < end; ++start) {
           int x = data[start];

           // For "3.25" this builds 3, then the fraction loop adds 2/10 and 5/100 to give 3.25.
           if (x >= '0' && x <= '9') {
               result = result * 10f + (x - '0');
           } else if (x == '.') {
               break;
           } else {
               // Exponents such as "1e5" and a leading '+' throw NumberFormatException.
               throw new NumberFormatException();
           }
       }

       // Skips the '.'; without one, start already equals end, so it passes end and the fraction
       // loop does not run.
       ++start;

       int k = 10;

       for (; start < end; ++start, k *= 10) {
           int x = data[start];

           if (x >= '0' && x <= '9') {
               result += (float) (x - '0') / (float) (k);
           } else {
               throw new NumberFormatException();
           }
       }

       return sign != 0 ? -result : result;
   }

   public void setSkipEmpty(boolean value) {
       skipEmpty = value;
   }

   public boolean isSkipEmpty() {
       return skipEmpty;
   }
}
