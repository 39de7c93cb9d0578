/*
 * New password for a phone number. RegistNextFrag also sends it, with the phone saved by the first
 * registration step, to complete registration.
 */
package com.bravito.evvilix.databean;

/**
 * 找回密码时提交的新密码
 */
public class PasswordUpdataParams {
    private String phone;
    private String password;

    public PasswordUpdataParams(String phone, String password) {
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
