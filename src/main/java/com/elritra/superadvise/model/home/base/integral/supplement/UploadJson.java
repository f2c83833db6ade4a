/*
 * Request body for uploading one base64 image, pairing the image data and file name with an
 * objectId and a type. All four fields are plain bean properties with no checks, so the caller
 * must fill each one before sending; nothing here validates the data-URI format.
 */
package com.elritra.superadvise.model.home.base.integral.supplement;

/**
 * 上传一张base64图片的请求体
 */
public class UploadJson {

    /**
     * 图片内容 imgStr（data:image/...;base64,...）
     */
    private String imgStr;

    /**
     * 图片名 imagesName
     */
    private String imagesName;

    /**
     * 图片目录id objectId
     */
    private String objectId;

    /**
     * 类型 type
     */
    private String type;

    public String getImgStr() {
        return imgStr;
    }

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }

    public String getImagesName() {
        return imagesName;
    }

    public void setImagesName(String imagesName) {
        this.imagesName = imagesName;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
