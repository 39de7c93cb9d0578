/*
 * Login request parameters: a phone number and a password, both plain strings. The constructor
 * sets them and the setters can replace them.
 */
package com.bravito.evvilix.databean;

/**
 * 登录请求参数
 */
public class LoginParams {
    private String phone;
    private String password;

    public LoginParams(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
