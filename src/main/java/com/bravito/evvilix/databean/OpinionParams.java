/*
 * Feedback request parameters: the id of the sending user and the feedback text, both strings set
 * by the constructor.
 */
package com.bravito.evvilix.databean;

/**
 * 意见反馈请求参数
 */
public class OpinionParams {
    private String userID;
    private String opinion;

    public OpinionParams(String userID, String opinion) {
        this.userID = userID;
        this.opinion = opinion;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}
