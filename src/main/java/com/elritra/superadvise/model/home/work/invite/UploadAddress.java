/*
 * Upload target for an invitation image, given as a folder object id and an image category, both
 * kept as plain strings.
 */
package com.elritra.superadvise.model.home.work.invite;

/**
 * 邀约图片的上传地址
 */
public class UploadAddress {

    private String objectId; // 图片所在目录
    private String type; // 图片分类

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
