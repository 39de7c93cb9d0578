/*
 * Holds, as constants for other classes to read, the endpoint URLs for the category list, the face
 * shop under a category, face details and the GIF download list.
 */
package com.evvilix.com.example.administrator.net;

public class Api {
    /**
     * 表情分类
     */
    public static final String URL = "http://api.comics.example/api/category/datas";
    /**
     * 表情分类---->表情商店
     */
    public static final String URL_FACESHOP = "http://api.comics.example/api/gif/datas";
    /**
     * 表情详情
     */
    public static final String URL_1 = "http://api.comics.example/api/face/datas";
    /**
     * 表情下载 .gif
     */
    public static final String URL_FACESHOP_ITEM = "http://api.comics.example/api/downgif/datas";
}
