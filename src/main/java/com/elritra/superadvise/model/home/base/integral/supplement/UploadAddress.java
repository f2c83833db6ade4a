/*
 * Holds the upload target for a voucher image: its type, url and objectId. POSJson reads only
 * objectId from it and sends it as voucher, so type and url do not reach that request.
 */
package com.elritra.superadvise.model.home.base.integral.supplement;

/**
 * 凭证图片的上传地址
 */
public class UploadAddress {

    /**
     * 类型 type
     */
    private String type;

    /**
     * 地址 url
     */
    private String url;

    /**
     * 图片目录id objectId，提交时作为凭证 voucher
     */
    private String objectId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
