/*
 * Stand-in for Play's expansion zip library, which no registry serves: only the members this app
 * calls, backed by java.util.zip.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    /** One entry of the zip: its path inside the zip and its stored size. */
    public static final class ZipEntryRO {
        public final String mFileName;
        public final long mCompressedLength;

        ZipEntryRO(ZipEntry entry) {
            mFileName = entry.getName();
            mCompressedLength = entry.getCompressedSize();
        }
    }

    private final ZipFile zipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        zipFile = new ZipFile(zipFileName);
    }

    /** The file entries, folders left out. */
    public ZipEntryRO[] getAllEntries() {
        ArrayList<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();
        for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = e.nextElement();
            if (!entry.isDirectory()) {
                entries.add(new ZipEntryRO(entry));
            }
        }
        return entries.toArray(new ZipEntryRO[entries.size()]);
    }

    /** The entry's content, uncompressed; null when there is no such entry. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(assetPath);
        return entry == null ? null : zipFile.getInputStream(entry);
    }
}
