/*
 * Request parameters for changing a nickname: the user id and the new nickname, both kept as
 * strings. The constructor fills both, and either can be replaced before sending.
 */
package com.bravito.evvilix.databean;

/**
 * 修改昵称请求参数
 */
public class ChangeNameParams {
    private String userID;
    private String nickName;

    public ChangeNameParams(String userID, String nickName) {
        this.userID = userID;
        this.nickName = nickName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
