/*
 * Holds one post's author picture and name, its comment and praise counts, id, image paths, text
 * and time, all set and read through plain accessors with no checks. Unlike BiggodBean, it has no
 * praised flag, and it implements Serializable.
 */
package com.bravito.evvilix.databean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets Java serialization write this object out, but that succeeds only if the List
 * assigned to dynamicImgPaths is itself serializable. No serialVersionUID is declared, so the
 * default one derived from the class is used.
 */
public class DynamicBean implements Serializable {
    /**
     * 管理员头像图片路径
     */
    private String adminPicPath;
    /**
     * 管理员姓名
     */
    private String administratorName;
    /**
     * 评论数
     */
    private int commentNum;
    /**
     * 大贴子id
     */
    private int dynamicID;
    /**
     * 大贴子图片
     */
    private List<String> dynamicImgPaths;
    /**
     * 大贴子内容
     */
    private String dynamicText;
    /**
     * 大贴子时间
     */
    private String dynamicTime;
    /**
     * 点赞
     */
    private int praiseNum;

    public String getAdminPicPath() {
        return adminPicPath;
    }

    public void setAdminPicPath(String adminPicPath) {
        this.adminPicPath = adminPicPath;
    }

    public String getAdministratorName() {
        return administratorName;
    }

    public void setAdministratorName(String administratorName) {
        this.administratorName = administratorName;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getDynamicID() {
        return dynamicID;
    }

    public void setDynamicID(int dynamicID) {
        this.dynamicID = dynamicID;
    }

    public List<String> getDynamicImgPaths() {
        return dynamicImgPaths;
    }

    /**
     * Stores the list reference as given, without copying it.
     */
    public void setDynamicImgPaths(List<String> dynamicImgPaths) {
        this.dynamicImgPaths = dynamicImgPaths;
    }

    public String getDynamicText() {
        return dynamicText;
    }

    public void setDynamicText(String dynamicText) {
        this.dynamicText = dynamicText;
    }

    public String getDynamicTime() {
        return dynamicTime;
    }

    public void setDynamicTime(String dynamicTime) {
        this.dynamicTime = dynamicTime;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }


}
