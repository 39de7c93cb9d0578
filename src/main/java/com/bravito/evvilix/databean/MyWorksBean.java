/*
 * Holds one work entry: an int picture id, which is 0 until set, and the path of its picture, both
 * set and read through plain accessors.
 */
package com.bravito.evvilix.databean;

/**
 * 我的作品的实体类
 */
public class MyWorksBean {

    private int pictureID;
    private String picturePath;

    public void setPictureID(int pictureID) {
        this.pictureID = pictureID;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public int getPictureID() {
        return pictureID;
    }

    public String getPicturePath() {
        return picturePath;
    }
}
