/*
 * Mutable record for one item of this kind: the id and update time are write-only, while the
 * picture address is set and read back through getImage.
 */
package com.evvilix.com.example.administrator.JsonRequest;

/**
 * 分类下的一个有脸表情：编号、图片地址和更新时间
 */
public class Retval_have_face {
    private int id;
    private String image;
    private String update_time;

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
