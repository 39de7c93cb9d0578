/*
 * Holds one post as read back from a data source: the author's picture path and name, the text,
 * the time, counts of comments and praises, whether it is praised, and its image paths. Every
 * field has a plain setter and getter with no checks, so null strings and lists stay null and the
 * counts may hold any int.
 */
package com.bravito.evvilix.databean;

import java.util.List;

public class BiggodBean {

    private String adminPicPath;
    private String administratorName;
    private int commentNum;
    private int dynamicID;
    private String dynamicText;
    private String dynamicTime;
    private int praiseNum;
    /**
     * This flag is read through isPraised rather than a get-prefixed getter, and setPraised leaves
     * the separate praiseNum count unchanged.
     */
    private boolean praised;
    private List<String> dynamicImgPaths;

    public void setAdminPicPath(String adminPicPath) {
        this.adminPicPath = adminPicPath;
    }

    public void setAdministratorName(String administratorName) {
        this.administratorName = administratorName;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setDynamicID(int dynamicID) {
        this.dynamicID = dynamicID;
    }

    public void setDynamicText(String dynamicText) {
        this.dynamicText = dynamicText;
    }

    public void setDynamicTime(String dynamicTime) {
        this.dynamicTime = dynamicTime;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through getDynamicImgPaths.
     */
    public void setDynamicImgPaths(List<String> dynamicImgPaths) {
        this.dynamicImgPaths = dynamicImgPaths;
    }

    public String getAdminPicPath() {
        return adminPicPath;
    }

    public String getAdministratorName() {
        return administratorName;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getDynamicID() {
        return dynamicID;
    }

    public String getDynamicText() {
        return dynamicText;
    }

    public String getDynamicTime() {
        return dynamicTime;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public boolean isPraised() {
        return praised;
    }

    public List<String> getDynamicImgPaths() {
        return dynamicImgPaths;
    }
}
