/*
 * Holds four public static lists of string maps that any class can read or replace; each starts as
 * null.
 */
package com.evvilix.com.example.administrator.utils;

import java.util.HashMap;
import java.util.List;

public class Constant {
    public static List<HashMap<String, String>> mList_have_face;
    public static List<HashMap<String, String>> mList_no_face;
    public static List<HashMap<String, String>> mList_face;
    public static List<HashMap<String, String>> mList_tiezhi;
}
