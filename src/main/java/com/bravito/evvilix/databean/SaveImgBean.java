/*
 * Pairs a user id with the path of a work picture; the constructor sets both, and either can be
 * replaced later through the setters.
 */
package com.bravito.evvilix.databean;

public class SaveImgBean {
    /**
     * These fields have package access, so other classes in this package can read or change them
     * without the accessors.
     */
    String userID;
    String myWorkPicPath;

    public SaveImgBean(String userID, String myWorkPicPath) {
        this.userID = userID;
        this.myWorkPicPath = myWorkPicPath;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getMyWorkPicPath() {
        return myWorkPicPath;
    }

    public void setMyWorkPicPath(String myWorkPicPath) {
        this.myWorkPicPath = myWorkPicPath;
    }
}
