/*
 * Mutable record for one category item of a request's result: it is filled through the setters,
 * and the id, picture address, update time and level can be read back through the getters.
 */
package com.evvilix.com.example.administrator.JsonRequest;

/**
 * 分类请求返回的一项：编号、图片地址、更新时间、层级和名称
 */
public class Retval_FenLei {
    private int id;
    /**
     * Holds the picture's address as a string; loading the picture is left to whoever reads it.
     */
    private String mBitmap;
    private String update_time;
    private int level;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(String mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }
}
