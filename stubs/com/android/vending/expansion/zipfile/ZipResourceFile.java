package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Replacement for the Play expansion-file library's ZipResourceFile (not served): reads entries of
 * an expansion (OBB) zip through java.util.zip.
 */
public class ZipResourceFile {
    private final String zipFileName;

    public ZipResourceFile(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    /**
     * The entry's stream, or null when the file holds no such entry, as in the library. The zip
     * stays open for the stream, as the library keeps its zip files open.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        // The zip is opened on each call, while the library opens it when constructed, so a bad
        // path fails here instead.
        ZipFile zipFile = new ZipFile(zipFileName);
        ZipEntry entry = zipFile.getEntry(assetPath);
        if (entry == null) {
            zipFile.close();
            return null;
        }
        return zipFile.getInputStream(entry);
    }
}
