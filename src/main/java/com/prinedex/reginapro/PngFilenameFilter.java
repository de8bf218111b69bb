/*
 * Accepts names ending in lowercase ".png"; the match is case-sensitive and ignores the directory.
 */
package com.prinedex.reginapro;

import java.io.File;
import java.io.FilenameFilter;

class PngFilenameFilter implements FilenameFilter {
	
	 @Override
	 public boolean accept(File dir, String name) {
     return (name.endsWith(".png"));
	 }
	
}
