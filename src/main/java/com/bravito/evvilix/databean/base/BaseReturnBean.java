/*
 * Outer part of a reply. It has only getters, so code and msg come from deserialization.
 */
package com.bravito.evvilix.databean.base;

/**
 * 接口返回的外层：code为100表示成功，其他code时msg说明原因
 */
public class BaseReturnBean extends BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
