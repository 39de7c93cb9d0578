/*
 * Empties the app's internal cache directory by walking it depth first and deleting each entry
 * after its contents.
 */
package com.evvilix.com.example.administrator.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存数据
 */
public class DataCleanManager {

    /**
     * 清除本应用内部缓存(/data/data/包名/cache)里的所有文件
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesIn(context.getCacheDir());
    }

    private static void deleteFilesIn(File dir) {
        // A null directory, or one that cannot be listed, gives null and ends this branch of the
        // walk.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        // Children go first because a directory can only be removed once it is empty; the cache
        // directory itself is kept.
        for (File f : files) {
            if (f.isDirectory()) {
                deleteFilesIn(f);
            }
            f.delete();
        }
    }
}
