/*
 * Paging request for the ranking list. Apart from the user id it carries the page index and page
 * size as strings; for example, the second page of twenty is built with "2" and "20".
 */
package com.bravito.evvilix.databean;

/**
 * 大神榜分页请求参数，页码和每页条数以字符串发送
 */
public class ShowBiggodParams {
    private String userID;
    private String pageIndex;
    private String pageSize;

    public ShowBiggodParams(String userID, String pageIndex, String pageSize) {
        this.userID = userID;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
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
