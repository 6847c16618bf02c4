/*
 * Builds a small zip in a temporary folder and checks that ZipUtils.UnZipFolder unpacks it under a
 * target folder and returns true. The zip holds a directory entry, a file under www/js, which has
 * no entry of its own, and a top-level file. Reading both files back confirms that nested paths
 * are recreated and contents kept.
 */
package com.norlatix.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments come in name and content pairs, so an odd count would fail on the missing content.
     * A name ending in a slash is a directory entry.
     */
    private String zip(String... namesAndContents) throws IOException {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes());
                out.closeEntry();
            }
        }
        return zip.getPath();
    }

    @Test
    public void unpacksFoldersAndFiles() throws IOException {
        File out = new File(tmp.getRoot(), "www");
        assertTrue(ZipUtils.UnZipFolder(zip("www/", "", "www/js/app.js", "run()", "index.html", "<html>"), out.getPath()));
        assertEquals("run()", new String(Files.readAllBytes(new File(out, "www/js/app.js").toPath())));
        assertEquals("<html>", new String(Files.readAllBytes(new File(out, "index.html").toPath())));
    }
}
