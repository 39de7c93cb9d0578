/*
 * Request body for cancelling a saved work, holding only the picture id; the constructor sets it
 * and the setter can replace it.
 */
package com.bravito.evvilix.databean;

/**
 * 取消保存作品，只发送作品id
 */
public class CancelSaveImgBean {
    private String pictureID;

    public CancelSaveImgBean(String pictureID) {
        this.pictureID = pictureID;
    }

    public String getPictureID() {
        return pictureID;
    }

    public void setPictureID(String pictureID) {
        this.pictureID = pictureID;
    }
}
