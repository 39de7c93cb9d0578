/*
 * Request parameters for posting a comment: who comments (userID), on which post (dynamicID), and
 * the text. All three are strings set together by the constructor, and each can be replaced
 * through its setter before the request is built.
 */
package com.bravito.evvilix.databean;

/**
 * 评论请求参数
 */
public class CommentParams {
    private String userID;
    private String dynamicID;
    private String commentText;

    public CommentParams(String userID, String dynamicID, String commentText) {
        this.userID = userID;
        this.dynamicID = dynamicID;
        this.commentText = commentText;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getDynamicID() {
        return dynamicID;
    }

    public void setDynamicID(String dynamicID) {
        this.dynamicID = dynamicID;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }
}
