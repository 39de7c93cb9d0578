/*
 * Like request parameters: the user who likes and the post (dynamicID) being liked, both strings
 * set by the constructor.
 */
package com.bravito.evvilix.databean;

/**
 * 点赞请求参数
 */
public class PraiseParams {
    private String userID;
    private String dynamicID;

    public PraiseParams(String userID, String dynamicID) {
        this.userID = userID;
        this.dynamicID = dynamicID;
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
}
