/*
 * Small file helpers that write a string to a file, delete recursively and take the name out of a
 * path or URL.
 */
package com.norlatix.common.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * Writes content (UTF-8) at path, replacing the file and creating its folders.
     */
    public static boolean saveFile(String content, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing file, so old content never survives, and any
        // IOException becomes false.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteFile(String path) {
        delete(new File(path));
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void delete(File file) {
        // listFiles gives null for a plain or missing file, which ends the recursion; children go
        // first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * The last segment of a path or URL ("a/b/c.zip?x=1" gives "c.zip"); null for an empty path.
     */
    public static String getFileNameFromPath(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        // The query is cut off before searching for '/', so slashes inside it don't count; with no
        // '/' lastIndexOf is -1 and the whole string is returned.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
