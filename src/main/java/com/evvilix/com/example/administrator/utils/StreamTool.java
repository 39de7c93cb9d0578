/*
 * Wraps a byte array in an in-memory input stream and logs each call, so byte data can be passed
 * to readers that take streams.
 */
package com.evvilix.com.example.administrator.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 进行流操作的工具类
 */
public class StreamTool {

    private static final String TAG = "StreamTool";

    public static InputStream readStream(byte[] data) throws Exception {
        Log.i(TAG, "--------------------------->进到redStream中");
        return new ByteArrayInputStream(data);
    }
}
