package com.elritra.superadvise.model.common;

/**
 * One file a web page asks to save. type 1 carries the picture as base64 in imagedata, type 3 is
 * saved to the download folder, any other type to the pictures folder. save and message hold the
 * outcome that goes back to the page.
 */
public class Download {

    private String id;
    private int type;
    private String url;
    private String imagedata;
    private boolean save;
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagedata() {
        return imagedata;
    }

    public void setImagedata(String imagedata) {
        this.imagedata = imagedata;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
