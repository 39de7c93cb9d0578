/*
 * Declares a parser that reads Color entries from a stream and writes such a list back to a
 * string.
 */
package com.evvilix.com.example.administrator.utils;

import com.evvilix.com.example.administrator.Color.Color;

import java.io.InputStream;
import java.util.List;

public interface IBeautyParser {
    public List<Color> parse(InputStream is) throws Exception;
    public String serialize(List<Color> bookList) throws Exception;
}
