package com.android.vending.expansion.zipfile;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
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

    /** The whole entry in memory, so that available() tells its size, as for an asset. */
    public InputStream getInputStream(String assetPath) throws IOException {
        try (ZipFile zipFile = new ZipFile(zipFileName)) {
            ZipEntry entry = zipFile.getEntry(assetPath);
            if (entry == null) {
                throw new FileNotFoundException(assetPath + " in " + zipFileName);
            }
            try (InputStream in = zipFile.getInputStream(entry)) {
                return new ByteArrayInputStream(in.readAllBytes());
            }
        }
    }
}
