/*
 * Request for one post's details, with its comments fetched one page at a time. All four values
 * are strings, so paging numbers must be converted by the caller.
 */
package com.bravito.evvilix.databean;

/**
 * 大神贴详情请求参数，评论按页取
 */
public class ShowBiggodDetailsParams {
    private String userID;
    private String dynamicID;
    /**
     * Index and size page through the comments of the post named by dynamicID; each further page
     * needs a new request with the next index.
     */
    private String pageIndex;
    private String pageSize;

    public ShowBiggodDetailsParams(String userID, String dynamicID, String pageIndex, String pageSize) {
        this.userID = userID;
        this.dynamicID = dynamicID;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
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

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
