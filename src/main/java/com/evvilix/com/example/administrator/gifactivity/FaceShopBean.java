/*
 * Mutable record for one face-shop group: the category id and update time can only be set, while
 * the name and address list are read back as stored, getImgList returning that same list.
 */
package com.evvilix.com.example.administrator.gifactivity;

import java.util.List;

/**
 * 表情商店的一组表情：分类编号、名称、更新时间和图片地址
 */
public class FaceShopBean {
    private int cateid;
    private String name;
    private String update_time;
    private List<String> imgList;

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }
}
