/*
 * User data returned after login. With no constructor arguments or setters, the fields keep their
 * defaults (0 and null) unless a JSON library fills them by reflection.
 */
package com.bravito.evvilix.databean;

/**
 * 登录成功后返回的用户信息
 */
public class LoginBean {
    private int userID;
    private String nickName;
    private String phone;
    private String userPicPath;

    public int getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserPicPath() {
        return userPicPath;
    }
}
