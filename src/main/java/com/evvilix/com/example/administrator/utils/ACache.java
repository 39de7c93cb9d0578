/*
 * Byte cache kept as one file per key: get hands out one shared instance rooted in the cache
 * directory of the first context passed in, put writes a key's file, getAsString reads it back as
 * text, and clear deletes the files. Read and write errors are printed and swallowed rather than
 * thrown.
 */
package com.evvilix.com.example.administrator.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据缓存：每个 key 一个文件，放在应用缓存目录下的 ACache 文件夹里
 */
public class ACache {

    private static ACache mInstance;
    private final File mCacheDir;

    private ACache(File cacheDir) {
        this.mCacheDir = cacheDir;
    }

    /**
     * Synchronized so concurrent first calls still build one instance; later calls ignore their
     * context.
     */
    public static synchronized ACache get(Context ctx) {
        if (mInstance == null) {
            mInstance = new ACache(new File(ctx.getCacheDir(), "ACache"));
        }
        return mInstance;
    }

    /**
     * Stores value under key, replacing what was there. The folder is made again when it was
     * cleaned away.
     */
    public void put(String key, byte[] value) {
        mCacheDir.mkdirs();
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a shorter value leaves none of the
            // old bytes behind.
            out = new FileOutputStream(file(key));
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The stored bytes as text (platform charset, as callers put them), or null when nothing is
     * stored under key.
     */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Chunks of 1024 bytes are read until read returns -1, so values of any length come
            // back whole.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return new String(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Removes every stored entry.
     */
    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal, so "a" becomes file 97; a null key
        // throws NullPointerException here.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable c) {
        // Null is accepted because the stream is still null when opening it failed.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
