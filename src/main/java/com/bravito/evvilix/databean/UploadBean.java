/*
 * Upload reply with getters only, so its three fields are filled by deserialization.
 */
package com.bravito.evvilix.databean;

/**
 * 上传文件的返回：code为100时picUrl是文件的地址，否则msg说明原因
 */
public class UploadBean {
    private int code;
    private String msg;
    private String picUrl;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
