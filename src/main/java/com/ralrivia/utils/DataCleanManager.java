/*
 * Adds up the file lengths under the internal and external cache directories, recursing into
 * folders, and formats the total. It also deletes everything below both directories while keeping
 * the directories themselves.
 */
package com.ralrivia.utils;

import android.content.Context;

import java.io.File;

/**
 * Measures and clears the app's caches (the internal and external cache folders).
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        // For example, 1536 bytes gives "1.50KB" and 3145728 bytes gives "3.00MB". The default
        // locale decides the decimal separator.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format("%.2fKB", size / 1024.0);
        }
        return String.format("%.2fMB", size / 1024.0 / 1024.0);
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        // getExternalCacheDir returns null when external storage is unavailable, and that
        // directory then counts as empty.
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
                size += folderSize(child);
            }
        }
        return size;
    }

    /** Deletes what the folder holds, keeping the folder itself. */
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
            // The child's contents are removed first because deleting a non-empty directory fails.
            child.delete();
        }
    }
}
