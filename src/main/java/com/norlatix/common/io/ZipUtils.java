/*
 * Extracts a ZIP archive by streaming its entries in order and writing each one under the output
 * folder.
 */
package com.norlatix.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks zipFile into outDir, keeping the folders of the archive.
     */
    public static boolean UnZipFolder(String zipFile, String outDir) {
        File root = new File(outDir);
        root.mkdirs();
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            // Entries arrive in archive order, and a file entry may come before its folder entry
            // or have none, hence the parent mkdirs below.
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int len;
                    // zin.read returns -1 at the end of the current entry, so each file gets only
                    // its own bytes.
                    while ((len = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Any failure stops extraction and returns false, and the entries already written stay
            // in outDir.
            return false;
        }
    }
}
