/*
 * Converts between an XML document of colors and a list of Color objects. parse walks pull-parser
 * events and builds one Color for each color element from its name, r, g and b children. serialize
 * writes the same shape back under a color_txt root. The two methods share no state, so one
 * instance can work in both directions.
 */
package com.evvilix.com.example.administrator.Color;

import android.util.Log;
import android.util.Xml;

import com.evvilix.com.example.administrator.utils.IBeautyParser;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 颜色列表的 XML 解析与序列化
 */
public class BeautyParserImpl implements IBeautyParser {

    private static final String TAG = "BeautyParserImpl";

    @Override
    public List<Color> parse(InputStream is) throws Exception {

        // The list is created only on the START_DOCUMENT event, which getEventType reports first
        // for a fresh input, so a document with no color elements returns an empty list.
        List<Color> mList = null;
        Color mColor = null;

        //使用 XmlPullParser 逐个事件解析 <color> 节点及其 name/r/g/b 子节点
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(is, "UTF-8");
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    mList = new ArrayList<Color>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equals("color")) {
                        // Each color start tag replaces the current Color, and child tags are only
                        // handled while a color element is open, because before that mColor is
                        // null.
                        mColor = new Color();
                    } else if (xpp.getName().equals("name")) {
                        // Advancing once moves onto the text node so getText returns the element's
                        // content, and the loop's own next() then moves on to the child's end tag.
                        // For example, <r>255</r> sets r to 255.
                        eventType = xpp.next();
                        mColor.setName(xpp.getText());
                    } else if (xpp.getName().equals("r")) {
                        eventType = xpp.next();
                        Log.i(TAG, "============>\"r\"" + xpp.getText());
                        // parseInt throws NumberFormatException if the text is not a plain decimal
                        // number, for example one with surrounding spaces, and that exception
                        // propagates out of parse.
                        mColor.setR(Integer.parseInt(xpp.getText()));
                    } else if (xpp.getName().equals("g")) {
                        eventType = xpp.next();
                        mColor.setG(Integer.parseInt(xpp.getText()));
                    } else if (xpp.getName().equals("b")) {
                        eventType = xpp.next();
                        mColor.setB(Integer.parseInt(xpp.getText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xpp.getName().equals("color")) {
                        // Only the closing color tag commits the Color, so a color element with
                        // missing children is still added with just the fields that were set.
                        mList.add(mColor);
                        mColor = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = xpp.next();
        }
        return mList;
    }

    @Override
    public String serialize(List<Color> beauties) throws Exception {

        XmlSerializer serializer = Xml.newSerializer();

        StringWriter writer = new StringWriter();

        //生成的xml写入 writer，最终以字符串返回
        serializer.setOutput(writer);

        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "color_txt");

        // An empty list yields only the XML declaration and an empty color_txt root. The channels
        // are written as decimal text, the form parse reads back.
        for (Color book : beauties) {
            serializer.startTag("", "color");

            serializer.startTag("", "name");
            serializer.text(book.getName());
            serializer.endTag("", "name");

            serializer.startTag("", "r");
            serializer.text(book.getR() + "");
            serializer.endTag("", "r");

            serializer.startTag("", "g");
            serializer.text(book.getG() + "");
            serializer.endTag("", "g");

            serializer.startTag("", "b");
            serializer.text(book.getB() + "");
            serializer.endTag("", "b");

            serializer.endTag("", "color");
        }

        serializer.endTag("", "color_txt");

        serializer.endDocument();

        return writer.toString();
    }
}
