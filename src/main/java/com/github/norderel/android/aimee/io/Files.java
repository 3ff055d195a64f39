package com.github.norderel.android.aimee.io;

import java.io.File;

/**
 * File helpers: the size of a directory tree and emptying a directory.
 */
public class Files {

    /**
     * Bytes under the given file; directories count their children, and with recursive also the
     * children's children.
     */
    public static long sizeOf(File file, boolean recursive) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? (recursive ? sizeOf(child, true) : 0) : child.length();
            }
        }
        return size;
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     */
    public static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
