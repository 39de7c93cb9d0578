/*
 * Pairs a user id with a picture path for a change of user icon; both values come in through the
 * constructor and can be replaced later through the setters.
 */
package com.bravito.evvilix.databean;

public class ChangeIconParams {
    private String userID;
    private String userPicPath;

    public ChangeIconParams(String userID, String userPicPath) {
        this.userID = userID;
        this.userPicPath = userPicPath;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserPicPath() {
        return userPicPath;
    }

    public void setUserPicPath(String userPicPath) {
        this.userPicPath = userPicPath;
    }
}
