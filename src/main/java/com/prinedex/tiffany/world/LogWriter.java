/*
 * Writer that sends text to Logger.verbose under tag "TFView" one line at a time, buffering
 * characters until a newline, flush or close.
 */
package com.prinedex.tiffany.world;

import java.io.Writer;

class LogWriter extends Writer{

    private StringBuilder mBuilder = new StringBuilder();

    @Override
    public void close() {
        flushBuilder();
    }

    @Override
    public void flush() {
        flushBuilder();
    }

    @Override
    public void write(char[] buf, int offset, int count) {
        for(int i = 0; i < count; i++){
            char c = buf[offset + i];
            // The newline is not stored; it only ends the current entry.
            if(c == '\n') {
                flushBuilder();
            }
            else {
                mBuilder.append(c);
            }
        }
    }

    private void flushBuilder() {
        // An empty buffer logs nothing, so consecutive newlines produce no blank entries.
        if(mBuilder.length() > 0){
            Logger.verbose("TFView", mBuilder.toString());
            mBuilder.delete(0, mBuilder.length());
        }
    }
}
