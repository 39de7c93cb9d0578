/*
 * Mutable record for one carousel entry: the id, picture address and text can only be set, and
 * only the time can be read back.
 */
package com.evvilix.com.example.administrator.main;

/**
 * 轮播图的一项：编号、图片地址、文字和更新时间
 */
public class LunBoTu {
    private int id;
    private String image;
    private String content;
    private String time;

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
