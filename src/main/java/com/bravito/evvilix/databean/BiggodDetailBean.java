/*
 * Carries the same post fields as BiggodBean, plus the list of comments on the post, each held as
 * a CommentVoListEntity. Like that bean, every member is a bare setter or getter. Nothing ties
 * commentNum to the size of commentVoList, or praiseNum to praised, so a caller that needs them to
 * agree must set both. Lists stay null until a setter assigns them.
 */
package com.bravito.evvilix.databean;

import java.util.List;

public class BiggodDetailBean {

    private String adminPicPath;
    private String administratorName;
    private int commentNum;
    private int dynamicID;
    private String dynamicText;
    private String dynamicTime;
    private int praiseNum;
    private boolean praised;

    /**
     * Stays null until setCommentVoList runs, so a reader should check for null before iterating;
     * an empty list and a missing list are different states here.
     */
    private List<CommentVoListEntity> commentVoList;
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
     * Stores the given list reference itself, so items added to it afterwards also appear through
     * getCommentVoList.
     */
    public void setCommentVoList(List<CommentVoListEntity> commentVoList) {
        this.commentVoList = commentVoList;
    }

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

    public List<CommentVoListEntity> getCommentVoList() {
        return commentVoList;
    }

    public List<String> getDynamicImgPaths() {
        return dynamicImgPaths;
    }

    /**
     * One comment on the post: its id, text, time string, the author's nickname and the author's
     * picture path. It is declared static, so it can be created without a BiggodDetailBean
     * instance.
     */
    public static class CommentVoListEntity {
        private int commentID;
        private String commentText;
        private String commentTime;
        private String nickName;
        private String userPicPath;

        public void setCommentID(int commentID) {
            this.commentID = commentID;
        }

        public void setCommentText(String commentText) {
            this.commentText = commentText;
        }

        public void setCommentTime(String commentTime) {
            this.commentTime = commentTime;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserPicPath(String userPicPath) {
            this.userPicPath = userPicPath;
        }

        /**
         * Returns 0 when never set, since the field is a primitive int.
         */
        public int getCommentID() {
            return commentID;
        }

        public String getCommentText() {
            return commentText;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserPicPath() {
            return userPicPath;
        }
    }
}
