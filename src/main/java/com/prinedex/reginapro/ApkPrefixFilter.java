/*
 * Filename filter used by UpdateDownloadTask. It accepts names that begin with the prefix plus an
 * underscore and do not contain the suffix string anywhere.
 */
package com.prinedex.reginapro;

import java.io.File;
import java.io.FilenameFilter;

class ApkPrefixFilter implements FilenameFilter {
    final UpdateDownloadTask owner;
    final String prefix;
    final String suffix;

    ApkPrefixFilter(UpdateDownloadTask owner, String str, String suffix) {
        this.owner = owner;
        this.prefix = str;
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // Example: with prefix "app" and suffix "2.0", "app_1.0.apk" passes, while "app_2.0.apk"
        // and "apps_1.0.apk" do not.
        return filename.startsWith(prefix + "_") && !filename.contains(suffix);
    }
}
